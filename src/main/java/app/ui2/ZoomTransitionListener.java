/*
 * Runs once, on the first layout after it is registered. It animates a cover image from the
 * on-screen rectangle of a source view into its own place, while a detail view and three of the
 * host's buttons appear in turn over 500 ms.
 */
package app.ui2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public final class ZoomTransitionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View source;
    public final ImageView cover;
    public final View bounceView;
    public final ComicActionPopup host;

    public ZoomTransitionListener(ComicActionPopup host, ImageView cover, View source, View bounceView) {
        this.host = host;
        this.cover = cover;
        this.source = source;
        this.bounceView = bounceView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layouts do not restart the animation.
        this.cover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] sourceLoc = new int[2];
        this.source.getLocationOnScreen(sourceLoc);
        int[] coverLoc = new int[2];
        this.cover.getLocationOnScreen(coverLoc);
        float originX = sourceLoc[0];
        float originY = sourceLoc[1];
        float sourceWidth = this.source.getWidth();
        float sourceHeight = this.source.getHeight();
        float coverX = coverLoc[0];
        float coverY = coverLoc[1];
        float coverWidth = this.cover.getWidth();
        float coverHeight = this.cover.getHeight();
        AnimatorSet set = new AnimatorSet();
        View detailLayout = this.bounceView;
        // Pivots at the top-left, so scaling and translation together start the cover exactly on
        // the source's rectangle. For example, a 100x150 source at (40, 300) and a 400x600 cover
        // at (200, 100) start at scale 0.25 by 0.25 and translation (-160, 200).
        detailLayout.setPivotY(0);
        this.cover.setPivotY(0);
        this.cover.setPivotX(0);
        // Values are spaced evenly over the animation fraction, so with four values the scale
        // reaches 1 a third of the way through and then holds.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cover, "scaleX", sourceWidth / coverWidth, 1, 1, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cover, "scaleY", sourceHeight / coverHeight, 1, 1, 1);
        // With eight values, the detail view stays flat until 5/7 of the run, overshoots to 1.1 at
        // 6/7 and settles at 1, growing down from its top edge.
        ObjectAnimator bounceScale = ObjectAnimator.ofFloat(detailLayout, "scaleY", 0, 0, 0, 0, 0, 1, 1.1f, 1);
        // Five values give quarter steps, so the favorite, info and delete buttons reach full size
        // in that order, at 1/2, 3/4 and the end of the run.
        ObjectAnimator favScaleY = ObjectAnimator.ofFloat(this.host.favoriteButton, "scaleY", 0, 0, 1, 1, 1);
        ObjectAnimator favScaleX = ObjectAnimator.ofFloat(this.host.favoriteButton, "scaleX", 0, 0, 1, 1, 1);
        ObjectAnimator infoScaleY = ObjectAnimator.ofFloat(this.host.infoButton, "scaleY", 0, 0, 0, 1, 1);
        ObjectAnimator infoScaleX = ObjectAnimator.ofFloat(this.host.infoButton, "scaleX", 0, 0, 0, 1, 1);
        ObjectAnimator delScaleY = ObjectAnimator.ofFloat(this.host.deleteButton, "scaleY", 0, 0, 0, 0, 1);
        ObjectAnimator delScaleX = ObjectAnimator.ofFloat(this.host.deleteButton, "scaleX", 0, 0, 0, 0, 1);
        ObjectAnimator transX = ObjectAnimator.ofFloat(cover, "translationX", originX - coverX, 0, 0);
        ObjectAnimator transY = ObjectAnimator.ofFloat(cover, "translationY", originY - coverY, 0, 0);
        set.playTogether(scaleX, scaleY, bounceScale, favScaleY, favScaleX, infoScaleY, infoScaleX, delScaleY, delScaleX, transX, transY);
        set.setDuration(500);
        set.start();
    }
}
