package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gesture2.ItemMoveInfo;

import br.com.telbetix.leitor_manga.R;

/**
 * What happens when an animation ends, by kind:
 * 2 (FlexMainActivity, the intro layout): the faded-out intro is removed and the screen may
 * rotate again (the same as when there is no intro to fade).
 * 3 (reader fragment, the cover view): the faded-out cover is hidden (alpha reset to 1).
 * 4 (ZoomItemAnimator, an ItemMoveInfo): the item's move is done and the animator is told.
 */
public final class AnimEndListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public AnimEndListener(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 2: {
                Activity activity = (Activity) owner;
                View dragTarget = activity.findViewById(R.id.drag_target);
                if (dragTarget instanceof ViewGroup) {
                    ((ViewGroup) dragTarget).removeView((View) payload);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                return;
            }
            case 3:
                // Hidden, with its alpha back to 1 for the next time it is shown.
                ((View) payload).setVisibility(View.GONE);
                ((View) payload).setAlpha(1f);
                return;
            default:
                ((RecyclerView.ItemAnimator) owner).dispatchAnimationFinished(((ItemMoveInfo) payload).holder);
        }
    }
}
