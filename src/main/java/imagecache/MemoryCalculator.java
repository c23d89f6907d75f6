package imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * What ThumbnailPool sizes its pools from: the activity manager (memory class, low-RAM flag), the
 * screen's display metrics and how many full screens of bitmaps the pool should hold (4 before
 * Android 8, where bitmaps live on the Java heap, 1 from then on).
 */
public final class MemoryCalculator {
    public final Context context;
    public final ActivityManager activityManager;
    public final ScreenDimensions screenDimensions;
    public final float bitmapPoolScreens;

    public MemoryCalculator(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.screenDimensions = new ScreenDimensions(context.getResources().getDisplayMetrics());
        this.bitmapPoolScreens = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4.0F : 1.0F;
    }

    public static final class ScreenDimensions {
        public final Object displayMetrics;

        public ScreenDimensions(Object displayMetrics) {
            this.displayMetrics = displayMetrics;
        }
    }
}
