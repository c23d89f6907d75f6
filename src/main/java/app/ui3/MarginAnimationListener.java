/*
 * An animator update listener that copies each animated Integer into the left margin of the given
 * frame layout params. It then requests layout on the constraint layout, so the new margin applies
 * every frame.
 */
package app.ui3;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   public final FrameLayout.LayoutParams params;
   public final ConstraintLayout layout;
   public final int mode;

   public MarginAnimationListener(FrameLayout.LayoutParams params, ConstraintLayout layout, int mode) {
      this.mode = mode;
      this.params = params;
      this.layout = layout;
   }

   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.mode) {
      case 0:
         // The animator must produce Integer values, for example from ValueAnimator.ofInt, or the
         // cast throws.
         int margin = (Integer)animator.getAnimatedValue();
         this.params.leftMargin = margin;
         this.layout.requestLayout();
         return;
      default:
         margin = (Integer)animator.getAnimatedValue();
         this.params.leftMargin = margin;
         this.layout.requestLayout();
      }
   }
}
