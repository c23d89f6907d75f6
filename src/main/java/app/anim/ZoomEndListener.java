package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.ComicActionPopup;
import app.ui6.FilePickerFragment;

/**
 * Runs the end step of a zoom, reveal or fade animation. kind fixes what target is and what is
 * done with it when the animation ends.
 */
public final class ZoomEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ZoomEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 5:
                // The reveal has shrunk the layout into the button: hide it.
                ((View) target).setVisibility(View.GONE);
                return;
            case 9:
                ((Runnable) target).run();
                return;
            case 11:
                // The popup has shrunk back onto its cell: its window goes, and a later show() opens it again.
                ComicActionPopup popup = (ComicActionPopup) target;
                ((WindowManager) popup.hostRef.activity.getSystemService(Context.WINDOW_SERVICE)).removeView(popup.popupView);
                popup.popupView = null;
                return;
            case 12:
                // The zoom animator's moves are done.
                ((RecyclerView.ItemAnimator) target).dispatchAnimationsFinished();
                return;
            case 15:
                // The browser's reveal panel has collapsed: hide it, so the folder list shows.
                ((FilePickerFragment) target).revealView.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
