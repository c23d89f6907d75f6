/*
 * Callbacks a host screen supplies: whether favourite mode is on, item taps and long presses, and
 * a group's child items.
 */
package app.ui2;

import android.view.View;

import app.comic.ComicGroup;
import app.comic.ComicItem;

import java.util.ArrayList;

public interface ComicListener {
    boolean isFavoriteEnabled();
    void onItemClick(View itemView, ComicItem item, int gridSpan);
    void onItemLongClick(View itemView, ComicItem item);
    ArrayList getChildItems(ComicGroup group);
}
