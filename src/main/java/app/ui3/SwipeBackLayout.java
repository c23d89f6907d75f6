/*
 * Lays out a fragment's root view in a FrameLayout with a ViewDragHelper that tracks drags
 * starting from the left edge, and paints a scrim over the strip the content uncovers as it moves
 * right. Touch events reach the helper through onInterceptTouchEvent and onTouchEvent,
 * computeScroll keeps a released drag settling frame by frame, and onDraw sizes the scrim from the
 * content's left position whenever dragOffset is nonzero.
 */
package app.ui3;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

import app.prefs2.PreferenceStore;
import app.sheetdrag.DragCallback;

/**
 * Layout wrapping a screen's content with a swipe-back drag gesture
 * and a scrim drawn to the left of the dragged content.
 */
public final class SwipeBackLayout extends FrameLayout {

    public final float scrimAlpha;
    public boolean swipeEnabled;
    public float dragOffset;
    // Owning fragment.
    public final Fragment fragment;
    // The wrapped content (the screen's own root View).
    public final View content;
    // Screen width; updated in onConfigurationChanged.
    public int width;
    public final ViewDragHelper dragHelper;
    public final Paint scrimPaint;

    public SwipeBackLayout(Fragment fragment, View content) {
        super(fragment.requireContext());
        this.scrimAlpha = 0.8f;
        this.swipeEnabled = true;
        this.dragOffset = 0.0f;

        DragCallback callback = new DragCallback(2, this);
        this.fragment = fragment;
        this.content = content;
        setWillNotDraw(false);
        width = getResources().getDisplayMetrics().widthPixels;
        // Velocity threshold of 400dp per second.
        float dragThreshold = 400.0f * getResources().getDisplayMetrics().density;

        // Sensitivity 1.0 keeps the helper's standard touch slop; EDGE_LEFT means only drags
        // starting at the left edge are tracked, and turning off motion splitting keeps
        // multi-finger input from reaching separate children.
        ViewDragHelper helper = ViewDragHelper.create(this, 1.0f, callback);
        this.dragHelper = helper;
        helper.setMinVelocity(dragThreshold);
        helper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        setMotionEventSplittingEnabled(false);
        Paint paint = new Paint();
        this.scrimPaint = paint;
        paint.setColor(PreferenceStore.isDarkTheme(getContext()) ? -16777216 : -1);
        // The alpha becomes (int)(0.8 × 255) = 204, whichever color isDarkTheme picked.
        scrimPaint.setAlpha((int) (scrimAlpha * 255.0f));
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // While continueSettling returns true, another animation frame is requested so the
        // settling drag keeps moving.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        width = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (dragOffset != 0.0f) {
            // Covers x from 0 to the content's left edge; with the content's left at 300 px the
            // scrim spans 0 to 300 across the full height.
            canvas.drawRect(0.0f, 0.0f, content.getLeft(), getMeasuredHeight(), scrimPaint);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // An exception from the helper is reported as no interception, letting the touch pass to
        // children.
        try {
            return this.dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            // Returning true keeps this view receiving the rest of the gesture; an
            // IllegalArgumentException from the helper ends it with false.
            this.dragHelper.processTouchEvent(event);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
