package br.com.telbetix.leitor_manga.views.reader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import imagefit.ImageFitMode;

/**
 * The reader's page view: an ImageView that fits its drawable by an ImageFitMode and lets the
 * user zoom (pinch, double tap) and pan the zoomed page. The fit is the base matrix; zoom and pan
 * sit on top of it, so a new fit mode or a new drawable keeps working the same way.
 * In the reader (inReader), a pan that reaches the page's edge hands the gesture back to the
 * pager, so the next page can be swiped in.
 */
public class PinchImageView extends AppCompatImageView {
    public static final float MAX_ZOOM = 4f;
    public static final float DOUBLE_TAP_ZOOM = 2.5f;

    // Spreads (wider than tall) are fitted to the height, to be read half by half.
    public boolean doublePageSplit;
    public boolean inReader = true;
    public ImageFitMode fitMode = ImageFitMode.CENTER_INSIDE;

    public Matrix baseMatrix;
    public Matrix zoomMatrix;
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final float[] values = new float[9];
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public ValueAnimator zoomAnimator;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in: back to the fit. At the fit: zoom in on the tapped point.
                if (getScale() > 1.01f) {
                    animateZoomTo(1f, getWidth() / 2f, getHeight() / 2f);
                } else {
                    animateZoomTo(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                panBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setImageFitMode(ImageFitMode mode) {
        fitMode = mode == null ? ImageFitMode.CENTER_INSIDE : mode;
        refresh();
    }

    public void setInReader(boolean inReader) {
        this.inReader = inReader;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    /** The zoom on top of the fit (1 = fitted). */
    public float getScale() {
        if (zoomMatrix == null) {
            return 1f;
        }
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Computes the fit again for the current drawable, view size and fit mode; keeps the zoom. */
    public void refresh() {
        if (baseMatrix == null) {
            // Called by ImageView's constructor before this class has set its fields.
            return;
        }
        Drawable drawable = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            ImageFitMode mode = fitMode;
            if (mode == ImageFitMode.FIT_AUTO) {
                // A portrait page on a landscape screen is fitted to the width and scrolled down.
                mode = dh > dw && vw > vh ? ImageFitMode.FIT_WIDTH : ImageFitMode.CENTER_INSIDE;
            } else if (mode == ImageFitMode.WEBTOON) {
                mode = ImageFitMode.FIT_WIDTH;
            }
            if (inReader && doublePageSplit && dw > dh && mode != ImageFitMode.FIT_WIDTH) {
                mode = ImageFitMode.FIT_HEIGHT;
            }
            float scale;
            switch (mode) {
                case FIT_WIDTH:
                    scale = vw / dw;
                    break;
                case FIT_HEIGHT:
                    scale = vh / dh;
                    break;
                default:
                    scale = Math.min(vw / dw, vh / dh);
                    break;
            }
            // Centred on an axis where the page is smaller than the view, else from its start.
            float dx = Math.max(0f, (vw - dw * scale) / 2f);
            float dy = Math.max(0f, (vh - dh * scale) / 2f);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
        }
        applyMatrix();
    }

    /** Back to the fit at once. */
    public void reset() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        if (zoomMatrix != null) {
            zoomMatrix.reset();
        }
        refresh();
    }

    /** Drops the zoom and pan (no animation); the fit stays as computed. */
    public void resetScale() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            applyMatrix();
        }
    }

    /** Zooms back to the fit with an animation (used when the page leaves the screen). */
    public void resetZoom() {
        if (getScale() > 1.01f && isAttachedToWindow()) {
            animateZoomTo(1f, getWidth() / 2f, getHeight() / 2f);
        } else {
            resetScale();
        }
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_ZOOM, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    public void panBy(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = getParent();
        if (parent != null && inReader) {
            // At the edge in the direction of the pan, the pager may take the gesture over.
            RectF rect = displayRect;
            boolean atEdge = rect.width() <= getWidth() + 1
                    || (dx > 0 && rect.left >= -1) || (dx < 0 && rect.right <= getWidth() + 1);
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    public void animateZoomTo(float target, final float focusX, final float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(200L);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float scale = getScale();
            zoomMatrix.postScale(value / scale, value / scale, focusX, focusY);
            applyMatrix();
        });
        zoomAnimator.start();
    }

    /** Base fit times zoom, with the page kept on screen: centred if smaller, no gaps if larger. */
    public void applyMatrix() {
        if (baseMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (drawable != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float dx = clampOffset(displayRect.left, displayRect.right, getWidth());
            float dy = clampOffset(displayRect.top, displayRect.bottom, getHeight());
            if (dx != 0f || dy != 0f) {
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
                displayRect.offset(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
        invalidate();
    }

    private static float clampOffset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (zoomAnimator != null) {
                zoomAnimator.cancel();
                zoomAnimator = null;
            }
            // A zoomed page keeps the gesture until a pan reaches its edge.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f);
            }
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}
