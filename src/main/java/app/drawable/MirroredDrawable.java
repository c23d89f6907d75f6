/*
 * Mirrors in two places that read the same layout direction: draw flips the canvas horizontally
 * around the bounds' centre, and getPadding swaps the left and right padding the wrapped drawable
 * reports.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Wraps a drawable and mirrors it (and its padding) in right-to-left layouts, so a popup
 * background pointing towards the scrollbar points the right way on both sides.
 */
public class MirroredDrawable extends DrawableWrapperCompat {

    public MirroredDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        if (needsMirroring()) {
            Rect bounds = getBounds();
            canvas.save();
            // Flips x around the bounds' centre; with left 0 and right 100 the pivot is 50, so
            // x=10 draws at 90. The save/restore pair keeps the flip from reaching later drawing.
            canvas.scale(-1, 1, (bounds.left + bounds.right) / 2f, 0);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        super.onLayoutDirectionChanged(layoutDirection);
        // Returning true reports that the drawable looks different after the change, so it is
        // redrawn.
        return true;
    }

    @Override
    public boolean isAutoMirrored() {
        return true;
    }

    @Override
    public boolean getPadding(Rect padding) {
        boolean hasPadding = super.getPadding(padding);
        // Swaps only after super has filled padding; the returned flag is the wrapped drawable's
        // own.
        if (needsMirroring()) {
            int left = padding.left;
            padding.left = padding.right;
            padding.right = left;
        }
        return hasPadding;
    }

    private boolean needsMirroring() {
        return DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }
}
