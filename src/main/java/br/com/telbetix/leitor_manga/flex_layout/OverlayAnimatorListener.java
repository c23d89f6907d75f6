/*
 * Handles the end points of the overlay animations for a ScrollVisibilityListener. Kind 1 makes
 * the overlay visible when its animation starts, and kind 0 hides it when the animation ends.
 * Every kind clears the owner's scrolling flag at the end.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class OverlayAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ScrollVisibilityListener owner;

    public OverlayAnimatorListener(ScrollVisibilityListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (kind) {
            // owner.owner must be a ComicListFragment, or the cast fails.
            case 1 -> ((ComicListFragment) owner.owner).overlayView.setVisibility(View.VISIBLE);
            default -> super.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0 -> {
                ((ComicListFragment) owner.owner).overlayView.setVisibility(View.GONE);
                owner.scrolling = false;
            }
            default -> owner.scrolling = false;
        }
    }
}
