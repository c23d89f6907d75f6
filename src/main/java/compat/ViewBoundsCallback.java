package compat;

import android.view.View;

/**
 * The bounds a layout manager checks its children against (as RecyclerView's ViewBoundsCheck
 * callback): the children, the content edges and each child's decorated start/end.
 */
public interface ViewBoundsCallback {
    View getChildView(int hostIndex);

    int getRightEdge();

    int getLeftEdge();

    int getEndSpacing(View hostView);

    int getStartSpacing(View hostView);
}
