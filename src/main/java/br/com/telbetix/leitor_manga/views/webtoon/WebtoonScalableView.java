/*
 * Zooms and pans the first child by keeping a Matrix and copying its scale and translation onto
 * the child's scale and translation properties. Each touch goes to a GestureDetector and a
 * ScaleGestureDetector before normal dispatch. A pinch runs onScale, then zoomTo, then
 * clampAndApplyMatrix, which keeps the translation inside contentBounds; those bounds come from
 * the new scale and a pivot at the view centre set in onMeasure. Below scale 1 the child is made
 * taller so that, once shrunk, it still covers the view, and the vertical clamp correction is
 * passed to the child as a scroll. scrollByDirection pans sideways with an animator or pages a
 * RecyclerView child vertically.
 */
package br.com.telbetix.leitor_manga.views.webtoon;

import app.pager.AnimationInterpolator;

import animation.PageScrollAnimator;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import app.gesture.GestureListener;
import app.gesture.DisplayZoneTouchListener;

public class WebtoonScalableView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    public static final AnimationInterpolator DEFAULT_INTERPOLATOR = new AnimationInterpolator(2);
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final OverScroller scroller;
    public DisplayZoneTouchListener displayZoneListener;
    public final Matrix matrix;
    /**
     * Cached copy of matrix values read by getScale, getTransX and getTransY; it is only refreshed
     * by clampAndApplyMatrix, so it lags behind the matrix between postScale and that refresh.
     */
    public final float[] matrixValues;
    /**
     * Allowed range of the effective translation (getTransX/getTransY), recomputed by zoomTo for
     * each new scale.
     */
    public final RectF contentBounds = new RectF();
    /**
     * Vertical correction from the last clamp; below scale 1 it is handed to the child as a scroll
     * and then zeroed, and onScaleEnd also zeroes it.
     */
    public int pendingScrollY;
    public boolean zoomEnabled = true;
    /**
     * Centre of this view, set in onMeasure; both are zero until the first measure.
     */
    public float pivotX, pivotY;
    /**
     * Child's hit rectangle, captured only while scale is below 1 and used by dispatchTouchEvent
     * to redirect touches outside it.
     */
    public final Rect hitRect = new Rect();

    public WebtoonScalableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        scroller = new OverScroller(context);
        matrix = new Matrix();
        matrixValues = new float[9];
        // A new Matrix is identity, so the cache starts at scale 1 with no translation.
        matrix.getValues(this.matrixValues);
    }

    /**
     * Clicks on this container are not registered; any listener passed in is discarded.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener){}

    public void setDisplayZoneTouchListener(DisplayZoneTouchListener displayZoneListener) {
        this.displayZoneListener = displayZoneListener;
    }

    private float getScale() {
        return matrixValues[Matrix.MSCALE_X];
    }

    private float getTransX() {
        // Converts the matrix translation, which is about the origin, into one about pivotX: with
        // scale 2, MTRANS_X -540 and pivotX 540 the result is 0.
        return matrixValues[Matrix.MTRANS_X] + (getScale() - 1) * pivotX;
    }

    private float getTransY() {
        return matrixValues[Matrix.MTRANS_Y] + (getScale() - 1) * pivotY;
    }

    private View getTargetChild() {
        return getChildAt(0);
    }

    /**
     * The zoom is reset to 1 whenever it differs from 1, whether zoom is being enabled or
     * disabled.
     */
    public final void setZoomEnable(boolean value) {
        zoomEnabled = value;
        if (getScale() != 1f) {
            zoomTo(1f, pivotX, pivotY);
        }
    }

    public static float scaleOf(WebtoonScalableView v) {
        return v.getScale();
    }

    public static float transXOf(WebtoonScalableView v) {
        return v.getTransX();
    }

    public static float transYOf(WebtoonScalableView v) {
        return v.getTransY();
    }

    /**
     * postScale multiplies the current scale, so the relative factor is passed: going from 2 to 3
     * gives f2 = 1.5. Above 1, translation may range over ±pivot*(scale-1), e.g. pivotX 540 at
     * scale 2 allows -540..540. At 1 or below, x is pinned to 0 and y to one value, e.g. pivotY
     * 1000 at 0.5 gives -1000; exactly 1 pins both to 0.
     */
    public final void zoomTo(float newScale, float focusX, float focusY) {
        float curScale = getScale();
        float f2 = newScale / curScale;

        if (newScale > 1) {
            contentBounds.set(
                    pivotX * (1 - newScale),
                    pivotY * (1 - newScale),
                    pivotX * (newScale - 1),
                    pivotY * (newScale - 1)
            );
        } else {
            contentBounds.set(
                    0,
                    (pivotY - pivotY / newScale),
                    0,
                    (pivotY - pivotY / newScale)
            );
        }
        // Scaling about the gesture focus keeps that point still; the clamp that follows pulls the
        // result back inside contentBounds.
        matrix.postScale(f2, f2, focusX, focusY);
        clampAndApplyMatrix();
    }

    public final void clampAndApplyMatrix() {
        float dx = 0, dy = 0;
        // While the scroller is still running, the matrix is applied as it stands, with no
        // clamping and no new pendingScrollY.
        if (scroller.isFinished()) {
            matrix.getValues(matrixValues);

            if (getTransX() < contentBounds.left) {
                dx = contentBounds.left - getTransX();
            } else if (getTransX() > contentBounds.right) {
                dx = contentBounds.right - getTransX();
            }

            if (getTransY() < contentBounds.top) {
                dy = contentBounds.top - getTransY();
            } else if (getTransY() > contentBounds.bottom) {
                dy = contentBounds.bottom - getTransY();
            }
            pendingScrollY = (int) dy;
            matrix.postTranslate(dx, dy);
            matrix.getValues(matrixValues);
        } else {
            matrix.getValues(matrixValues);
        }

        // Below scale 1 the child's layout height becomes height/scale, so its scaled height
        // equals this view's: 2000 at scale 0.5 becomes 4000.
        int h = getHeight();
        if (getScale() < 1) {
            h = (int) (h / getScale());
        }

        final View target = getTargetChild();
        if (target != null) {
            target.setScaleX(getScale());
            target.setScaleY(getScale());
            target.setTranslationX(getTransX());
            target.setTranslationY(getTransY());
            // Layout is only requested when the height actually changes, not on every zoom step.
            if (h != target.getHeight()) {
                target.getLayoutParams().height = h;
                target.requestLayout();
            }
            // Once shrunk, the vertical clamp correction is applied to the child as content
            // scrolling, and the child's hit rect is stored for touch redirection.
            if (getScale() < 1) {
                target.getHitRect(hitRect);
                target.scrollBy(0, pendingScrollY);
                pendingScrollY = 0;
            }
        }
    }

    /**
     * Directions 1 and 2 pan by one view width, positive and negative. Directions 3 and 4 scroll
     * the child by one screen of content, and any other value does nothing. Vertical distance here
     * is always 0, so for a non-zero width the duration is (width/width + 1) * 300 = 600 ms, under
     * the 2000 ms cap.
     */
    public final void scrollByDirection(int direction) {
        if (direction == 1 || direction == 2) {
            int dx = 0;
            if (direction == 1) {
                dx = getWidth();
            } else if (direction == 2) {
                dx = -getWidth();
            }
            int absDx = Math.abs(dx);
            int absDy = Math.abs(0);
            boolean horizontal = absDx > absDy;
            int distance = horizontal ? absDx : absDy;

            float duration = (float) distance / (horizontal ? getWidth() : getHeight());

            // 300ms for each full screen of distance, on top of a 300ms base
            duration = (duration + 1) * 300;

            // the maximum duration possible for scrolling is set at 2000ms
            int scrollDuration = Math.min((int) duration, 2000);
            new PageScrollAnimator(this, dx, 0, scrollDuration)
                    .start();
        } else {
            // For directions other than 1 and 2 the first child must be a RecyclerView; this cast
            // requires it.
            RecyclerView recyclerView = (RecyclerView) getTargetChild();
            if (recyclerView == null) {
                return;
            }

            int dy;
            if (direction == 3) {
                // Dividing by scale turns one screen into content pixels: height 2000 at scale 2
                // scrolls 1000.
                dy = -(int) (getHeight() / getScale());
            } else if (direction == 4) {
                dy = (int) (getHeight() / getScale());
            } else {
                return;
            }
            recyclerView.smoothScrollBy(0, dy);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // With zoom disabled, or for a null event, the detectors are not fed and dispatch is
        // unchanged.
        if (!zoomEnabled || ev == null) {
            return super.dispatchTouchEvent(ev);
        }

        // A new touch stops a running fling so the content stays under the finger.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && scroller.computeScrollOffset()) {
            scroller.forceFinished(true);
        }

        // Both detectors see the event in its original coordinates, before any offset below.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);

        if (this.getScale() < 1) {
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            if (!hitRect.contains(touchX, touchY)) {
                // x becomes pivotX plus a third of the hit rect width: pivotX 540 with a 300-wide
                // rect sends the touch to x 640.
                ev.offsetLocation((pivotX - ev.getX()) + (hitRect.width() / 3f), 0f);
            }
        }

        if (scaleDetector.isInProgress()) {
            // During a pinch, children receive CANCEL instead of the real action, so they do not
            // act on the fingers as their own gesture.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        pivotX = (float) getMeasuredWidth() / 2;
        pivotY = (float) getMeasuredHeight() / 2;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        final float fromScale = getScale();
        // The new scale is held within 0.5..4: at 3.5 with factor 1.3 the product 4.55 becomes 4.
        final float toScale = Math.min(Math.max(fromScale * detector.getScaleFactor(), 0.5f), 4f);
        zoomTo(toScale, detector.getFocusX(), detector.getFocusY());

        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        pendingScrollY = 0;
    }
}
