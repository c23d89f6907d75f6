/*
 * Finishes the continue-card animations that ScrollVisibilityListener kind 0 starts; its owner's
 * owner must be a SeriesDetailFragment. Kind 0 follows the hide animation and sets the card GONE
 * when it ends. Kind 1 follows the show animation and makes the card VISIBLE at its start so it
 * can fade in. Both kinds clear the owner's scrolling flag at the end, which is what allows the
 * next hide or show to begin.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ScrollAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ScrollVisibilityListener owner;

    public ScrollAnimationListener(ScrollVisibilityListener scrollVisibilityListener, int i) {
        this.kind = i;
        this.owner = scrollVisibilityListener;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ((SeriesDetailFragment) this.owner.owner).continueCard.setVisibility(View.GONE);
                ScrollVisibilityListener scrollVisibilityListener = this.owner;
                scrollVisibilityListener.scrolling = false;
                return;
            default:
                this.owner.scrolling = false;
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                ((SeriesDetailFragment) this.owner.owner).continueCard.setVisibility(View.VISIBLE);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
