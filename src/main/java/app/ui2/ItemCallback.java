package app.ui2;

import android.view.View;

import app.comic.model.FileHeader;

/**
 * Clicks on the entries of a file list.
 */
public interface ItemCallback {
    void onItemClick(View view, FileHeader header);

    void onItemLongClick(View view, FileHeader header);

    void onItemDrag(View view, FileHeader header, int xOffset, int yOffset);
}
