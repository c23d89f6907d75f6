package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets the animated view's visibility when its animation ends (the given visibility constant is
 * taken as it is, except 6 which means GONE after a closing reveal).
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final int mode;

    public ViewAnimatorListener(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.setVisibility(mode == 6 ? View.GONE : mode);
    }
}
