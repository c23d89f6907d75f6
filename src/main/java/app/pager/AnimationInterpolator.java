package app.pager;

import android.view.animation.Interpolator;

/**
 * The scroll curve of the reader's views: the quintic ease-out RecyclerView and ViewPager scroll
 * with, f(t) = (t - 1)^5 + 1. kind tells the owner's use.
 */
public final class AnimationInterpolator implements Interpolator {
    public final int kind;

    public AnimationInterpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0F;
        return t * t * t * t * t + 1.0F;
    }
}
