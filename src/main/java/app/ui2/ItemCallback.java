package app.ui2;

import android.view.View;

import app.comic.model.FileHeader;

/**
 * Clicks on the entries of a file list.
 */
public interface ItemCallback {
    void onItemClick(View view, FileHeader header);

    void onItemLongClick(View view, FileHeader header);

    /**
     * An entry dragged by the offsets; lists without dragging ignore it.
     */
    default void onItemDrag(View view, FileHeader header, int xOffset, int yOffset) {
    }

    /**
     * The options of an entry; lists without entry options ignore it.
     */
    default void onItemOptions(View view, FileHeader header, int position, int flags) {
    }
}
