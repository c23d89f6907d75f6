package app.download2;

import android.view.View;

/**
 * Receives the clicks of a library card that ComicSelectionView forwards, with the position of
 * the last touch inside the card.
 */
public interface ItemClickListener {

    void onItemClick(View view, int x, int y);

    void onItemLongClick(View view, int x, int y);
}
