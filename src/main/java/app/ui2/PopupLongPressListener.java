/*
 * Dismisses a popup when the user taps its container without dragging. mode 0 dismisses a
 * ComicActionPopup with its animation, and any other mode dismisses a BaseDialogFragment only when
 * it is cancelable. A down event records the start point, move events set a moved flag once either
 * axis exceeds touchSlop, and the up event dismisses only when nothing moved. Every event is
 * consumed.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui3.BaseDialogFragment;

public final class PopupLongPressListener implements View.OnTouchListener {
    public float downX;
    public float downY;
    /**
     * Stays true from the first move past slop until the next down, so a drag never closes the
     * popup on release.
     */
    public boolean moved;
    public final int mode;
    public final Object target;
    /**
     * Scaled touch slop in pixels, checked on each axis separately, not as a distance.
     */
    public final int touchSlop;

    public PopupLongPressListener(int touchSlop, int mode, Object obj) {
        this.moved = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.mode = mode;
        this.target = obj;
        this.touchSlop = touchSlop;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                int actionMasked = motionEvent.getActionMasked();
                // Codes 0, 1, 2 and 3 are down, up, move and cancel; cancel is consumed with no
                // effect.
                if (actionMasked != 0) {
                    ComicActionPopup comicActionPopup = (ComicActionPopup) this.target;
                    if (actionMasked != 1) {
                        if (actionMasked == 2) {
                            float abs = Math.abs(motionEvent.getX() - this.downX);
                            float abs2 = Math.abs(motionEvent.getY() - this.downY);
                            int slop = this.touchSlop;
                            // With slop 24, a down at (100, 100) and a move to (110, 130) gives dy
                            // 30 > 24, so the later up does not dismiss.
                            if (abs > slop || abs2 > slop) {
                                this.moved = true;
                            }
                            return true;
                        }
                        if (actionMasked == 3) {
                            return true;
                        }
                        // Any action code above 3 removes this listener first, so it can dismiss
                        // at most once, and then it dismisses at once.
                        view.setOnTouchListener(null);
                    } else if (this.moved) {
                        return true;
                    }
                    comicActionPopup.dismiss(true);
                } else {
                    // Each new gesture starts unmoved from its own down point.
                    this.moved = false;
                    this.downX = motionEvent.getX();
                    this.downY = motionEvent.getY();
                }
                return true;
            }
            // Same gesture rules as mode 0, but the dialog is left open while it is not
            // cancelable.
            default: {
                int actionMasked2 = motionEvent.getActionMasked();
                if (actionMasked2 != 0) {
                    DialogFragment baseDialogFragment = (BaseDialogFragment) this.target;
                    if (actionMasked2 != 1) {
                        if (actionMasked2 == 2) {
                            float abs3 = Math.abs(motionEvent.getX() - this.downX);
                            float abs4 = Math.abs(motionEvent.getY() - this.downY);
                            int slop = this.touchSlop;
                            if (abs3 > slop || abs4 > slop) {
                                this.moved = true;
                            }
                            return true;
                        }
                        if (actionMasked2 == 3) {
                            return true;
                        }
                        view.setOnTouchListener(null);
                        // The listener is already removed here, so a non-cancelable dialog stops
                        // reacting to taps after any action code above 3.
                        if (!baseDialogFragment.isCancelable()) {
                            return true;
                        }
                    } else if (this.moved || !baseDialogFragment.isCancelable()) {
                        return true;
                    }
                    baseDialogFragment.dismiss();
                } else {
                    this.moved = false;
                    this.downX = motionEvent.getX();
                    this.downY = motionEvent.getY();
                }
                return true;
            }
        }
    }
}
