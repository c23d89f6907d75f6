package app.download2;

import android.view.View;

/**
 * Opens the menu or the options of a list item, anchored at a view.
 */
public interface ItemMenuListener {
    void showMenu(View view, int x, int y);

    void showOptions(View view, int x, int y);
}
