/*
 * Draws a rotating arc driven by a ValueAnimator. start creates the animator, whose updates store
 * the angle in rotation and invalidate; draw reads rotation on each frame. stop cancels the
 * animator and drops it, so a later start builds a fresh one. The ring's size comes from the
 * bounds times scale, less half the stroke.
 */
package progress;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate spinner: a 270 degree arc turning once a second, centred in the bounds. The
 * constructor takes the stroke width in dp; setScale sets the diameter as a fraction of the
 * smaller side of the bounds (0.4 on a 200px cover gives an 80px ring).
 */
public final class SpinnerDrawable extends Drawable implements Animatable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public float scale = 1f;
    public float rotation;
    public ValueAnimator animator;

    public SpinnerDrawable(int strokeWidthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // dp are turned into pixels with the system density, so 4dp at density 2.5 gives a 10px
        // stroke.
        paint.setStrokeWidth(strokeWidthDp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the path, so half its width comes off the radius to keep the
        // ring inside the diameter. Bounds of 200x300, scale 0.4 and a 10px stroke give 200*0.4/2
        // - 5 = 35.
        float radius = Math.min(bounds.width(), bounds.height()) * scale / 2f - paint.getStrokeWidth() / 2f;
        // Empty or tiny bounds, or a stroke wider than the ring, leave nothing to draw.
        if (radius <= 0f) {
            return;
        }
        arcBounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        // Angle 0 is three o'clock in drawArc, so minus 90 starts the arc at twelve; the 90
        // degrees left open are the visible gap.
        canvas.drawArc(arcBounds, rotation - 90f, 270f, false, paint);
    }

    @Override
    public void start() {
        // A second start while the animator runs does nothing.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            rotation = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets the next start create a new animator.
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
