package collection;

import java.util.HashMap;

/**
 * The decoded pages (Bitmap) the webtoon view keeps, by page index (Integer). Raw, as the view
 * walks its entries untyped. The view recycles the bitmaps itself before it clears the map.
 */
@SuppressWarnings("rawtypes")
public final class CacheMap extends HashMap {
}
