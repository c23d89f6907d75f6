package compat;

import android.view.Window;

/**
 * API 29 window flags of the full-screen reader settings dialog: the system bars get no contrast
 * scrim, so the dialog's transparent bars stay transparent.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void applyFlags(Window window) {
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
