package menu;

/**
 * One menu shown by a PopupMenuWindow.
 */
public final class PopupItem {
    public MenuBuilder menu;
}
