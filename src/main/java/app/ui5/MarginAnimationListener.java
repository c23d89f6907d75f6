/*
 * Applies each animation frame's value as the chip group's bottom margin, mutating one shared
 * params object.
 */
package app.ui5;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

/**
 * Animates the bottom margin of a TagChipInputLayout's chip group; the animator's values must be
 * Integers.
 */
public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final TagChipInputLayout layout;
    public final int kind;
    public final ViewGroup.MarginLayoutParams params;

    public MarginAnimationListener(TagChipInputLayout layout, int kind, ViewGroup.MarginLayoutParams params) {
        this.layout = layout;
        this.kind = kind;
        this.params = params;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The unboxed value replaces the bottom margin outright; the other margins in params keep
        // their values.
        this.params.bottomMargin = (Integer) animator.getAnimatedValue();
        // Reassigning the same mutated params is what makes the chip group lay out again with the
        // new margin.
        this.layout.chipGroup.setLayoutParams(this.params);
    }
}
