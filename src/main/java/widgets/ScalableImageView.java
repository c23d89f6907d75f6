package widgets;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page image drawn at a scale around a centre point given in source (bitmap) pixels: the shape of
 * the subsampling image view the webtoon page extends (source size, minimum scale, the pending
 * scale and centre that the next draw applies). The minimum scale fills the view's width or height,
 * whichever needs more, so a tall page fills the width and scrolls inside the view.
 */
public class ScalableImageView extends View {
    /** True once an image is set and the view has a size, so the scale can be worked out. */
    public boolean isReady;
    /** A running scale/centre animation; null when none, set to null when the scale is set directly. */
    public Animator pendingAnimation;
    /** The scale the next draw uses; 0 means the minimum scale. */
    public float targetScale;
    /** The source point the next draw puts at the view's centre; null means the image centre. */
    public PointF targetCenter;
    /** The last centre asked for, kept over a new layout. */
    public PointF currentCenter;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image) {
        bitmap = image;
        targetScale = 0;
        targetCenter = null;
        currentCenter = null;
        isReady = image != null && getWidth() > 0 && getHeight() > 0;
        requestLayout();
        invalidate();
    }

    public final int getSWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public final int getSHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public final float getMinScale() {
        int sWidth = getSWidth();
        int sHeight = getSHeight();
        if (sWidth == 0 || sHeight == 0) {
            return 1.0F;
        }
        return Math.max(getWidth() / (float) sWidth, getHeight() / (float) sHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isReady = bitmap != null && w > 0 && h > 0;
        if (currentCenter != null) {
            targetCenter = currentCenter;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || !isReady) {
            return;
        }
        float scale = targetScale > 0 ? targetScale : getMinScale();
        float centerX = targetCenter != null ? targetCenter.x : getSWidth() / 2.0F;
        float centerY = targetCenter != null ? targetCenter.y : getSHeight() / 2.0F;
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2.0F - centerX * scale, getHeight() / 2.0F - centerY * scale);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
