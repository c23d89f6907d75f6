package pager;

/**
 * Follows an over-scroll past the first or last page: position is the over-scroll state (1 pulling
 * at the start, 2 at the end, 3 released) and currentOffset how far it is pulled.
 */
public interface ViewListener {
    void onPageScrolled(int position, float currentOffset);
}
