/*
 * Finishes a collapse animation: when the animator ends, the view is set to GONE and its layout
 * height is reset to targetHeight, so a later expand does not start from the collapsed height.
 * Both mode branches do the same thing.
 */
package app.download2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideAnimatorListener extends AnimatorListenerAdapter {

    public final View view;
    public final int targetHeight;
    public final int mode;

    public HideAnimatorListener(View view, int targetHeight, int mode) {
        super();
        this.mode = mode;
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                View view = this.view;
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = this.targetHeight;
                break;
            default:
                view = this.view;
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = this.targetHeight;
                break;
        }
    }
}
