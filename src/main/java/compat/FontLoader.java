package compat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import widget.FontCallback;

/**
 * Loads a font resource through AndroidX (ResourcesCompat.getFont). The two flags are AndroidX's
 * own (synchronous load, no font-request fallback) and are what getFont uses.
 */
public final class FontLoader {
    public static Typeface loadFont(Context context, int resId, TypedValue value, int style, FontCallback callback,
                                    boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        return ResourcesCompat.getFont(context, resId, value, style, callback);
    }
}
