package app.menu;

import android.view.MenuItem;

/**
 * Told about a menu's changes and chosen items (AppCompat's MenuBuilder.Callback role).
 */
public interface MenuBuilderCallback {
    /** The menu switched between action-bar and overflow presentation. */
    void onMenuChanged(MenuModel menu);

    /** Returns whether the chosen item was handled. */
    boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem);
}
