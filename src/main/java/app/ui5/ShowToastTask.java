/*
 * Builds and shows a long custom toast from an image resource id, a title string and a message
 * string. A null title leaves the layout's own title text as it is. A null message hides the
 * message view. Creating a Toast needs a Looper thread, so this must run on one, such as the main
 * thread.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public final class ShowToastTask implements Runnable {

  public final Context context;

  public final String message;

  public final int imageRes;

  public final String title;

  public ShowToastTask(Context context, int imageRes, String title, String message) {
    this.context = context;
    this.imageRes = imageRes;
    this.title = title;
    this.message = message;
  }

  @Override
  public final void run() {
    String string4;
    String string3;
    Toast toast;
    View inflate;
    TextView titleText;
    TextView contentText;
    Context context;
    context = this.context;
    // Inflated with no parent because the toast owns the view; no layout parameters are needed
    // from a container.
    inflate = LayoutInflater.from(context).inflate(2131558449, null);
    titleText = (TextView) inflate.findViewById(2131363509);
    contentText = (TextView) inflate.findViewById(2131363417);
    ((ImageView) inflate.findViewById(2131362666)).setImageResource(imageRes);
    string3 = title;
    if (string3 != null) {
      titleText.setText(string3);
    }
    string4 = message;
    if (string4 != null) {
      contentText.setText(string4);
    } else {
      contentText.setVisibility(View.GONE);
    }
    toast = new Toast(context);
    toast.setView(inflate);
    // Duration 1 is Toast.LENGTH_LONG.
    toast.setDuration(1);
    toast.show();
  }
}
