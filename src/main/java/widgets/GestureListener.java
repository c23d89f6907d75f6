package widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

import br.com.telbetix.leitor_manga.views.webtoon.InfiniteScrollView;

/**
 * Pan and fling handler of the webtoon strip (kind 1, InfiniteScrollView). A drag moves the strip
 * vertically and, when zoomed in, the pages sideways; a fling runs the view's OverScroller, which
 * run() follows one frame at a time.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener implements Runnable {
    public final InfiniteScrollView view;
    public final int kind;

    public GestureListener(InfiniteScrollView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // A touch stops a running fling where it is.
        view.scroller.forceFinished(true);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        InfiniteScrollView view = this.view;
        view.scrollPosition += distanceY;
        // Sideways the pages move at most half of the width they overflow, as in ScaleListener.
        float drift = Math.max(0f, (view.zoom * view.getWidth() - view.getWidth()) / 2f);
        view.horizontalOffset = Math.max(-drift, Math.min(drift, view.horizontalOffset - distanceX));
        view.invalidate();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        InfiniteScrollView view = this.view;
        // The scroller runs on the scroll position, so a downward fling (positive velocity) scrolls
        // back up the strip.
        view.scroller.fling(0, (int) view.scrollPosition, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        view.postOnAnimation(this);
        return true;
    }

    @Override
    public final void run() {
        InfiniteScrollView view = this.view;
        if (view.scroller.computeScrollOffset()) {
            view.scrollPosition = view.scroller.getCurrY();
            view.invalidate();
            view.postOnAnimation(this);
        }
    }
}
