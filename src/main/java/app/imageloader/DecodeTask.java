/*
 * Decodes one thumbnail bitmap as a Runnable on a worker thread. A subclass supplies
 * decodeImage(), which can call decodeBitmap() to read either the in-memory bytes or a comic page,
 * and obtainByteArray() for a 64 KiB scratch buffer from the pool's array pool. run() writes the
 * result, or a failure, into the PoolThumbnailRequest held in target. It then clears the task's
 * references so the finished task keeps no bitmap, bytes or reader alive. cancel() may come from
 * another thread: it sets a volatile flag that run() checks before decoding.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.comic.ComicReader;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import event.bus.EventBus;
import holders.ValueWrapper;
import arraypool.ArrayKey;
import keys.KeyPool;

import java.io.InputStream;
import java.util.HashMap;
import java.util.NavigableMap;
import java.util.TreeMap;

public abstract class DecodeTask implements Runnable {
    public volatile boolean cancelled = false;
    public Bitmap.Config config;
    public ComicReader source;
    /**
     * target.value is cast to PoolThumbnailRequest wherever it is read. Neither constructor sets
     * target, so while it stays null run() decodes but reports nothing.
     */
    public ValueWrapper target;
    public PoolThumbnailRequest request;
    public byte[] data;
    public ThumbnailPool loader;
    public int width;
    public int height;

    /**
     * bindTarget and its options must be non-null, because options.pool is read at once. This form
     * decodes a page read from cmc.
     */
    public DecodeTask(PoolThumbnailRequest bindTarget, ComicReader cmc, int w, int h, Bitmap.Config cfg) {
        this.request = bindTarget;
        this.source = cmc;
        this.width = w;
        this.height = h;
        this.config = cfg;
        this.loader = bindTarget.options.pool;
    }

    public abstract Bitmap decodeImage();

    /**
     * Used when the image bytes are already in memory. When options.pool is set, source comes from
     * the pool's builder, so decodeBitmap can still fall back to the comic page once data has been
     * consumed.
     */
    public DecodeTask(PoolThumbnailRequest bindTarget, byte[] imgData, int w, int h, Bitmap.Config cfg) {
        this.request = bindTarget;
        this.data = imgData;
        this.width = w;
        this.height = h;
        this.config = cfg;
        this.loader = bindTarget.options.pool;
        if(loader != null) {
            this.source = this.loader.builder.source;
        }
    }

    public final void cancel() {
        cancelled = true;
        // The request in target is cancelled right away as well, not only when run() later sees
        // the flag.
        if(target != null) ((PoolThumbnailRequest) target.value).cancel();
    }

    public final Bitmap decodeBitmap(BitmapFactory.Options opts) {
        if(data != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            // data is dropped after the first decode, so a second call on the same task reads the
            // page from source instead.
            data = null;
            return bmp;
        }
        // With neither bytes nor a reader there is nothing to decode, and null is returned, just
        // as for a failed decode.
        if(source == null) {
            return null;
        }
        try {
            // With no cache dir, or with disk caching off, the page is read fully into memory;
            // otherwise it is streamed. index is passed on as the page to read.
            if(source.cacheDir == null || !source.cacheToDisk) {
                byte[] rawPage = source.getRawPage(request.options.index);
                return rawPage != null ? BitmapFactory.decodeByteArray(rawPage, 0, rawPage.length, opts) : null;
            } else {
                try (InputStream pageStream = source.openPageStream(request.options.index)) {
                    return BitmapFactory.decodeStream(pageStream, null, opts);
                }
            }
        } catch (Exception err) {
            // Any read or decode error becomes a null result, which run() reports as a failure
            // with state 6.
            err.printStackTrace();
            return null;
        }
    }

    public final byte[] obtainByteArray() {
        ThumbnailPool loader = this.loader;
        // Without a pool, a plain 64 KiB array is allocated.
        if(loader == null) {
            return new byte[65536];
        }
        EventBus arrayPool = loader.arrayPool;
        Object array;
        // ThumbnailPool.release() synchronizes on the same object, so it waits for any acquire
        // that is in progress here.
        synchronized(arrayPool) {
            HashMap sortedSizes = (HashMap) arrayPool.registry;
            Class arrayType = byte[].class;
            NavigableMap sizes = (NavigableMap) sortedSizes.get(arrayType);
            // The first request for byte[] creates the size map for that type.
            if(sizes == null) {
                sizes = new TreeMap<>();
                sortedSizes.put(arrayType, sizes);
            }
            // smallest pooled size that can hold 64 KiB
            Integer size = (Integer) sizes.ceilingKey(65536);
            ArrayKey key;
            Class keyType;
            // For example, if the map holds 131072, that size is requested; if it holds only
            // smaller sizes, the else branch asks for exactly 65536. In both branches an ArrayKey
            // is reused from keyPool.queue when one is waiting, and a new one is made otherwise.
            if(size != null) {
                KeyPool keyPool = (KeyPool) arrayPool.factory;
                int intValue = size;
                key = (ArrayKey) keyPool.queue.poll();
                if(key == null) {
                    key = new ArrayKey(keyPool);
                }
                key.size = intValue;
                keyType = byte[].class;
            } else {
                KeyPool keyPool = (KeyPool) arrayPool.factory;
                key = (ArrayKey) keyPool.queue.poll();
                if(key == null) {
                    key = new ArrayKey(keyPool);
                }
                key.size = 65536;
                keyType = byte[].class;
            }
            key.type = keyType;
            array = arrayPool.acquireArray(key);
        }
        return (byte[]) array;
    }

    @Override
    public final void run() {
        // A cancelled task still cancels its request and clears its fields, but it skips decoding
        // entirely.
        if(cancelled) {
            if(target != null) ((PoolThumbnailRequest) target.value).cancel();
            this.target = null;
            this.request = null;
            this.source = null;
            this.data = null;
            this.width = 0;
            this.height = 0;
            this.config = null;
            this.loader = null;
            return;
        }
        Bitmap bmp = decodeImage();
        // On success only the bitmap and the waiting flag are set here, and nothing is posted. On
        // failure the state becomes 6 and ResultDispatcher action 0 is posted, which leads to the
        // target's onLoadFailed.
        if(target != null) {
            if(bmp != null) {
                PoolThumbnailRequest finished = (PoolThumbnailRequest) target.value;
                finished.bitmap = bmp;
                finished.waiting = false;
            } else {
                PoolThumbnailRequest failed = (PoolThumbnailRequest) target.value;
                failed.waiting = false;
                failed.state = 6;
                failed.postToUi(new ResultDispatcher(failed, 0));
            }
        }
        // References are cleared after either outcome, so a task object that is still held
        // somewhere pins no memory.
        this.target = null;
        this.request = null;
        this.source = null;
        this.data = null;
        this.width = 0;
        this.height = 0;
        this.config = null;
        this.loader = null;
    }

}
