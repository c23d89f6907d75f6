/*
 * Reacts to details-card animations for a ScrollVisibilityListener, whose scrolling flag it clears
 * at every animation end.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FlexAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;

    public final ScrollVisibilityListener owner;

    public FlexAnimatorListener(ScrollVisibilityListener scrollVisibilityListener, int i) {
        this.kind = i;
        this.owner = scrollVisibilityListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            // Kind 0 hides the card once its exit animation has finished.
            case 0:
                ((ComicGridFragment) this.owner.owner).detailsCard.setVisibility(View.GONE);
                ScrollVisibilityListener scrollVisibilityListener = this.owner;
                scrollVisibilityListener.scrolling = false;
                return;
            default:
                this.owner.scrolling = false;
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            // Kind 1 makes the card visible before its entry animation so the animation can be
            // seen.
            case 1:
                ((ComicGridFragment) this.owner.owner).detailsCard.setVisibility(View.VISIBLE);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
