/*
 * Plays the enter animation of a fragment's view just before its first frame. It reads where the
 * view landed on screen and animates it from the start rectangle stored on the fragment to that
 * place, while the fragment's root view fades in. Mode 0 reads the rectangle from
 * SeriesDetailFragment2 and adds each pair of animators only when its values are non-zero. Other
 * modes read it from ComicListFragment and always add all five animators. Both run for 250 ms and
 * return true so the frame is drawn.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class CoverTransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int mode;
    public final Fragment fragment;
    public final View view;

    public CoverTransitionPreDrawListener(Fragment fragment, View view, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        Fragment fragment = this.fragment;
        View view = this.view;

        switch (mode) {
            case 0: {
                // The listener is removed first so the animation starts only once, not on every
                // later pre-draw pass.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] start = new int[2];
                view.getLocationOnScreen(start);

                int x = start[0];
                int y = start[1];
                int width = view.getWidth();
                int height = view.getHeight();

                // A top-left pivot makes scaling grow from the same corner the translation moves,
                // so on the first frame the view covers the start rectangle.
                view.setPivotY(0);
                view.setPivotX(0);

                AnimatorSet set = new AnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();

                SeriesDetailFragment2 series = (SeriesDetailFragment2) fragment;
                // Example: a start at screen x 100 with the view at x 0 gives translationX running
                // from 100 to 0. A zero start coordinate, as left by arguments that held none,
                // skips the move.
                if (series.startX != 0 && series.startY != 0) {
                    ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX",
                            series.startX - x, 0);
                    ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
                            series.startY - y, 0);
                    animators.add(translationXAnimator);
                    animators.add(translationYAnimator);
                }
                // Zero sizes are skipped so the ratio never divides by zero. A startWidth of 250
                // over a 1000 px view scales X from 0.25 up to 1.
                if (series.startWidth != 0 && series.startHeight != 0 && width != 0 && height != 0) {
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                            series.startWidth / (float) width, 1);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                            series.startHeight / (float) height, 1);
                    animators.add(scaleXAnimator);
                    animators.add(scaleYAnimator);
                }

                animators.add(ObjectAnimator.ofFloat(series.rootView, "alpha", 0, 1));

                set.playTogether(animators);
                set.setDuration(250L);
                set.start();
                return true;
            }
            default: {
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] start = new int[2];
                view.getLocationOnScreen(start);

                int x = start[0];
                int y = start[1];
                int width = view.getWidth();
                int height = view.getHeight();

                view.setPivotY(0);
                view.setPivotX(0);

                AnimatorSet set = new AnimatorSet();
                ComicListFragment listFragment = (ComicListFragment) fragment;
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "translationX", listFragment.startX - x, 0),
                        ObjectAnimator.ofFloat(view, "translationY", listFragment.startY - y, 0),
                        ObjectAnimator.ofFloat(view, "scaleX", listFragment.startWidth / (float) width, 1),
                        ObjectAnimator.ofFloat(view, "scaleY", listFragment.startHeight / (float) height, 1),
                        ObjectAnimator.ofFloat(listFragment.rootView, "alpha", 0, 1)
                );
                set.setDuration(250L);
                set.start();
                return true;
            }
        }
    }
}
