package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One menu shown by a PopupMenuWindow.
 */
public final class PopupItem {
    public MenuBuilder menu;
}
