package app.gesture;

/**
 * What the reader's page gestures need from the page loader: how many single pages there are. The
 * webtoon strip (InfiniteScrollView) takes the same provider as its ImageProvider.
 */
public interface GestureCallback extends gesture.ImageProvider {
    int getPageCount();
}
