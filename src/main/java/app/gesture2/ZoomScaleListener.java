/*
 * Relays each scale-gesture callback to whatever listener the recycler view's scaleListener field
 * holds at that moment, so replacing that field redirects the very next callback.
 */
package app.gesture2;

import android.view.ScaleGestureDetector;

import br.com.telbetix.leitor_manga.views.zoom_recyclerview.ZoomRecyclerView;

/**
 * Forwards scale gestures to the listener currently set on the recycler view.
 */
public final class ZoomScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final ZoomRecyclerView recyclerView;

    public ZoomScaleListener(ZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = recyclerView.scaleListener;
        if (onScaleGestureListener != null) {
            return onScaleGestureListener.onScale(scaleGestureDetector);
        }
        // With no listener set, returning false from onScale tells ScaleGestureDetector not to
        // consume the event, so its scale factor keeps accumulating.
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = recyclerView.scaleListener;
        if (onScaleGestureListener != null) {
            return onScaleGestureListener.onScaleBegin(scaleGestureDetector);
        }
        // Returning false from onScaleBegin makes the detector ignore the rest of this gesture, so
        // no onScale or onScaleEnd calls follow.
        return false;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = recyclerView.scaleListener;
        if (onScaleGestureListener != null) {
            onScaleGestureListener.onScaleEnd(scaleGestureDetector);
        }
    }
}
