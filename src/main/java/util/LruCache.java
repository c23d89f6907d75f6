package util;

import java.util.LinkedHashMap;

import encoder.CacheKey;

/**
 * Keeps the size most recently used key → text entries in map (access order); callers
 * synchronise on the cache.
 */
public final class LruCache {
    public final int size;
    public final LinkedHashMap map = new LinkedHashMap(16, 0.75f, true);

    public LruCache(int size) {
        this.size = size;
    }

    public void put(CacheKey key, String value) {
        map.put(key, value);
        if (map.size() > size) {
            Object eldest = map.keySet().iterator().next();
            map.remove(eldest);
        }
    }
}
