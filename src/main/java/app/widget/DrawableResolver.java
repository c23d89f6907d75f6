package app.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;

/**
 * Loads drawables through AppCompat's resource manager (which also tints AppCompat's own
 * drawables) and makes the colour filters tints are applied with (cached by AppCompat).
 */
public final class DrawableResolver {
    private static DrawableResolver instance;

    public static synchronized DrawableResolver get() {
        if (instance == null) {
            instance = new DrawableResolver();
        }
        return instance;
    }

    public Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    public static PorterDuffColorFilter createColorFilter(int color, PorterDuff.Mode mode) {
        return AppCompatDrawableManager.getPorterDuffColorFilter(color, mode);
    }
}
