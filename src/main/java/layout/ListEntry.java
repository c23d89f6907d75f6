package layout;

/**
 * An item of a lookup list kept sorted by position.
 */
public final class ListEntry {
    public int position;
}
