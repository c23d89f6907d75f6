package collection;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The decoded pages the webtoon view keeps, by page index. The view recycles the bitmaps itself
 * before it clears the map.
 */
public final class CacheMap extends HashMap<Integer, Bitmap> {
}
