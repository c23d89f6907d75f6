package lru;

/**
 * One key/value link of an AbstractCache, in insertion order.
 */
public final class LruEntry {
    public final Object key;
    public final Object value;
    public LruEntry next;
    public LruEntry prev;

    public LruEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
