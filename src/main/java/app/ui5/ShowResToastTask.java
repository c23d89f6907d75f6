/*
 * Builds and shows a long custom toast from resource ids for an image, a title and a message. A
 * title of 0 leaves the layout's own title text as it is. A message of 0 hides the message view.
 * Creating a Toast needs a Looper thread, so this must run on one, such as the main thread.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public final class ShowResToastTask implements Runnable {

  public final Context context;

  public final int imageRes;

  public final int titleRes;

  public final int messageRes;

  public ShowResToastTask(Context context, int imageRes, int titleRes, int messageRes) {
    this.context = context;
    this.imageRes = imageRes;
    this.titleRes = titleRes;
    this.messageRes = messageRes;
  }

  @Override
  public final void run() {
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
    int title = titleRes;
    if (title != 0) {
      titleText.setText(title);
    }
    int message = messageRes;
    if (message != 0) {
      contentText.setText(message);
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
