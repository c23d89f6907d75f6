/*
 * Turns touch gestures on a WebtoonScalableView into zoom, pan, fling and tap-zone actions. A
 * double tap animates the scale through ZoomAnimatorListener. Drags and flings move the view's
 * matrix and then call clampAndApplyMatrix. Taps and long presses are mapped to a 3x3 grid of
 * TapZone values and reported to the view's displayZoneListener as an ActionCallback. This object
 * is also the Runnable that advances a fling frame by frame, and the tap handler checks the same
 * scroller so it can ignore taps while a fling runs.
 */
package app.gesture;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import br.com.telbetix.leitor_manga.views.webtoon.WebtoonScalableView;

import app.callback.ActionCallback;

import touch.TapZone;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener implements Runnable {
    public final WebtoonScalableView view;

    public GestureListener(WebtoonScalableView view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        WebtoonScalableView view = this.view;
        // Only an exact scale of 1 zooms in to 3.2. Any other scale, such as 1.5 after a pinch,
        // animates back to 1.
        float targetZoom = WebtoonScalableView.scaleOf(view) == 1.0f ? 3.2f : 1.0f;

        ValueAnimator animator = ValueAnimator.ofFloat(WebtoonScalableView.scaleOf(view), targetZoom);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        // Each frame hands the animated scale and the tap point to zoomTo, so the zoom stays
        // anchored where the user tapped.
        animator.addUpdateListener(new ZoomAnimatorListener(this, animator, event));
        animator.start();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        WebtoonScalableView view = this.view;
        // The scroller starts from the current translation and is bounded by contentBounds. It
        // only computes positions, and nothing moves until run is posted.
        view.scroller.fling(
                (int) WebtoonScalableView.transXOf(view),
                (int) WebtoonScalableView.transYOf(view),
                (int) velocityX,
                (int) velocityY,
                (int) view.contentBounds.left,
                (int) view.contentBounds.right,
                (int) view.contentBounds.top,
                (int) view.contentBounds.bottom
        );
        view.postOnAnimation(this);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        WebtoonScalableView view = this.view;
        if (view.displayZoneListener == null) {
            super.onLongPress(event);
            return;
        }
        // Thirds of the view choose the column and the row. With width 900, x below 300 is left, x
        // above 600 is right, and exactly 300 or 600 falls in the center column. Rows follow the
        // same rule on height.
        if (x < view.getWidth() / 3.0f) {
            if (y < view.getHeight() / 3.0f) {
                ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.TOP_LEFT);
            } else if (y > (view.getHeight() / 3.0f) * 2.0f) {
                ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.BOTTOM_LEFT);
            } else {
                ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.CENTER_LEFT);
            }
        } else if (x > (view.getWidth() / 3.0f) * 2.0f) {
            if (y < view.getHeight() / 3.0f) {
                ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.TOP_RIGHT);
            } else if (y > (view.getHeight() / 3.0f) * 2.0f) {
                ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.BOTTOM_RIGHT);
            } else {
                ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.CENTER_RIGHT);
            }
        } else if (y < view.getHeight() / 3.0f) {
            ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.TOP_CENTER);
        } else if (y > (view.getHeight() / 3.0f) * 2.0f) {
            ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.BOTTOM_CENTER);
        } else {
            ((ActionCallback) view.displayZoneListener).onZoneLongPressed(TapZone.CENTER_CENTER);
        }
        super.onLongPress(event);
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        WebtoonScalableView view = this.view;
        // At scale 1 or below, returning false leaves the drag unhandled, so the view is not
        // panned.
        if (WebtoonScalableView.scaleOf(view) <= 1.0f) {
            return false;
        }
        // GestureDetector reports distance as the previous position minus the current one, so the
        // values are negated to move the content with the finger.
        view.matrix.postTranslate(-distanceX, -distanceY);
        view.clampAndApplyMatrix();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        WebtoonScalableView view = this.view;
        // Taps are ignored while a fling is still running, and nothing is reported when there is
        // no listener.
        if (view.displayZoneListener != null && view.scroller.isFinished()) {
            float x = event.getX();
            float y = event.getY();
            if (x < view.getWidth() / 3.0f) {
                // When zoomed in, a tap in a side column calls scrollByDirection (1 on the left, 2
                // on the right) instead of reporting a zone. Taps in the center column report
                // zones at any scale.
                if (WebtoonScalableView.scaleOf(view) > 1.0f) {
                    view.scrollByDirection(1);
                } else if (y < view.getHeight() / 3.0f) {
                    ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.TOP_LEFT);
                } else if (y > (view.getHeight() / 3.0f) * 2.0f) {
                    ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.BOTTOM_LEFT);
                } else {
                    ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.CENTER_LEFT);
                }
            } else if (x > (view.getWidth() / 3.0f) * 2.0f) {
                if (WebtoonScalableView.scaleOf(view) > 1.0f) {
                    view.scrollByDirection(2);
                } else if (y < view.getHeight() / 3.0f) {
                    ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.TOP_RIGHT);
                } else if (y > (view.getHeight() / 3.0f) * 2.0f) {
                    ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.BOTTOM_RIGHT);
                } else {
                    ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.CENTER_RIGHT);
                }
            } else if (y < view.getHeight() / 3.0f) {
                ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.TOP_CENTER);
            } else if (y > (view.getHeight() / 3.0f) * 2.0f) {
                ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.BOTTOM_CENTER);
            } else {
                ((ActionCallback) view.displayZoneListener).onZoneTapped(TapZone.CENTER_CENTER);
            }
        }
        return super.onSingleTapConfirmed(event);
    }

    @Override
    public final void run() {
        WebtoonScalableView view = this.view;
        if (view.scroller.computeScrollOffset()) {
            // Translating by the gap between the scroller's position and the current translation
            // moves the matrix to the fling position. Reposting continues the loop until
            // computeScrollOffset reports that the fling is finished.
            view.matrix.postTranslate(view.scroller.getCurrX() - WebtoonScalableView.transXOf(view), view.scroller.getCurrY() - WebtoonScalableView.transYOf(view));
            view.clampAndApplyMatrix();
            view.postOnAnimation(this);
        }
    }
}
