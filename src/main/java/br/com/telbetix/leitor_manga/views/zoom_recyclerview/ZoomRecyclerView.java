/*
 * RecyclerView that feeds every touch event to a pinch-scale detector, whose callbacks go to a
 * ZoomScaleListener built around this view.
 */
package br.com.telbetix.leitor_manga.views.zoom_recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

import app.gesture2.ZoomScaleListener;



public class ZoomRecyclerView extends RecyclerView {

    public final ScaleGestureDetector scaleDetector;
    public ScaleGestureDetector.OnScaleGestureListener scaleListener;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        // Turning off quick scale means only a two-finger pinch starts scaling, not a
        // double-tap-and-drag.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        super.setItemAnimator(animator);
    }

    public void setOnScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        this.scaleListener = listener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // The detector sees each event first. When no animation runs, the non-short-circuit |
        // still passes the event to the list, and the result is true if either of them handled it.
        boolean handledByScale = scaleDetector.onTouchEvent(event);
        // While items are animating, touches only go to the scale detector
        return (itemAnimator != null && itemAnimator.isRunning()) ? handledByScale : handledByScale | super.dispatchTouchEvent(event);
    }
}
