package app.menu;

/**
 * Told when a menu closes or a sub-menu opens (AppCompat's MenuPresenter.Callback role).
 */
public interface MenuPresenterCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    /** Returns whether the opening was handled. */
    boolean openMenu(MenuModel menu);
}
