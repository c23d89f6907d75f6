package app.gesture2;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Start and end bounds of an item view moved by the zoom animator.
 */
public final class ItemMoveInfo {
    public RecyclerView.ViewHolder holder;
    /**
     * Bounds before the layout change; endRect holds those after it.
     */
    public Rect startRect;
    public Rect endRect;
}
