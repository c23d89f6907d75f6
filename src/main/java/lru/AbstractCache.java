package lru;

/**
 * Entries kept in a doubly linked list in insertion order (head first). get finds a key by
 * walking the list; subclasses may index it instead.
 */
public abstract class AbstractCache {
    public LruEntry head;
    public LruEntry tail;
    public int size;

    public LruEntry get(Object key) {
        for (LruEntry entry = head; entry != null; entry = entry.next) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Unlinks the entry of key and returns its value, or null when there is none.
     */
    public Object remove(Object key) {
        LruEntry entry = get(key);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.prev != null) {
            entry.prev.next = entry.next;
        } else {
            head = entry.next;
        }
        if (entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            tail = entry.prev;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }
}
