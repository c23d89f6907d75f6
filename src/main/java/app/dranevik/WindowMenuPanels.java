package app.dranevik;

import android.view.Window;

import menu.MenuBuilder;

/**
 * A window's menu panels (CompositeCallback's menu role): the panels, whether the menu is ready or
 * locked, and the window whose callback is told about opened menus.
 */
public class WindowMenuPanels {
    public MenuTab[] menuTabs;
    public boolean menuReady;
    public boolean menuLocked;
    public Window window;

    /**
     * Tells the window callback that the panel's menu closed.
     */
    public void replaceTab(int id, MenuTab tab, MenuBuilder menu) {
        Window.Callback callback = window != null ? window.getCallback() : null;
        if (callback != null && !menuLocked) {
            callback.onPanelClosed(id, menu);
        }
    }

    /**
     * Closes the panel when asked; an open panel stays as it is.
     */
    public void setTabVisible(MenuTab tab, boolean closing) {
        if (closing && window != null) {
            window.closePanel(tab.id);
        }
    }
}
