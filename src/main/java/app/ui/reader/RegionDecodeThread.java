/*
 * Opens a region decoder for one page off the main thread and attaches it to a TileDrawable as its
 * tile source, together with the preview view's current size. Any exception is only logged, so the
 * preview stays as it was and the user gets no error message.
 */
package app.ui.reader;

import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import tiles.RegionTileSource;
import tiles.TileDrawable;

public final class RegionDecodeThread extends Thread {
    public final EditChapterDialog dialog;
    /**
     * This index is 0-based; ReaderClickListener passes the page number minus one.
     */
    public final int pageIndex;
    public final TileDrawable callback;
    public final PinchImageView view;

    public RegionDecodeThread(EditChapterDialog dialog, int pageIndex, TileDrawable callback, PinchImageView view) {
        super();
        this.dialog = dialog;
        this.pageIndex = pageIndex;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        View target = this.view;
        try {
            BitmapRegionDecoder decoder = this.dialog.activity.comicData.createRegionDecoder(this.pageIndex);
            // Width and height are read when the thread runs. A view that has not been laid out
            // yet reports 0 for both.
            this.callback.attach(new RegionTileSource(decoder), new Point(target.getWidth(), target.getHeight()));
        }
        catch(Exception e) {
            Log.e("RegionDecodeThread", "Could not open region decoder for page " + this.pageIndex, e);
        }
    }
}
