package collection;

import androidx.collection.SimpleArrayMap;

/**
 * A small array-backed map (AndroidX SimpleArrayMap).
 */
public final class CompactMap extends SimpleArrayMap {
}
