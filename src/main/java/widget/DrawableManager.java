package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;

/**
 * The app-wide drawable manager; delegate loads through AppCompat's AppCompatDrawableManager.
 */
public final class DrawableManager {
    public static final class Delegate {
        /**
         * failIfNotKnown is AppCompat's own flag; its public getDrawable loads any resource.
         */
        public Drawable loadDrawable(Context context, int resId, boolean failIfNotKnown) {
            return AppCompatDrawableManager.get().getDrawable(context, resId);
        }
    }

    private static DrawableManager instance;

    public final Delegate delegate = new Delegate();

    public static synchronized DrawableManager get() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }
}
