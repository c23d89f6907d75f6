package cache;

import androidx.core.util.Pair;

/**
 * A pair of two values: a view and its transition name, a holder and the header it loads, or the
 * first and second page of a spread. The other field names read the same two values: holder and
 * start are first, header and end are second.
 */
public class CacheEntry extends Pair<Object, Object> {
    public final Object holder;
    public final Object header;
    public final Object start;
    public final Object end;

    public CacheEntry(Object first, Object second) {
        super(first, second);
        this.holder = first;
        this.start = first;
        this.header = second;
        this.end = second;
    }
}
