package bitmapcache;

import android.graphics.Bitmap;

/**
 * A pool that takes back bitmaps for reuse; offer returns false when it refuses one (the caller
 * then recycles it).
 */
public interface BitmapCache {

    boolean offer(Bitmap bitmap);
}
