/*
 * Applies pinch zoom to an InfiniteScrollView by updating its zoom, scrollPosition and
 * horizontalOffset so the content point under the pinch focus stays under it, then invalidating
 * the view to redraw.
 */
package app.gesture;

import android.view.ScaleGestureDetector;

import br.com.telbetix.leitor_manga.views.webtoon.InfiniteScrollView;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final InfiniteScrollView scrollView;

    public ScaleListener(InfiniteScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        InfiniteScrollView scrollView = this.scrollView;
        float previousZoom = scrollView.zoom;
        float scaleFactor = detector.getScaleFactor();
        scrollView.zoom *= scaleFactor;
        // Zoom is clamped to the range 0.4 to 8 after multiplying, so a factor of 2 at zoom 6
        // gives 8.
        scrollView.zoom = Math.max(0.4f, Math.min(8f, scrollView.zoom));

        float previousVisualHeight = previousZoom * scrollView.getHeight();
        float newVisualHeight = scrollView.zoom * scrollView.getHeight();
        float focusY = detector.getFocusY();
        // Example: height 1000, zoom 1 to 2, focusY 500 and scroll 0 give 500 / 1000 * 2000 - 500
        // = 500.
        scrollView.scrollPosition = (focusY + scrollView.scrollPosition) / previousVisualHeight * newVisualHeight - focusY;

        float previousVisualWidth = previousZoom * scrollView.getWidth();
        float newVisualWidth = scrollView.zoom * scrollView.getWidth();
        float focusX = detector.getFocusX();
        float relativeX = (focusX - (scrollView.horizontalOffset + (scrollView.getWidth() - previousVisualWidth) / 2f)) / previousVisualWidth;
        // Example: width 1000, zoom 1 to 2, focusX 750 and offset 0 give relativeX 0.75 and a new
        // offset of 750 + 500 - 1500 = -250.
        scrollView.horizontalOffset = focusX - (scrollView.getWidth() - newVisualWidth) / 2f - relativeX * newVisualWidth;

        // The drift limit, here (2000 - 1000) / 2 = 500, stops either content edge from moving
        // inside the view.
        float horizontalDrift = Math.max(0f, (newVisualWidth - scrollView.getWidth()) / 2f);
        if (scrollView.horizontalOffset > horizontalDrift) {
            scrollView.horizontalOffset = horizontalDrift;
        }
        if (scrollView.horizontalOffset < -horizontalDrift) {
            scrollView.horizontalOffset = -horizontalDrift;
        }
        // Below zoom 1 the content is narrower than the view, so it is kept centered.
        if (scrollView.zoom < 1f) {
            scrollView.horizontalOffset = 0f;
        }

        scrollView.invalidate();
        return true;
    }
}
