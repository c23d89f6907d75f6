package app.overscroll;

/**
 * Follows the overscroll of a list at its first or last page (app.snap.OverScrollBounceHelper): state 1
 * dragging past the start, 2 past the end, 3 springing back after release, 0 at rest; offset is the
 * list's shift in pixels, positive at the start and negative at the end.
 */
public interface OverScrollListener {
    void onOverScroll(int state, float offset);
}
