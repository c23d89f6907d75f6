/*
 * Animator listener that toggles the owner's detailsCard. Mode 0 hides the card when an animation
 * ends, and mode 1 shows it when one starts. Every other event, and any other mode, falls back to
 * the adapter's empty defaults.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class VisibilityAnimatorListener
extends AnimatorListenerAdapter {
    public final int mode;
    public final ComicGridFragment owner;

    public VisibilityAnimatorListener(ComicGridFragment comicGridFragment, int n) {
        this.mode = n;
        this.owner = comicGridFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        int n = this.mode;
        if (n != 0) {
            super.onAnimationEnd(animator);
            return;
        }
        // Mode 0 hides the card only at the end, so it stays shown for the whole animation.
        this.owner.detailsCard.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        int n = this.mode;
        if (n != 1) {
            super.onAnimationStart(animator);
            return;
        }
        // Showing at the start keeps the card visible for the animation's full duration.
        this.owner.detailsCard.setVisibility(View.VISIBLE);
    }
}
