package menu;

import android.view.MenuItem;

/**
 * An item of a MenuBuilder.
 */
public interface MenuItemImpl extends MenuItem {
}
