package tiles;

import app.dispatch.BackgroundTask;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.util.HashMap;

/// Tile source backed by a [BitmapRegionDecoder].
/// Holds the decoder, the decoded tile cache and the set of cancelled tiles.
public final class RegionTileSource extends BackgroundTask {

    public int width;
    public int height;
    /// Tiles cancelled before their decode finished; a late result for
    /// such a key is not cached.
    public final HashMap pendingTiles;
    public final HashMap tileCache;
    public BitmapRegionDecoder decoder;
    public boolean released;
    public boolean loading;

    static {
        // A failed native load (an UnsatisfiedLinkError) is ignored, so the class still loads.
        try {
            System.loadLibrary("KTSShared");
        } catch (Throwable e) {
        }
    }

    public RegionTileSource(BitmapRegionDecoder decoder) {
        super(4);
        this.decoder = decoder;
        this.pendingTiles = new HashMap();
        this.tileCache = new HashMap();
    }

    /**
     * The key combines sample size and row, so the same row at two zoom levels gets two entries.
     * Example: tileKey(3, 2) is "2:3".
     */
    public static String tileKey(int tileRow, int sampleSize) {
        return sampleSize + ":" + tileRow;
    }

    /**
     * A new request clears any earlier cancel mark first, so this request's result is accepted. A
     * cached tile is delivered synchronously, before this method returns; otherwise a decode task
     * starts.
     */
    @Override
    public final void requestTile(int tileRow, int sampleSize, Rect bounds) {
        if (this.decoder != null) {
            String key = tileKey(tileRow, sampleSize);
            this.pendingTiles.remove(key);
            if (this.tileCache.containsKey(key)) {
                onTileLoaded((Bitmap) this.tileCache.get(key), tileRow, sampleSize);
            } else {
                new TileLoadTask(this, tileRow, sampleSize, bounds).execute(new Void[0]);
            }
        }
    }

    /**
     * A cached bitmap is recycled and dropped. Otherwise the key is marked pending, so a decode
     * still running is discarded when it finishes. The mark is set even if no decode was started,
     * and it stays until the next requestTile for the key.
     */
    @Override
    public final void cancelTile(int tileRow, int sampleSize) {
        if (this.decoder != null) {
            String key = tileKey(tileRow, sampleSize);
            Bitmap bitmap = (Bitmap) this.tileCache.get(key);
            if (bitmap != null) {
                this.tileCache.remove(key);
                bitmap.recycle();
            } else {
                this.pendingTiles.put(key, Boolean.TRUE);
            }
        }
    }
}
