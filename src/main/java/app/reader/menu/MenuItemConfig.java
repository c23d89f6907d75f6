/*
 * Tells attach which of two layouts to inflate and which parent receives the item.
 */
package app.reader.menu;

import android.view.ViewGroup;

public final class MenuItemConfig {
    public int style;
    public ViewGroup parent;
}
