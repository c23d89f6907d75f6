package app.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.comic.ComicReader;

public final class ThumbnailRequestBuilder {
    public ComicReader source;
    public int sourceFlags;
    public int cacheMode;
    public Bitmap.Config bitmapConfig;
    public int thumbWidth;
    public int thumbHeight;
    public boolean highQuality;

    /**
     * Defaults are source flags 1, cache mode 1, RGB_565 and high quality on. forReader() differs
     * only by setting source.
     */
    public static ThumbnailRequestBuilder newBuilder() {
        ThumbnailRequestBuilder builder = new ThumbnailRequestBuilder();
        builder.sourceFlags = 1;
        builder.cacheMode = 1;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.thumbWidth = 0;
        builder.thumbHeight = 0;
        builder.highQuality = true;
        return builder;
    }

    public static ThumbnailRequestBuilder forReader(ComicReader source) {
        ThumbnailRequestBuilder builder = new ThumbnailRequestBuilder();
        builder.sourceFlags = 1;
        builder.cacheMode = 1;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.thumbWidth = 0;
        builder.thumbHeight = 0;
        builder.highQuality = true;
        builder.source = source;
        return builder;
    }

    /**
     * Every call creates a new pool with its own executors, and its handler is bound to the main
     * looper.
     */
    public final ThumbnailPool build() {
        return new ThumbnailPool(this, new Handler(Looper.getMainLooper()));
    }
}
