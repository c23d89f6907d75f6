package shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

/**
 * A corner radius in pixels, whatever the size of the shape (Material's AbsoluteCornerSize, which
 * is final, so this implements CornerSize the same way).
 */
public final class ReaderFloat implements CornerSize {
    public final float size;

    public ReaderFloat(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
