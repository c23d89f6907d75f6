package geometry;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayDeque;

/**
 * Reuses the Matrix and RectF objects the tiled page view needs for each fit computation.
 * Objects are taken with obtain*, given back with recycle*, and a recycled object may be handed
 * out again at once, so callers must not keep it.
 */
public final class GraphicsPool {
    public static final ArrayDeque<Matrix> MATRICES = new ArrayDeque<>();
    public static final ArrayDeque<RectF> RECTS = new ArrayDeque<>();

    private GraphicsPool() {
    }

    public static synchronized Matrix obtainMatrix() {
        Matrix matrix = MATRICES.poll();
        if (matrix == null) {
            return new Matrix();
        }
        matrix.reset();
        return matrix;
    }

    /** A rectangle from (0, 0) to (width, height). */
    public static synchronized RectF obtainRect(float width, float height) {
        RectF rect = RECTS.poll();
        if (rect == null) {
            return new RectF(0.0F, 0.0F, width, height);
        }
        rect.set(0.0F, 0.0F, width, height);
        return rect;
    }

    public static synchronized void recycleMatrix(Matrix matrix) {
        if (matrix != null && MATRICES.size() < 16) {
            MATRICES.offer(matrix);
        }
    }

    public static synchronized void recycleRect(RectF rect) {
        if (rect != null && RECTS.size() < 16) {
            RECTS.offer(rect);
        }
    }
}
