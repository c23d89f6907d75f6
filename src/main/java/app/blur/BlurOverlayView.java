/*
 * Draws a frosted-glass effect behind this overlay's children. Each draw renders the root into a
 * small reused bitmap, blurs that bitmap in place and stretches it back over the overlay under
 * params' tint. The capturing flag keeps the overlay out of its own capture. setupWith must be
 * called before anything is drawn.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-size overlay that draws a blurred copy of a root view (the window's decor) under a tint.
 * The root is captured at 1/8 scale, blurred with a box blur and drawn scaled back up; the overlay
 * skips itself while the root is being captured.
 */
public class BlurOverlayView extends FrameLayout {
    /**
     * The capture is 1/8 of the overlay's size in each direction: a 1080x1920 overlay gives a
     * 135x240 buffer.
     */
    private static final float SCALE = 0.125F;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] location = new int[2];
    private final int[] rootLocation = new int[2];
    private BlurParams params;
    private ViewGroup root;
    private Bitmap buffer;
    private boolean capturing;

    public BlurOverlayView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurParams setupWith(ViewGroup root) {
        this.root = root;
        this.params = new BlurParams(this);
        invalidate();
        return this.params;
    }

    @Override
    public void draw(Canvas canvas) {
        // If root contains this overlay, root.draw reaches this method during the capture; drawing
        // nothing then keeps the overlay out of its own blur and stops the recursion.
        if (this.capturing) {
            return;
        }
        if (this.params != null && this.root != null && getWidth() > 0 && getHeight() > 0) {
            drawBlurred(canvas);
        }
        super.draw(canvas);
    }

    private void drawBlurred(Canvas canvas) {
        int width = Math.max(1, (int) Math.ceil(getWidth() * SCALE));
        int height = Math.max(1, (int) Math.ceil(getHeight() * SCALE));
        // The buffer is reused across frames and reallocated only when the scaled size changes.
        if (this.buffer == null || this.buffer.getWidth() != width || this.buffer.getHeight() != height) {
            this.buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.buffer.eraseColor(0);
        Canvas capture = new Canvas(this.buffer);
        capture.scale(SCALE, SCALE);
        getLocationInWindow(this.location);
        this.root.getLocationInWindow(this.rootLocation);
        // Lines the root's content up with this overlay's place in the window, in unscaled pixels:
        // a root at y 0 and an overlay at y 100 shift the capture up by 100.
        capture.translate(this.rootLocation[0] - this.location[0], this.rootLocation[1] - this.location[1]);
        if (this.params.background != null) {
            this.params.background.setBounds(0, 0, this.root.getWidth(), this.root.getHeight());
            this.params.background.draw(capture);
        }
        // Cleared in finally, so an exception from root.draw cannot leave the overlay blank on
        // every later frame.
        this.capturing = true;
        try {
            this.root.draw(capture);
        } finally {
            this.capturing = false;
        }
        // The radius is given in full-size pixels and scaled to the buffer: a radius of 10 becomes
        // round(10 * 0.125 * 4) = 5 buffer pixels.
        boxBlur(this.buffer, Math.round(this.params.radius * SCALE * 4.0F));
        canvas.save();
        // Stretches the small buffer back over the full overlay; the bitmap-filter paint smooths
        // the enlargement.
        canvas.scale(getWidth() / (float) width, getHeight() / (float) height);
        canvas.drawBitmap(this.buffer, 0.0F, 0.0F, this.paint);
        canvas.restore();
        canvas.drawColor(this.params.overlayColor);
    }

    /** Two horizontal and vertical box passes over the bitmap, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs the rows into temp, then the columns of temp back into pixels. After the
        // loop the result is in pixels, ready to write back.
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pixels, temp, w, h, radius, 1, w);
            blurLine(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * step is the index distance between neighbours along a line, and lineStep is the distance
     * between lines. So (1, w) walks the rows and (w, 1) walks the columns.
     */
    private static void blurLine(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the edges the window is clipped and n counts only the pixels inside it, so
                // edge pixels are averaged over fewer samples instead of being padded.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Each channel's average stays within 0 to 255, so the four channels pack back
                // into one ARGB int without overlapping.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
