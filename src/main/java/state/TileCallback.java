package state;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;
import render.Tile;
import tiles.RegionTileSource;
import tiles.TileDrawable;

/**
 * The tile drawable's handler (kind 2, target the TileDrawable). Message 0 comes 50 ms after the
 * last draw: the level whose sample size matches the view's current zoom is chosen (sample size
 * the largest power of two not above image pixels per screen pixel), its tiles inside the visible
 * part of the image are requested, and decoded tiles of that level outside it are dropped. The
 * coarsest level, requested once by computeTiles, is never dropped.
 */
public final class TileCallback implements Handler.Callback {
    public final int kind;
    public final Object target;

    public TileCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        TileDrawable drawable = (TileDrawable) this.target;
        Tile[][] tiles = drawable.tiles;
        if (tiles == null || drawable.scaleTable == null || drawable.source == null) {
            return true;
        }
        PinchImageView view = (PinchImageView) drawable.scaleTable.view;
        Matrix inverse = new Matrix();
        if (!view.drawMatrix.invert(inverse)) {
            return true;
        }
        RectF visible = new RectF(0.0F, 0.0F, view.getWidth(), view.getHeight());
        inverse.mapRect(visible);
        // The part of the image on screen, kept as x, y, width and height inside the image: the
        // "set as cover" job (TaskThread 9) crops the page to it.
        Rect shown = new Rect();
        visible.round(shown);
        if (!shown.intersect(0, 0, ((RegionTileSource) drawable.source).width, ((RegionTileSource) drawable.source).height)) {
            shown.setEmpty();
        }
        drawable.viewLeft = shown.left;
        drawable.viewTop = shown.top;
        drawable.viewRight = shown.width();
        drawable.viewBottom = shown.height();
        float[] values = new float[9];
        view.drawMatrix.getValues(values);
        float imagePerScreen = values[Matrix.MSCALE_X] > 0.0F ? 1.0F / values[Matrix.MSCALE_X] : 1.0F;
        int level = 0;
        while (level < tiles.length - 1 && (1 << (level + 1)) <= imagePerScreen) {
            level++;
        }
        if (level == tiles.length - 1) {
            return true;
        }
        RegionTileSource source = (RegionTileSource) drawable.source;
        Tile[] row = tiles[level];
        for (int i = 0; i < row.length; i++) {
            Tile tile = row[i];
            if (Rect.intersects(shown, (Rect) tile.bounds)) {
                if (tile.state == 0) {
                    tile.state = 1;
                    source.requestTile(i, tile.sampleSize, (Rect) tile.bounds);
                }
            } else if (tile.state != 0) {
                source.cancelTile(i, tile.sampleSize);
                tile.bitmap = null;
                tile.state = 0;
            }
        }
        return true;
    }
}
