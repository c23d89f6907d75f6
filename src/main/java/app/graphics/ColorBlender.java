package app.graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Colour blending for tints.
 */
public final class ColorBlender {
    private ColorBlender() {
    }

    /**
     * The colour seen when {@code foreground} (with its own alpha) is drawn over {@code background}.
     */
    public static int withAlpha(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
