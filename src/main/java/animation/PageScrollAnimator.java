package animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scrolls a view by (dx, dy) over duration ms along the reader's scroll curve, one frame's share
 * at a time through View.scrollBy.
 */
public final class PageScrollAnimator {
    public final View view;
    public final int dx;
    public final int dy;
    public final int duration;

    public PageScrollAnimator(View view, int dx, int dy, int duration) {
        this.view = view;
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
    }

    public final void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(this.duration);
        animator.setInterpolator(new app.pager.AnimationInterpolator(2));
        final int[] done = new int[2];
        animator.addUpdateListener(animation -> {
            float fraction = (Float) animation.getAnimatedValue();
            int x = Math.round(this.dx * fraction);
            int y = Math.round(this.dy * fraction);
            this.view.scrollBy(x - done[0], y - done[1]);
            done[0] = x;
            done[1] = y;
        });
        animator.start();
    }
}
