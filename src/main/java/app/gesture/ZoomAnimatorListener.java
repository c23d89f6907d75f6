/*
 * Runs each frame of the double-tap zoom animation started by GestureListener, passing the current
 * animated scale and the tap point to zoomTo.
 */
package app.gesture;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import br.com.telbetix.leitor_manga.views.webtoon.WebtoonScalableView;

public final class ZoomAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final GestureListener gestureListener;
    public final ValueAnimator animator;
    public final MotionEvent event;

    public ZoomAnimatorListener(GestureListener gestureListener, ValueAnimator animator, MotionEvent event) {
        this.gestureListener = gestureListener;
        this.animator = animator;
        this.event = event;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        GestureListener gestureListener = this.gestureListener;
        // The value is read from the animator given at construction, which is the one this
        // listener is registered on. The stored tap event keeps every frame anchored at the
        // original point.
        float value = (Float) animator.getAnimatedValue();
        float x = event.getX();
        float y = event.getY();

        WebtoonScalableView webtoonScalableView = gestureListener.view;
        webtoonScalableView.zoomTo(value, x, y);
    }
}
