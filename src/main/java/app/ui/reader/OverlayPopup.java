/*
 * Shows a small confirm/cancel popup as its own window through WindowManager, placed at an anchor
 * view's screen position. Subclasses supply onConfirm. PopupButtonListener calls onConfirm and
 * then dismiss for the confirm button, and only dismiss for the cancel button. The shown flag is
 * false while a popup is up and set to true by the first dismiss, which makes dismiss run at most
 * once per show.
 */
package app.ui.reader;

import app.ui2.BackKeyFrameLayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;

import androidx.core.content.res.ResourcesCompat;

import touch.PopupTouchListener;

public abstract class OverlayPopup {
    public ViewGroup container;
    public boolean shown;
    /**
     * A value of -1 means unset. No message is shown and the message view keeps its layout state.
     */
    public int messageRes;
    public int iconRes;
    /**
     * The confirm label. A value of -1 keeps the text from the layout.
     */
    public int textRes;
    public final View anchor;
    public final Context context;

    public OverlayPopup(Context context, View anchor) {
        super();
        this.messageRes = -1;
        this.iconRes = -1;
        this.textRes = 2131952113;
        this.anchor = anchor;
        this.context = context;
    }

    public abstract void onConfirm();

    /**
     * Runs at most once per show: the first call sets shown, and later calls return at once.
     */
    public final void dismiss() {
        if(this.shown) {
            return;
        }

        this.shown = true;
        if(this.container != null && this.container.getParent() != null) {
            ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).removeView(this.container);
            this.container = null;
        }
    }

    public final void show() {
        // A window still attached from an earlier show is removed through dismiss before a new one
        // is built.
        if(this.container != null && this.container.getParent() != null) {
            this.dismiss();
        }

        // Reset before building so the coming dismiss is not skipped.
        this.shown = false;
        Context context = this.context;
        BackKeyFrameLayout root = new BackKeyFrameLayout(this, context, 2);
        root.setOnTouchListener(new PopupTouchListener(1, this));
        LayoutInflater inflater = LayoutInflater.from(context);
        // LayoutInflater.inflate with a non-null root attaches the layout to root and returns
        // root. container is therefore the same view that is added to the window and later removed
        // in dismiss.
        this.container = (ViewGroup) inflater.inflate(2131558779, root);
        // Both specs use mode 0, which is UNSPECIFIED. The popup measures at its natural size, so
        // its width is known before it is placed.
        this.container.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        ViewManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.setTitle(this.getClass().getSimpleName());
        params.packageName = context.getPackageName();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = 2132017595;
        this.container.setElevation(4f);
        int messageRes = this.messageRes;
        if(messageRes != -1) {
            if(messageRes != -1) {
                if(this.container.findViewById(R.id.popup_message) != null) {
                    this.container.findViewById(R.id.popup_message).setVisibility(View.VISIBLE);
                    ((TextView) this.container.findViewById(R.id.popup_message)).setText(messageRes);
                }
            }
        }

        // Place the popup at the anchor, shifted left by a quarter of its width
        int[] coords = new int[2];
        this.anchor.getLocationOnScreen(coords);
        // Worked example: an anchor at x 200 with a measured width of 120 gives popupX 200 - 30 =
        // 170. The y value is the anchor's top edge, not its bottom.
        int popupX = coords[0] - this.container.getMeasuredWidth() / 4;
        int anchorY = coords[1];
        View background = this.container;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        background.setBackground(ResourcesCompat.getDrawable(resources, 2131231229, theme));
        params.x = popupX;
        params.y = anchorY;
        params.flags |= 0x10100;
        windowManager.addView(root, params);

        View content = this.container;
        TextView confirmView = (TextView) content.findViewById(R.id.popup_confirm);
        TextView dismissView = (TextView) content.findViewById(R.id.popup_dismiss);
        int textRes = this.textRes;
        // The label falls back to the layout's text only when textRes is -1.
        if(textRes != -1) {
            confirmView.setText(textRes);
        }

        dismissView.setText(R.string.popup_cancel);
        int iconRes = this.iconRes;
        if(iconRes != -1) {
            // The icon goes at the start of the confirm label, with no other compound drawables.
            confirmView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }

        // Mode 0 confirms and then dismisses. Mode 1 only dismisses.
        confirmView.setOnClickListener(new PopupButtonListener(this, 0));
        dismissView.setOnClickListener(new PopupButtonListener(this, 1));
    }


}
