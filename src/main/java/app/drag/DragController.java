package app.drag;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag state of a fast-scroll thumb (view) on its track (handle) inside a scrolling container.
 * MultiCallback.handleDragEvent feeds it the container's touch events; moveTo places the thumb and
 * reports the new position to the listener.
 */
public class DragController {

    /** Told where the thumb went (its top in the container's padded bounds) and when a drag starts or ends. */
    public interface Listener {
        void onThumbMoved(int top, int range);

        void onDraggingChanged(boolean dragging);
    }

    public final View container;
    public final View view;
    public final View handle;
    public Listener listener;
    public boolean active = true;
    public boolean dragging;
    public final int touchSlop;
    public final int minTouchTarget;
    public float downX, downY, anchorY, lastY;
    public int initialTop, startTop;
    public int dragHeight;

    public DragController(View container, View thumb, View track, Listener listener) {
        this.container = container;
        this.view = thumb;
        this.handle = track;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
        this.minTouchTarget = Math.round(48 * container.getResources().getDisplayMetrics().density);
    }

    /** The container's bounds inside its padding, in the container's coordinates. */
    public Rect getBounds() {
        return new Rect(container.getPaddingLeft(), container.getPaddingTop(),
                container.getWidth() - container.getPaddingRight(),
                container.getHeight() - container.getPaddingBottom());
    }

    /** Whether x,y (container coordinates) fall on v, widened to the minimum touch target size. */
    public boolean hitTest(View v, float x, float y) {
        int scrollX = container.getScrollX();
        int scrollY = container.getScrollY();
        return isInTarget(v.getLeft() - scrollX, v.getRight() - scrollX, x)
                && isInTarget(v.getTop() - scrollY + Math.round(v.getTranslationY()), v.getBottom() - scrollY + Math.round(v.getTranslationY()), y);
    }

    private boolean isInTarget(int start, int end, float pos) {
        int size = end - start;
        if (size < minTouchTarget) {
            int extra = (minTouchTarget - size) / 2;
            start -= extra;
            end += extra;
        }
        return pos >= start && pos < end;
    }

    public void setDragging(boolean dragging) {
        if (this.dragging == dragging) {
            return;
        }
        this.dragging = dragging;
        if (dragging) {
            container.getParent().requestDisallowInterceptTouchEvent(true);
        }
        view.setPressed(dragging);
        handle.setPressed(dragging);
        if (listener != null) {
            listener.onDraggingChanged(dragging);
        }
    }

    /** Puts the thumb's top at top (clamped to the track) and reports it. */
    public void moveTo(int top) {
        int range = Math.max(0, getBounds().height() - dragHeight);
        top = Math.max(0, Math.min(top, range));
        initialTop = top;
        view.setTranslationY(top);
        if (listener != null) {
            listener.onThumbMoved(top, range);
        }
    }
}
