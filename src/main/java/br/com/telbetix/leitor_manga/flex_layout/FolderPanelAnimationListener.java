/*
 * Animator listener for the comic list's overlay and folder tree panel, with mode choosing the
 * reaction. Mode 0 hides the overlay when an animation ends, 1 shows it when one starts, and 2
 * pops the folder tree back stack entry when one ends.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FolderPanelAnimationListener extends AnimatorListenerAdapter {
    public final int mode;
    public final ComicListFragment owner;

    public FolderPanelAnimationListener(ComicListFragment comicListFragment, int n) {
        this.mode = n;
        this.owner = comicListFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0: {
                this.owner.overlayView.setVisibility(View.GONE);
                return;
            }
            case 2 : {
                try {
                    // The pop is inclusive, so the entry named ComicListFolderTreePred is removed
                    // too; any exception from the pop is ignored.
                    this.owner.getParentFragmentManager().popBackStack("ComicListFolderTreePred", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                } catch (Exception e) {
                    return;
                }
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
                this.owner.overlayView.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                super.onAnimationStart(animator);
                return;
            }
        }
    }
}
