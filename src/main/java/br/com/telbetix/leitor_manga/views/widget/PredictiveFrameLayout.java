/*
 * Frame layout that lets its content child be dragged when a touch starts in a band along any
 * edge, and paints a scrim whose alpha follows the drag. Touches starting elsewhere pass to the
 * children. Edge touches go to a ViewDragHelper whose callbacks live in DragCallback, and
 * computeScroll keeps its settle animation running. The back key and other dismiss paths go
 * through dismiss, which forwards to the DismissListener.
 */
package br.com.telbetix.leitor_manga.views.widget;

import outline.ClipOutlineProvider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;
import app.sheetdrag.DragCallback;
import math.RangeMapper;
import app.prefs2.PreferenceStore;
import app.ui5.AlphaOutlineProvider;
import app.ui5.DismissListener;

import br.com.telbetix.leitor_manga.utils.Utils;

public class PredictiveFrameLayout extends FrameLayout {

    public boolean enabled = true;
    public final ViewDragHelper dragHelper;
    public View content;

    public int screenWidth;

    public DismissListener dismissListener;

    public final float xdpi;
    /**
     * Edge band widths in pixels, indexed left, top, right, bottom: 20, 40, 20 and 60 dp.
     */
    public final float[] edgePadding;

    public final Paint scrimPaint;

    public final float dismissThreshold = .8f;
    public final float edgeSwipeWidth;
    public final float edgeSwipeHeight;
    /**
     * Set by isEdgeTouch: true when the touch began in the top or bottom band, false for the left
     * or right band.
     */
    public boolean fromBottomEdge = false;
    public boolean clampScrimAlpha = false;
    public float maxScrimAlpha = 1f;

    public PredictiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        DragCallback dragCallback = new DragCallback(3, this);

        // A ViewGroup skips onDraw unless this is cleared, and onDraw is what paints the scrim.
        setWillNotDraw(false);
        setClipToOutline(true);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        xdpi = displayMetrics.xdpi;

        float scrollSpeed = 400f;
        // 400 dp per second in pixels, for example 1200 px/s at density 3. The drag helper treats
        // slower flings as having zero velocity.
        float minimumSpeed = scrollSpeed * getResources().getDisplayMetrics().density;

        edgePadding = new float[]{
                Utils.dpToPx(getContext(), 20),
                Utils.dpToPx(getContext(), 40),
                Utils.dpToPx(getContext(), 20),
                Utils.dpToPx(getContext(), 60)
        };

        edgeSwipeWidth = Utils.dpToPx(150);
        edgeSwipeHeight = Utils.dpToPx(15);

        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
        dragHelper.setMinVelocity(minimumSpeed);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);

        setMotionEventSplittingEnabled(false);

        scrimPaint = new Paint();
        scrimPaint.setColor(PreferenceStore.isDarkTheme(getContext()) ? Color.BLACK : Color.WHITE);
        // The scrim starts fully transparent, black on a dark theme and white otherwise.
        scrimPaint.setAlpha(0);
    }

    // ---------- helpers ----------
    public static void applyDragOffset(PredictiveFrameLayout page, float dragInfo) {
        // Zero drag installs one outline provider and a positive value installs an alpha-based
        // one. A negative value leaves the current outline in place.
        if (dragInfo == 0f) {
            page.content.setOutlineProvider(new ClipOutlineProvider(1, page));
        } else if (dragInfo > 0f) {
            page.content.setOutlineProvider(new AlphaOutlineProvider(page, dragInfo));
        }

        float mapped = RangeMapper.mapRange(page.dismissThreshold, 0f, dragInfo, 0f);
        // With clamping on, the value is kept within 0..maxScrimAlpha and the cap is then lowered
        // to it. Across calls the alpha can therefore only decrease until maxScrimAlpha is set
        // again.
        if (page.clampScrimAlpha) {
            mapped = Math.min(Math.max(mapped, 0f), page.maxScrimAlpha);
            page.maxScrimAlpha = mapped;
        }
        // Alpha 0..1 maps to 0..255, truncated: 0.5 gives 127.
        page.scrimPaint.setAlpha((int) (mapped * 255));

        Rect rect = new Rect();
        rect.set(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        page.invalidate(rect);
    }

    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // True while a settle animation runs. Each frame re-posts an invalidate, so computeScroll
        // is called again until the animation ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, down and up alike, is consumed; only the up event calls dismiss.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The scrim spans the content's measured width and this layout's height. content must
        // already be set by onViewAdded.
        canvas.drawRect(0, 0, content.getMeasuredWidth(), getMeasuredHeight(), scrimPaint);
    }

    public final boolean isEdgeTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Bands are checked left, right, top, bottom, so a corner touch counts as a side touch. At
        // density 2, the right band of a 1080 px wide view begins past 1080 - 40 = 1040.
        if (x < edgePadding[0]) {
            fromBottomEdge = false;
            return true;
        } else if (x > getWidth() - edgePadding[2]) {
            fromBottomEdge = false;
            return true;
        } else if (y < edgePadding[1]) {
            fromBottomEdge = true;
            return true;
        } else if (y > getHeight() - edgePadding[3]) {
            fromBottomEdge = true;
            return true;
        }

        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // A down outside every edge band is never intercepted, so the children handle that
        // gesture. Otherwise the drag helper decides whether to take it over.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isEdgeTouch(event)) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The content pivots vertically around the finger while dragging and returns to its center
        // on release.
        content.setPivotY(event.getY());

        //se for dentro da borda
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down is claimed only for edge touches, so other gestures send no further events
            // here.
            if (isEdgeTouch(event)) {
                dragHelper.processTouchEvent(event);
                return true;
            }

            return false;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dragHelper.processTouchEvent(event);
            content.setPivotY(content.getHeight() / 2f);
            return true;
        }

        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);

        // The most recently added child becomes the dragged content.
        content = child;

        // This flag allows the view to be rounded by the outlineProvider
        content.setClipToOutline(true);
    }

    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
