package entries;

/**
 * An item that SortComparator kind 1 orders by the position its key has in a SortOrder.
 */
public interface SortItem {

    Object getKey();
}
