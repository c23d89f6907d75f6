/*
 * Mutable settings for a ThumbnailPool: the reader to decode pages from, thread and pool counts,
 * target size, bitmap config and the memory-cache flag. Callers fill the public fields after
 * newBuilder() or forReader() and then call build(). build() hands the builder itself to the new
 * pool, so later field changes are visible through pool.builder.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.comic.ComicReader;

public final class ThumbnailRequestBuilder {
    public ComicReader source;
    public int threadCount;
    public int poolSize;
    public Bitmap.Config config;
    public int width;
    public int height;
    public boolean useMemoryCache;

    /**
     * Defaults are one thread, pool size one, RGB_565 and memory cache on. forReader() differs
     * only by setting source.
     */
    public static ThumbnailRequestBuilder newBuilder() {
        ThumbnailRequestBuilder builder = new ThumbnailRequestBuilder();
        builder.threadCount = 1;
        builder.poolSize = 1;
        builder.config = Bitmap.Config.RGB_565;
        builder.width = 0;
        builder.height = 0;
        builder.useMemoryCache = true;
        return builder;
    }

    /**
     * Used when pages come from a ComicReader. DecodeTask's byte-array constructor picks up this
     * source through pool.builder.
     */
    public static ThumbnailRequestBuilder forReader(ComicReader source) {
        ThumbnailRequestBuilder builder = new ThumbnailRequestBuilder();
        builder.threadCount = 1;
        builder.poolSize = 1;
        builder.config = Bitmap.Config.RGB_565;
        builder.width = 0;
        builder.height = 0;
        builder.useMemoryCache = true;
        builder.source = source;
        return builder;
    }

    public final ThumbnailPool build() {
        // The Handler is bound to the main looper, so anything posted through it runs on the UI
        // thread.
        return new ThumbnailPool(this, new Handler(Looper.getMainLooper()));
    }
}
