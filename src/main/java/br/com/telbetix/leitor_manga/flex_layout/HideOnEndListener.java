/*
 * Animator listener that sets its view to GONE after the adapter's default end handling. Both
 * modes behave the same; DeferredViewUpdate passes 0 for the grid fade and 1 for the list fade.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnEndListener
extends AnimatorListenerAdapter {
    public final int mode;
    public final View view;

    public HideOnEndListener(View view, int n) {
        this.mode = n;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int n = this.mode;
        if (n != 0) {
            super.onAnimationEnd(animator);
            this.view.setVisibility(View.GONE);
            return;
        }
        super.onAnimationEnd(animator);
        this.view.setVisibility(View.GONE);
    }
}
