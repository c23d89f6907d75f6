/*
 * Animation listener for the continue card of SeriesDetailFragment. Kind 0 sets the card GONE when
 * a hide animation ends, and kind 1 makes it VISIBLE when a show animation starts, so the card is
 * laid out before it fades in. Every other kind-and-callback pairing falls back to the empty
 * adapter default. Unlike ScrollAnimationListener, it does not touch any scrolling flag.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ViewAnimListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SeriesDetailFragment owner;

    public ViewAnimListener(SeriesDetailFragment seriesDetailFragment, int i) {
        this.kind = i;
        this.owner = seriesDetailFragment;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                this.owner.continueCard.setVisibility(View.GONE);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                this.owner.continueCard.setVisibility(View.VISIBLE);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
