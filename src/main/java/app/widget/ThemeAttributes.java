package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

/**
 * Colours read from theme attributes, as AppCompat's tinting reads them.
 */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    /** The attribute's colour. */
    public static int resolveThemeColor(Context context, int attr) {
        return ThemeUtils.getThemeAttrColor(context, attr);
    }

    /** The attribute's colour as a disabled view shows it (faded by the theme's disabledAlpha). */
    public static int resolveDisabledColor(Context context, int attr) {
        return ThemeUtils.getDisabledThemeAttrColor(context, attr);
    }

    /** The attribute's colour state list, or null when the theme does not set it. */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        return ThemeUtils.getThemeAttrColorStateList(context, attr);
    }
}
