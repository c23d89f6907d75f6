package app.menu;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Told about a menu's changes and chosen items (AppCompat's MenuBuilder.Callback role).
 */
public interface MenuBuilderCallback {
    /** The menu switched between action-bar and overflow presentation. */
    void onMenuChanged(MenuBuilder menu);

    /** Returns whether the chosen item was handled. */
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem);
}
