package app.blur;

import android.graphics.drawable.Drawable;

/**
 * Settings of one BlurOverlayView, returned by setupWith: blur radius in pixels, the drawable drawn
 * under the captured views (the decor's own background) and the tint drawn over the blur.
 */
public final class BlurParams {
    public final BlurOverlayView view;
    public float radius;
    public Drawable background;
    public int overlayColor;

    public BlurParams(BlurOverlayView view) {
        this.view = view;
    }

    public final void setOverlayColor(int color) {
        this.overlayColor = color;
        this.view.invalidate();
    }
}
