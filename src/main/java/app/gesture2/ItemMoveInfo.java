package app.gesture2;

import android.graphics.Rect;

import recycler.ItemViewHolder;

/**
 * Start and end bounds of an item view moved by the zoom animator.
 */
public final class ItemMoveInfo {
    public ItemViewHolder holder;
    /**
     * Bounds before the layout change; endRect holds those after it.
     */
    public Rect startRect;
    public Rect endRect;
}
