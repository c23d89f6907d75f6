package app.ui;

import android.view.View;

/**
 * Hides a view; mode 1 also resets its alpha and scale.
 */
public final class ViewHider implements Runnable {
    public final int mode;
    public final android.view.View target;

    public ViewHider(android.view.View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // hide
                target.setVisibility(android.view.View.GONE);
                break;
            // Alpha and scale are reset to 1 while the view is gone, so it reappears at full
            // opacity and size the next time it is made visible.
            default: // hide and reset animation properties
                target.setVisibility(android.view.View.GONE);
                target.setAlpha(1.0f);
                target.setScaleX(1.0f);
                target.setScaleY(1.0f);
                break;
        }
    }
}
