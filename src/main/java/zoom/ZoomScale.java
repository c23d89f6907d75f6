package zoom;

/**
 * One pinch gesture on the page grid: mode 0 spreads (fewer, larger columns), mode 1 pinches in
 * (more columns). scale is the gesture's product of scale factors, starting at 1. getFactor() is
 * its progress from 0 to 1: a spread is complete at twice the size, a pinch at half.
 */
public final class ZoomScale {
    public final int mode;
    public float scale;

    public ZoomScale(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void update(float factor) {
        this.scale *= factor;
    }

    public final float getFactor() {
        float progress = this.mode == 0 ? this.scale - 1.0F : (1.0F - this.scale) * 2.0F;
        return Math.max(0.0F, Math.min(1.0F, progress));
    }
}
