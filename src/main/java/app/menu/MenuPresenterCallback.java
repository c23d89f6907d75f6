package app.menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Told when a menu closes or a sub-menu opens (AppCompat's MenuPresenter.Callback role).
 */
public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /** Returns whether the opening was handled. */
    boolean openMenu(MenuBuilder menu);
}
