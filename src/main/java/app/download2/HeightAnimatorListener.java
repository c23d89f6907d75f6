/*
 * Animates a view's height: on each frame the animator's current Integer value is written into the
 * view's layout params and a layout pass is requested, so the view grows or shrinks as the
 * animation runs. The kind field picks a switch branch, but every branch does the same update.
 */
package app.download2;

import android.animation.ValueAnimator;
import android.view.View;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;
    public final int kind;

    public HeightAnimatorListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0:
                View view = this.view;
                // The animator must produce Integer values, as ValueAnimator.ofInt does, or this
                // cast throws; changing the params alone does not resize the view, hence
                // requestLayout.
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
                break;
            case 1:
                view = this.view;
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
                break;
            case 2:
                view = this.view;
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
                break;
            default:
                view = this.view;
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
                break;
        }
    }
}
