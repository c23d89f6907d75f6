package app.delegate;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The part of an activity's AppCompat delegate that its action-menu callback uses: the window
 * whose callback hears about menu panels, and closing the action menu.
 */
public class ActivityDelegate {
    /** AppCompat's FEATURE_SUPPORT_ACTION_BAR panel id. */
    public static final int FEATURE_SUPPORT_ACTION_BAR = 108;

    public final Window window;
    public boolean closingActionMenu;

    public ActivityDelegate(Window window) {
        this.window = window;
    }

    /** Tells the window callback once that the action-bar menu panel closed. */
    public void closeMenu(MenuBuilder menu) {
        if (closingActionMenu) {
            return;
        }
        closingActionMenu = true;
        Window.Callback callback = window.getCallback();
        if (callback != null) {
            callback.onPanelClosed(FEATURE_SUPPORT_ACTION_BAR, menu);
        }
        closingActionMenu = false;
    }
}
