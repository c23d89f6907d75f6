/*
 * Animator callback that shows or hides the editor's folder panel around an animation. Mode 0
 * makes the panel visible when the animation starts, so it is on screen while animating in. Mode 1
 * sets it to GONE when the animation ends, so it no longer takes layout space after animating out.
 * Every other mode and event pair only calls the adapter's default.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

public final class ComicEditorAnimatorListener extends AnimatorListenerAdapter {

    public final int mode;
    public final ComicEditorNewActivity activity;

    public ComicEditorAnimatorListener(ComicEditorNewActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 1:
                activity.folderPanel.setVisibility(View.GONE);
                break;
            default:
                super.onAnimationEnd(animation);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.mode) {
            case 0:
                activity.folderPanel.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
