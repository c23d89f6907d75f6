package menu;

/**
 * Told when a menu closes or a submenu is about to open (as AppCompat's MenuPresenter.Callback).
 */
public interface MenuCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}
