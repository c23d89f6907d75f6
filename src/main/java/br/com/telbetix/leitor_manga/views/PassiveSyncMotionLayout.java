/*
 * A MotionLayout that never intercepts its children's touches, since onInterceptTouchEvent returns
 * false on every path. It handles a gesture itself only when the gesture's first event lands
 * inside the hit rectangle of one child, which is looked up by id once the view is attached.
 * touchInside carries that decision from the first event to the end of the gesture, and ACTION_UP
 * or ACTION_CANCEL clears it. A TaggedHandler is registered as the transition listener at
 * construction.
 */
package br.com.telbetix.leitor_manga.views;

import app.dispatch2.TaggedHandler;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * {@link MotionLayout} that only handles a touch gesture when it starts inside the sync view.
 */
public class PassiveSyncMotionLayout extends MotionLayout {

    public View syncView;
    public final Rect hitRect = new Rect();
    public boolean touchInside = false;

    public PassiveSyncMotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransitionListener(new TaggedHandler(16, this));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup happens on attach rather than in the constructor because children inflated
        // from XML are added after the constructor runs.
        syncView = findViewById(2131361958);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.isClickable() && view.getX() < event.getX() && view.getX() + view.getWidth() > event.getX() && view.getY() < event.getY() && view.getY() + view.getHeight() > event.getY()) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchInside = false;
            // End events always reach MotionLayout, even for a gesture that started outside the
            // sync view, and they clear the flag for the next gesture.
            return super.onTouchEvent(event);
        } else {
            if (!touchInside) {
                // If syncView is missing, hitRect keeps its last value, which is empty (all zero)
                // at first, so contains returns false and the gesture is ignored.
                if (syncView != null) {
                    syncView.getHitRect(hitRect);
                }
                // getHitRect gives the child's bounds in this layout's coordinates, the same space
                // as event.getX/getY. For example, a rect of (0,100,1080,300) accepts a first
                // event at y 150 but rejects one at y 350.
                touchInside = hitRect.contains((int) event.getX(), (int) event.getY());
            }
            return touchInside && super.onTouchEvent(event);
        }
    }
}
