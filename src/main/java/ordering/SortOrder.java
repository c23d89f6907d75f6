package ordering;

import java.util.HashMap;

/**
 * Key-to-position map that SortComparator kind 1 sorts SortItems by; a key not in the map counts
 * as position 0.
 */
public final class SortOrder {
    public final HashMap positions = new HashMap();
}
