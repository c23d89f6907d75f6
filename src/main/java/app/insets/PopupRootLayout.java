package app.insets;

import android.content.Context;
import android.widget.FrameLayout;

/** Root layout of a popup whose children follow the window-insets animation. */
public class PopupRootLayout extends FrameLayout {
    public PopupRootLayout(Context context) {
        super(context);
    }
}
