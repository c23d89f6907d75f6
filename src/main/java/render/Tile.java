package render;

import android.graphics.Rect;

/**
 * One tile of a TileDrawable's pyramid: the image-space bounds it covers, the sample size it is
 * decoded at, the decoded bitmap, and its state (0 not requested, 1 requested, 2 decoded).
 */
public final class Tile {
    public final int sampleSize;
    public final Object bounds;
    public Object bitmap;
    public int state;

    public Tile(int sampleSize, Rect bounds) {
        this.sampleSize = sampleSize;
        this.bounds = bounds;
    }
}
