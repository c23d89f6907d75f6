/*
 * Switches a LinearLayoutCompat's visibility around an animation, with the kind's parity setting
 * the direction. Odd kinds 1, 3, 5, 7 and 9 set the view GONE when the animation ends, so a
 * fade-out finishes before the view leaves the layout. Even kinds 0, 2, 4, 6 and 8 make it VISIBLE
 * when the animation starts, so it can animate in. Each kind acts in only one callback; the other
 * callback, and any kind outside 0 to 9, falls back to the adapter's empty default.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class VisibilityAnimListener extends AnimatorListenerAdapter {
    public final int kind;
    public final LinearLayoutCompat target;

    public VisibilityAnimListener(LinearLayoutCompat linearLayoutCompat, int i) {
        this.kind = i;
        this.target = linearLayoutCompat;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 1:
                this.target.setVisibility(View.GONE);
                return;
            case 3:
                this.target.setVisibility(View.GONE);
                return;
            case 5:
                this.target.setVisibility(View.GONE);
                return;
            case 7:
                this.target.setVisibility(View.GONE);
                return;
            case 9:
                this.target.setVisibility(View.GONE);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        // A view shown with an even kind is not hidden when that animation ends, so the hide
        // animation needs its own odd-kind listener for the view to become GONE.
        switch (this.kind) {
            case 0:
                this.target.setVisibility(View.VISIBLE);
                return;
            case 2:
                this.target.setVisibility(View.VISIBLE);
                return;
            case 4:
                this.target.setVisibility(View.VISIBLE);
                return;
            case 6:
                this.target.setVisibility(View.VISIBLE);
                return;
            case 8:
                this.target.setVisibility(View.VISIBLE);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
