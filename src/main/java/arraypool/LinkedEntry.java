package arraypool;

/**
 * Entry of the array pool's grouped linked map; a new entry is linked to itself.
 */
public final class LinkedEntry {
    public final Object key;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
