package widget;

import menu.MenuBuilder;
import menu.MenuItemImpl;

/**
 * Hover over a popup menu's items: an entered item schedules its submenu, leaving cancels it (as
 * AppCompat's MenuItemHoverListener).
 */
public interface MenuItemHoverListener {
    void schedulePending(MenuBuilder menu, MenuItemImpl item);

    void cancelPending(MenuBuilder menu, MenuItemImpl item);
}
