package app.display;

import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout area (API 28 and later).
 */
public final class NotchHelper {
    private NotchHelper() {
    }

    public static void applyNotchSpace(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
