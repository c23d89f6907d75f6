/*
 * Ties the reader's top and bottom bars to a show or hide animation. Mode 0 hides both once it
 * ends; mode 1 makes both visible as it starts, so they are on screen while animating in. Other
 * modes only pass through to the adapter.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class PanelVisibilityListener extends AnimatorListenerAdapter {
    public final int mode;

    public final ReaderFragment panel;

    public PanelVisibilityListener(ReaderFragment readerFragment, int n) {
        this.mode = n;
        this.panel = readerFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0: {
                super.onAnimationEnd(animator);
                // Hiding waits for the end so the bars stay visible while they animate out.
                this.panel.topBar.setVisibility(View.GONE);
                this.panel.bottomBar.setVisibility(View.GONE);
                return;
            }
            default: {
                super.onAnimationEnd(animator);
                return;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 1: {
                super.onAnimationStart(animator);
                this.panel.topBar.setVisibility(View.VISIBLE);
                this.panel.bottomBar.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                super.onAnimationStart(animator);
                return;
            }
        }
    }
}
