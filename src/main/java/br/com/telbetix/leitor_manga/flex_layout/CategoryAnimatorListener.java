/*
 * Reacts to the start or end of an animation on a series detail fragment, with the action code
 * choosing the reaction. Code 0 hides the continue button when its animation ends, and code 1
 * shows it as the animation starts. Code 2 pops the back stack up to and including the
 * "CategoryExpandedPredictive" entry once the animation ends. Any other combination of code and
 * event goes to the adapter's default, which does nothing.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CategoryAnimatorListener extends AnimatorListenerAdapter {
    public final int action;
    public final SeriesDetailFragment2 fragment;

    public CategoryAnimatorListener(SeriesDetailFragment2 seriesDetailFragment, int n) {
        action = n;
        fragment = seriesDetailFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (action) {
            case 0:
                fragment.continueButton.setVisibility(View.GONE);
                return;
            case 2:
                // getParentFragmentManager throws IllegalStateException when the fragment is not
                // attached to a manager. The catch keeps that, and any failure of the pop, inside
                // the animation callback.
                try {
                    fragment.getParentFragmentManager().popBackStack("CategoryExpandedPredictive", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    // ignored
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (action) {
            case 1:
                fragment.continueButton.setVisibility(View.VISIBLE);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
