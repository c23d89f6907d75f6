package app.widget;

import android.graphics.PorterDuff;

/**
 * Defaults of the tinting of drawables.
 */
public final class DrawableManager {
    /** How a tint colour is applied by default: it replaces the drawable's colour, keeping its alpha. */
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    private DrawableManager() {
    }
}
