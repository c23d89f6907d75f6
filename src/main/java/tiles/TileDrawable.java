/*
 * Draws a large image as a pyramid of tiles decoded region by region from a RegionTileSource.
 * attach links the source and view size and makes sure the image size is known. computeTiles then
 * builds one tile grid per power-of-two sample size, with the coarsest level a single tile over
 * the whole image, and requests that tile. draw paints each tile that has state 2 and a bitmap,
 * coarsest level first. release recycles the decoder and cached bitmaps and leaves the drawable
 * inert for good.
 */
package tiles;

import app.dispatch.BackgroundTask;

import geometry.GraphicsPool;

import render.Tile;

import app.drawable.state.TaggedHolder;
import state.TileCallback;

import callbacks.ViewCallback;

import util.MathUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collection;

public final class TileDrawable extends Drawable {
    /**
     * Set by attach; computeTiles reads it to size each level's tiles, so it must be set before
     * tiles are built.
     */
    public Point viewSize;
    public final Handler handler;
    /**
     * Stored as the source's holder in attach, which then reaches this drawable back through the
     * holder's target.
     */
    public final TaggedHolder invalidator;
    public Paint paint;
    public BackgroundTask source;
    /**
     * Indexed by log2 of the sample size: index 0 is full resolution and the last index holds the
     * one coarsest tile. Null until computeTiles and again after release, when draw paints
     * nothing.
     */
    public Tile[][] tiles;
    public ViewCallback scaleTable;
    public boolean destroyed;
    public boolean recycled;
    public boolean attached;
    public int viewRight;
    public int viewTop;
    public int viewLeft;
    public int viewBottom;

    public TileDrawable() {
        this.invalidator = new TaggedHolder(21, this);
        this.handler = new Handler(new TileCallback(2, this));
        this.viewLeft = 0;
        this.viewTop = 0;
        this.viewRight = 0;
        this.viewBottom = 0;
    }

    /**
     * Splits length into about length/tileSize equal parts and returns their cumulative right
     * edges, with the last part taking the rounding remainder. For example, length 1000 and
     * tileSize 300 give parts of 333, 333 and 334, so the result is [333, 666, 1000]. When the
     * ratio rounds to 0, as for 100 and 300, the result is the single part [100].
     */
    public static int[] splitTiles(int length, int tileSize) {
        int val = 1;
        int tilesFrac = Math.round(((float) length) / ((float) tileSize));
        if (tilesFrac != 0) {
            val = tilesFrac;
        }
        int tileSizeNorm = Math.round(((float) length) / ((float) val));
        int lastTile = (length - (tileSizeNorm * val)) + tileSizeNorm;
        int[] res = new int[val];
        for (int i = 0; i < val; i++) {
            res[i] = (i == 0 ? 0 : res[i - 1]) + (i == val - 1 ? lastTile : tileSizeNorm);
        }
        return res;
    }

    /**
     * Exact for powers of two up to 1024; any other value gets the rounded base-2 logarithm, so 3
     * gives round(1.585) = 2.
     */
    public static int log2(int n) {
        switch (n) {
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            case 8: return 3;
            case 16: return 4;
            case 32: return 5;
            case 64: return 6;
            case 128: return 7;
            case 256: return 8;
            case 512: return 9;
            case 1024: return 10;
            default: return (int) Math.round(Math.log((double) n) / Math.log(2.0d));
        }
    }

