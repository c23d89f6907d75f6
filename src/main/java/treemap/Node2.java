/*
 * A map entry that is both a tree node, with parent, left, right and height, and a member of a
 * circular doubly linked list through prev and next. The no-argument constructor makes a sentinel
 * whose links point to itself; the other constructor splices a new node between the given
 * neighbours.
 */
package treemap;

import java.util.Map;

public final class Node2 implements Map.Entry {
    public final boolean allowNullValue;
    public final Object key;
    public int height;
    public Node2 left;
    public Node2 next;
    public Node2 parent;
    public Node2 prev;
    public Node2 right;
    public Object value;

    /**
     * Follows the Map.Entry contract: the node equals any Map.Entry whose key and value are both
     * equal, with two nulls counted as equal.
     */
    @Override
    public final boolean equals(Object other) {
        boolean z = true;
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        Object ownKey = this.key;
        if (ownKey == null) {
            if (entry.getKey() != null) {
                return false;
            }
        } else if (!ownKey.equals(entry.getKey())) {
            return false;
        }
        Object ownValue = this.value;
        if (ownValue == null) {
            if (entry.getValue() != null) {
                z = false;
            }
        } else {
            z = ownValue.equals(entry.getValue());
        }
        return z;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.value;
    }

    /**
     * Returns the key hash XOR the value hash, with null counting as 0: key "a" (hash 97) with a
     * null value gives 97.
     */
    @Override
    public final int hashCode() {
        int i;
        int i2;
        Object ownKey = this.key;
        if (ownKey == null) {
            i = 0;
        } else {
            i = ownKey.hashCode();
        }
        Object ownValue = this.value;
        if (ownValue == null) {
            i2 = 0;
        } else {
            i2 = ownValue.hashCode();
        }
        return i ^ i2;
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object newValue) {
        Object oldValue;
        // A null value is refused unless the node was built to allow it, and the sentinel never
        // allows it.
        if (newValue != null || this.allowNullValue) {
            oldValue = this.value;
            this.value = newValue;
            return oldValue;
        }
        throw new NullPointerException("value == null");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }

    public Node2() {
        this.key = null;
        this.allowNullValue = false;
        // An empty list is the sentinel alone, with next and prev pointing back to itself.
        this.prev = this;
        this.next = this;
    }

    public Node2(boolean allowNullValue, Node2 parent, Object key, Node2 next, Node2 prev) {
        this.parent = parent;
        this.key = key;
        this.allowNullValue = allowNullValue;
        this.height = 1;
        this.next = next;
        this.prev = prev;
        // Neighbours are rewired after the node's own links are set, so the list stays consistent
        // only when prev and next are adjacent.
        prev.next = this;
        next.prev = this;
    }
}
