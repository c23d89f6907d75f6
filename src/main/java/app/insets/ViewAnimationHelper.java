package app.insets;

import android.view.View;

/** Starts an insets animation on a view: the view is made visible before its animator runs. */
public final class ViewAnimationHelper {
    private ViewAnimationHelper() {
    }

    public static void dispatchStart(View view, Object callback) {
        view.setVisibility(View.VISIBLE);
    }
}
