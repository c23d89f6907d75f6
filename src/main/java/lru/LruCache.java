/*
 * Indexes entries in a HashMap and links them into a doubly linked list through the inherited
 * head, tail and size fields; put appends new entries at the tail.
 */
package lru;

import java.util.HashMap;

public final class LruCache extends AbstractCache {
	public final HashMap<Object, LruEntry> entries = new HashMap<>();

	@Override
	public final LruEntry get(Object key) {
		return entries.get(key);
	}

	@Override
	public final Object remove(Object key) {
		Object result = super.remove(key);
		entries.remove(key);
		return result;
	}

	public final Object put(Object key, Object value) {
		LruEntry entry = get(key);
		// A key already present keeps its old value, which is returned, and nothing is linked.
		if (entry != null) {
			return entry.value;
		}
		HashMap<Object, LruEntry> map = entries;
		LruEntry newEntry = new LruEntry(key, value);
		size += 1;
		LruEntry tailEntry = this.tail;
		if (tailEntry == null) {
			head = newEntry;
		} else {
			tailEntry.next = newEntry;
			newEntry.prev = tailEntry;
		}
		this.tail = newEntry;
		map.put(key, newEntry);
		return null;
	}
}