    /**
     * Alpha, color filter, dither and filter requests are ignored; draw always uses its own paint,
     * with anti-aliasing, filtering and dither on.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final void setDither(boolean dither) {
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
    }

    /**
     * Only the first call before release has any effect. The source gets the invalidator as its
     * holder before any tile is requested.
     */
    public final void attach(RegionTileSource tileSource, Point viewSize) {
        if (!attached && !destroyed) {
            attached = true;
            source = tileSource;
            tileSource.holder = invalidator;
            this.viewSize = viewSize;
            if (tileSource.width > 0 && tileSource.height > 0) {
                computeTiles();
                return;
            }
            // loading stays true after this block, even on failure, so the decoder size is read at
            // most once per source.
            if (!tileSource.loading) {
                tileSource.loading = true;
                try {
                    // A released source or a missing decoder leaves width and height at zero, and
                    // no tiles are built.
                    if (!tileSource.released && tileSource.decoder != null) {
                        tileSource.width = tileSource.decoder.getWidth();
                        tileSource.height = tileSource.decoder.getHeight();
                        TaggedHolder h = (TaggedHolder) tileSource.holder;
                        // holder is the invalidator assigned above, so this builds tiles for the
                        // drawable stored in it.
                        if (h != null) {
                            ((TileDrawable) h.target).computeTiles();
                        }
                    }
                } catch (Exception e) {
                    // Decoder errors are only printed; the drawable stays attached with no tiles.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the pyramid on the first call and reuses it afterwards; each call then requests the
     * coarsest tile if it is still in state 0. Needs viewSize and source, so attach must come
     * first.
     */
    public final void computeTiles() {
        if (destroyed) return;
        Point vs = viewSize;
        if (tiles == null) {
            int bw = getIntrinsicWidth();
            int bh = getIntrinsicHeight();
            int vw = vs.x;
            int vh = vs.y;
            // Area the whole image covers when fitted into the view.
            RectF screen = new RectF();
            RectF view = new RectF(0.0f, 0.0f, (float) vw, (float) vh);
            float srcW = bw;
            float srcH = bh;
            ImageView.ScaleType type = ImageView.ScaleType.FIT_CENTER;
            fit: {
                // With a zero image width or height the fit is skipped and screen stays empty; the
                // exponent below then rounds to 0 or -1 and is clamped to 0, so only one level is
                // built.
                if (srcW != 0.0f && srcH != 0.0f) {
                    screen.setEmpty();
                    if (ImageView.ScaleType.FIT_XY.equals(type)) {
                        screen.set(view);
                    } else if (ImageView.ScaleType.CENTER.equals(type)) {
                        Matrix matrix = GraphicsPool.obtainMatrix();
                        RectF src = GraphicsPool.obtainRect(srcW, srcH);
                        matrix.setTranslate((view.width() - srcW) * 0.5f, (view.height() - srcH) * 0.5f);
                        matrix.mapRect(screen, src);
                        GraphicsPool.recycleRect(src);
                        GraphicsPool.recycleMatrix(matrix);
                        screen.left += view.left;
                        screen.right += view.left;
                        screen.top += view.top;
                        screen.bottom += view.top;
                    } else if (ImageView.ScaleType.CENTER_CROP.equals(type)) {
                        Matrix matrix = GraphicsPool.obtainMatrix();
                        RectF src = GraphicsPool.obtainRect(srcW, srcH);
                        float scale;
                        float dx;
                        float dy;
                        if (view.height() * srcW > view.width() * srcH) {
                            scale = view.height() / srcH;
                            dx = MathUtils.centerOffset(srcW, scale, view.width(), 0.5f);
                            dy = 0.0f;
                        } else {
                            scale = view.width() / srcW;
                            dy = MathUtils.centerOffset(srcH, scale, view.height(), 0.5f);
                            dx = 0.0f;
                        }
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                        matrix.mapRect(screen, src);
                        GraphicsPool.recycleRect(src);
                        GraphicsPool.recycleMatrix(matrix);
                        screen.left += view.left;
                        screen.right += view.left;
                        screen.top += view.top;
                        screen.bottom += view.top;
                    } else {
                        Matrix matrix;
                        if (ImageView.ScaleType.CENTER_INSIDE.equals(type)) {
                            matrix = GraphicsPool.obtainMatrix();
                            RectF src = GraphicsPool.obtainRect(srcW, srcH);
                            float scale;
                            if (srcW <= view.width() && srcH <= view.height()) {
                                scale = 1.0f;
                            } else {
                                scale = Math.min(view.width() / srcW, view.height() / srcH);
                            }
                            float dx = MathUtils.centerOffset(srcW, scale, view.width(), 0.5f);
                            float dy = MathUtils.centerOffset(srcH, scale, view.height(), 0.5f);
                            matrix.setScale(scale, scale);
                            matrix.postTranslate(dx, dy);
                            matrix.mapRect(screen, src);
                            GraphicsPool.recycleRect(src);
                        } else {
                            RectF src;
                            RectF from;
                            RectF to;
                            Matrix.ScaleToFit scaleToFit;
                            // type is FIT_CENTER, so this branch runs: the image is scaled
                            // uniformly to fit inside the view and centred. For example, a
                            // 2000x3000 image in a 1000x1000 view scales by 1/3, so screen is
                            // about 667 wide.
                            if (ImageView.ScaleType.FIT_CENTER.equals(type)) {
                                matrix = GraphicsPool.obtainMatrix();
                                src = GraphicsPool.obtainRect(srcW, srcH);
                                from = GraphicsPool.obtainRect(srcW, srcH);
                                to = GraphicsPool.obtainRect(view.width(), view.height());
                                scaleToFit = Matrix.ScaleToFit.CENTER;
                            } else if (ImageView.ScaleType.FIT_START.equals(type)) {
                                matrix = GraphicsPool.obtainMatrix();
                                src = GraphicsPool.obtainRect(srcW, srcH);
                                from = GraphicsPool.obtainRect(srcW, srcH);
                                to = GraphicsPool.obtainRect(view.width(), view.height());
                                scaleToFit = Matrix.ScaleToFit.START;
                            } else {
                                if (!ImageView.ScaleType.FIT_END.equals(type)) {
                                    screen.set(view);
                                    break fit;
                                }
                                matrix = GraphicsPool.obtainMatrix();
                                src = GraphicsPool.obtainRect(srcW, srcH);
                                from = GraphicsPool.obtainRect(srcW, srcH);
                                to = GraphicsPool.obtainRect(view.width(), view.height());
                                scaleToFit = Matrix.ScaleToFit.END;
                            }
                            matrix.setRectToRect(from, to, scaleToFit);
                            matrix.mapRect(screen, src);
                            GraphicsPool.recycleRect(to);
                            GraphicsPool.recycleRect(from);
                            GraphicsPool.recycleRect(src);
                        }
                        GraphicsPool.recycleMatrix(matrix);
                        screen.left += view.left;
                        screen.right += view.left;
                        screen.top += view.top;
                        screen.bottom += view.top;
                    }
                }
            }
            // Coarsest sample size: the power of two nearest to how much the fitted image is shrunk.
            int exp = (int) Math.round(Math.log(1.0f / (screen.width() / srcW)) / Math.log(2.0d));
            // An image enlarged to fit gives a negative exponent; for example, 500 wide in a 1000
            // view gives -1. Clamping keeps the coarsest sample size at 1.
            if (exp < 0) exp = 0;
            int maxSampleSize = 1 << exp;
            int maxzoom = log2(maxSampleSize);
            // log2 of 1 << exp gives back exp, so levels run from sample size 1 at index 0 to
            // maxSampleSize at index maxzoom.
            tiles = new Tile[maxzoom + 1][];
            tiles[maxzoom] = new Tile[1];
            Tile[][] td = tiles;
            int sampleSize = maxSampleSize;
            int mbw = bw;
            int mbh = bh;
            // The coarsest level is always one tile over the whole image, whatever the view size.
            td[maxzoom][0] = new Tile(sampleSize, new Rect(0, 0, mbw, mbh));
            // Finer levels use tiles of about the view size times ss in image pixels, so each tile
            // decodes at sample ss to roughly one view of pixels. In the example, level 0 splits
            // 2000x3000 into 2x3 tiles of 1000, and level 1 into 1x2 tiles of 2000x1500.
            for (int i = 0; i < maxzoom; i++) {
                int ss = 1 << i;
                int[] xTiles = splitTiles(mbw, vw * ss);
                int[] yTiles = splitTiles(mbh, vh * ss);
                Tile[] zoomTiles = new Tile[xTiles.length * yTiles.length];
                for (int y = 0; y < yTiles.length; y++) {
                    for (int x = 0; x < xTiles.length; x++) {
                        int left = x == 0 ? 0 : xTiles[x - 1];
                        int top = y == 0 ? 0 : yTiles[y - 1];
                        int right = xTiles[x];
                        int bottom = yTiles[y];
                        int sizeX = xTiles.length;
                        // Tiles are stored row-major: column x of row y sits at y times the column
                        // count plus x.
                        zoomTiles[(y * sizeX) + x] = new Tile(ss, new Rect(left, top, right, bottom));
                    }
                }
                tiles[i] = zoomTiles;
            }
        }
        // Only the coarsest tile is requested here; this method does not request the finer levels.
        Tile[][] td = tiles;
        if (td != null) {
            Tile t = td[td.length - 1][0];
            // Setting state 1 before the call keeps repeat calls from requesting the tile again.
            // Row 0 is passed, so the cache key is the sample size followed by :0, for example
            // 4:0.
            if (t.state == 0) {
                t.state = 1;
                ((RegionTileSource) source).requestTile(0, t.sampleSize, (Rect) t.bounds);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Tiles are drawn at their bounds in image pixel coordinates, clipped to the drawable's
        // bounds.
        Rect bounds = getBounds();
        canvas.save();
        canvas.clipRect(bounds);
        // Removing pending message 0 before sending it again leaves at most one pending from this
        // path, fired 50 ms after the latest draw.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 50L);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }
        Paint paint = this.paint;
        Tile[][] tiles = this.tiles;
        if (tiles != null) {
            // Draws the coarsest level first, so finer tiles drawn later cover it wherever they
            // are loaded.
            for (int zoom = tiles.length - 1; zoom >= 0; zoom--) {
                for (Tile tile : tiles[zoom]) {
                    if (tile.state == 2 && (Bitmap) tile.bitmap != null) {
                        Matrix matrix = new Matrix();
                        RectF src = new RectF(0.0f, 0.0f, (float) ((Bitmap) tile.bitmap).getWidth(), (float) ((Bitmap) tile.bitmap).getHeight());
                        RectF dst = new RectF((Rect) tile.bounds);
                        // Maps the bitmap's pixels onto the tile bounds. A tile decoded at sample
                        // 4 is a quarter of its region's size, so it is scaled back up by 4. A
                        // zero-sized bitmap leaves the identity matrix.
                        if (src.width() != 0.0f && src.height() != 0.0f) {
                            matrix.reset();
                            matrix.postTranslate(-src.left, -src.top);
                            float sx = dst.width() / src.width();
                            float sy = dst.height() / src.height();
                            matrix.postScale(sx, sy);
                            matrix.postTranslate(dst.left, dst.top);
                        }
                        canvas.drawBitmap((Bitmap) tile.bitmap, matrix, paint);
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Afterwards destroyed blocks attach and computeTiles, and released stops attach from reading
     * the size. The null decoder makes requestTile, cancelTile and any late load result do
     * nothing. Dropping tiles means draw paints nothing.
     */
    public final void release() {
        destroyed = true;
        BackgroundTask src = source;
        if (src != null) {
            RegionTileSource tileSource = (RegionTileSource) src;
            tileSource.released = true;
            if (tileSource.decoder != null) {
                tileSource.decoder.recycle();
                tileSource.decoder = null;
            }
            for (Bitmap v : (Collection<Bitmap>) tileSource.tileCache.values()) {
                v.recycle();
            }
            tileSource.tileCache.clear();
            source = null;
        }
        tiles = null;
    }

    @Override
    public final int getIntrinsicHeight() {
        // Returns 0 before attach and after release; otherwise it returns the size read from the
        // decoder, which stays 0 until it has been read.
        BackgroundTask src = source;
        if (src != null) {
            return ((RegionTileSource) src).height;
        }
        return 0;
    }

    @Override
    public final int getIntrinsicWidth() {
        BackgroundTask src = source;
        if (src != null) {
            return ((RegionTileSource) src).width;
        }
        return 0;
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT: areas without loaded tiles are left unpainted, so the
        // drawable can have transparent pixels.
        return -3;
    }
}
