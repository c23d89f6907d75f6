/*
 * Decodes one region of the source image at a given sample size off the main thread and hands the
 * bitmap to the source's cache. doInBackground returns null when the decoder is gone or recycled,
 * or when decoding throws. onPostExecute, which AsyncTask runs on the main thread, caches the
 * result and notifies the source.
 */
package tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;

import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class TileLoadTask extends AsyncTask {
    public final RegionTileSource source;
    public final int tileRow;
    public final int sampleSize;
    public final Rect bounds;

    public TileLoadTask(RegionTileSource source, int tileRow, int sampleSize, Rect bounds) {
        this.source = source;
        this.tileRow = tileRow;
        this.sampleSize = sampleSize;
        this.bounds = bounds;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        RegionTileSource source = this.source;
        try {
            if (source.decoder != null && !source.decoder.isRecycled()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // An inSampleSize of 2 returns a bitmap half the region's width and height.
                opts.inSampleSize = this.sampleSize;
                // The app's high-quality setting picks ARGB_8888; otherwise RGB_565 is used, which
                // takes half the memory per pixel and has no alpha.
                opts.inPreferredConfig = KuroReaderApp.getInstance().settings.useHighQualityBitmaps() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                return source.decoder.decodeRegion(this.bounds, opts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KuroReaderApp.getInstance().broadcastLog("AdvancedImageRegionLoader -> LoadTask -> doInBackground() : " + e.getMessage());
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            RegionTileSource source = this.source;
            if (source.decoder != null) {
                int row = this.tileRow;
                int ss = this.sampleSize;
                String key = RegionTileSource.tileKey(row, ss);
                // A key cancelled before its decode finished is skipped. An older bitmap under the
                // same key is recycled before it is replaced.
                if (!source.pendingTiles.containsKey(key)) {
                    if (source.tileCache.containsKey(key)) {
                        ((Bitmap) source.tileCache.get(key)).recycle();
                    }
                    source.tileCache.put(key, bitmap);
                    source.onTileLoaded(bitmap, row, ss);
                }
            }
        }
    }
}
