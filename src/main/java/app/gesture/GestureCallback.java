package app.gesture;

/** What the reader's page gestures need from the page loader: how many single pages there are. */
public interface GestureCallback {
    int getPageCount();
}
