/*
 * Drives list overscroll by translation instead of scrolling. setUpOverScroll turns off the
 * platform edge glow and installs the helper as the list's touch listener. onTouch follows the
 * finger along one axis and enters a drag state only when the list cannot scroll that way. It then
 * shifts the list through apply, the single place that sets the translation and informs the
 * listener. Release hands off to bounceBack, which animates the offset to 0. Returning false
 * leaves the touch to RecyclerView.
 */
package app.snap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.overscroll.OverScrollListener;

/**
 * Lets a list be dragged past its first or last item, with resistance, and springs it back when
 * released; listener follows the drag (the readers open the neighbouring book past a threshold).
 */
public final class OverScrollBounceHelper implements View.OnTouchListener {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    /** A finger move of 3 px shifts the list by 1 px while it is pulled away from its edge. */
    public static final float DRAG_RATIO_FORWARD = 3.0f;
    /** Moving back towards the edge follows the finger. */
    public static final float DRAG_RATIO_BACKWARD = 1.0f;
    public static final long BOUNCE_BACK_DURATION = 400L;

    public final RecyclerView view;
    public final boolean horizontal;
    public OverScrollListener listener;
    /**
     * Moves IDLE to DRAG_START_SIDE or DRAG_END_SIDE when a drag starts at an edge, then to
     * BOUNCE_BACK on release, then to IDLE when the animation ends. A new drag during BOUNCE_BACK
     * goes straight to a drag state.
     */
    public int state = STATE_IDLE;
    /**
     * The last translation passed to apply; it matches the view's translation while only this
     * helper moves the list.
     */
    public float offset;
    public float lastPosition;
    public boolean tracking;
    public ValueAnimator bounceAnimator;

    public OverScrollBounceHelper(RecyclerView view, boolean horizontal) {
        this.view = view;
        this.horizontal = horizontal;
    }

    /** Attaches the overscroll to view; orientation is ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL. */
    public static OverScrollBounceHelper setUpOverScroll(RecyclerView view, int orientation) {
        OverScrollBounceHelper helper = new OverScrollBounceHelper(view, orientation == ORIENTATION_HORIZONTAL);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(helper);
        return helper;
    }

    private boolean canScroll(int direction) {
        return horizontal ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
    }

    private void apply(float value) {
        offset = value;
        if (horizontal) {
            view.setTranslationX(value);
        } else {
            view.setTranslationY(value);
        }
        if (listener != null) {
            listener.onOverScroll(state, value);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float position = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPosition = position;
                tracking = true;
                // Not consumed, so RecyclerView still gets the down and can scroll normally.
                return false;
            case MotionEvent.ACTION_MOVE: {
                // tracking is cleared on up and cancel, so a move without a tracked down only sets
                // the reference point instead of measuring from a stale one.
                if (!tracking) {
                    lastPosition = position;
                    tracking = true;
                    return false;
                }
                float delta = position - lastPosition;
                lastPosition = position;
                if (state == STATE_IDLE || state == STATE_BOUNCE_BACK) {
                    // A drag starts only when the list cannot move further that way.
                    if (delta > 0 && !canScroll(-1)) {
                        state = STATE_DRAG_START_SIDE;
                    } else if (delta < 0 && !canScroll(1)) {
                        state = STATE_DRAG_END_SIDE;
                    } else {
                        return false;
                    }
                    // Cancelling fires onAnimationEnd, but state is already a drag state there, so
                    // that end handler changes nothing.
                    if (bounceAnimator != null) {
                        bounceAnimator.cancel();
                    }
                    // Starts from the live translation, so a drag during bounce-back continues
                    // from where the list is: translation 40 and delta 9 give 43.
                    float start = horizontal ? view.getTranslationX() : view.getTranslationY();
                    apply(start + delta / DRAG_RATIO_FORWARD);
                    return true;
                }
                boolean away = state == STATE_DRAG_START_SIDE ? delta > 0 : delta < 0;
                // Example at the start side with offset 30: delta +6 pulls away to 32, delta -6
                // goes back to 24.
                float value = offset + delta / (away ? DRAG_RATIO_FORWARD : DRAG_RATIO_BACKWARD);
                // Back at the edge the list scrolls normally again.
                if ((state == STATE_DRAG_START_SIDE && value <= 0) || (state == STATE_DRAG_END_SIDE && value >= 0)) {
                    state = STATE_IDLE;
                    apply(0.0f);
                    return false;
                }
                apply(value);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    // The release is consumed, so RecyclerView's own touch handling does not
                    // receive it.
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Reports the released offset, then animates the list back to its place. */
    public void bounceBack() {
        state = STATE_BOUNCE_BACK;
        apply(offset);
        // Released at 60 px, the list returns to 0 over 400 ms, fastest at first because of the
        // decelerating curve.
        bounceAnimator = ValueAnimator.ofFloat(offset, 0.0f);
        bounceAnimator.setDuration(BOUNCE_BACK_DURATION);
        bounceAnimator.setInterpolator(new DecelerateInterpolator());
        bounceAnimator.addUpdateListener(animation -> {
            // Frames are applied only while still bouncing back, so a drag that took over is never
            // overwritten by animator values.
            if (state == STATE_BOUNCE_BACK) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after cancel; the state check lets only a natural finish reset to
                // IDLE and report offset 0.
                if (state == STATE_BOUNCE_BACK) {
                    state = STATE_IDLE;
                    apply(0.0f);
                }
            }
        });
        bounceAnimator.start();
    }
}
