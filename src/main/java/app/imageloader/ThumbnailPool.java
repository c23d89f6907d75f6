/*
 * Owns the shared resources for thumbnail loading: two fixed-size executors, a Glide bitmap pool,
 * a byte-array pool and the list of active requests. The constructor sizes a memory budget from
 * the device's memory class and screen size, then builds the pools from that budget. release()
 * destroys requests and shuts both executors down. ensureExecutors() can recreate the executors
 * later, because it also checks isShutdown(). create() is a preset with a 100 dp width and a 2:3
 * shape.
 */
package app.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import event.bus.EventBus;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import imagecache.MemoryCalculator;

import memory.MemorySizes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThumbnailPool {
    public final Handler handler;
    public final int cpuCount;
    public final ArrayList activeRequests;
    public final ConcurrentLinkedDeque pendingRequests;
    public final ThumbnailRequestBuilder builder;
    public ThreadPoolExecutor loadExecutor;
    public ThreadPoolExecutor decodeExecutor;
    public BitmapPool bitmapPool;
    public EventBus arrayPool;
    public MemorySizes memorySizes;
    public volatile boolean paused = false;

    public ThumbnailPool(ThumbnailRequestBuilder config, Handler handler) {
        this.pendingRequests = new ConcurrentLinkedDeque();
        new HashMap();
        this.builder = config;
        this.activeRequests = new ArrayList();
        new ArrayList();
        this.handler = handler;
        this.cpuCount = Runtime.getRuntime().availableProcessors();
        // Executors are created before the memory sizes and pools are worked out.
        this.ensureExecutors();
        if(this.memorySizes == null) {
            Context ctx = KuroReaderApp.getInstance().getApplicationContext();
            MemoryCalculator calculator = new MemoryCalculator(ctx);
            MemorySizes sizes = new MemorySizes();
            Context calculatorContext = calculator.context;
            ActivityManager activityManager = calculator.activityManager;
            int arrayPoolSize;
            // Low-RAM devices get a 2 MiB byte-array pool and others 4 MiB. This amount is taken
            // off the total before the cache and the bitmap pool are sized.
            if(activityManager.isLowRamDevice()) {
                arrayPoolSize = 2097152;
            } else {
                arrayPoolSize = 4194304;
            }
            sizes.arrayPoolSize = arrayPoolSize;
            // The memory class is in MiB. The total budget is 33% of it on low-RAM devices and 40%
            // otherwise. For example, a memory class of 256 gives 268435456 × 0.4, about 107
            // million bytes (roughly 102 MiB).
            int maxSize = Math.round(activityManager.getMemoryClass() * 1048576 * (activityManager.isLowRamDevice() ? 0.33F : 0.4F));
            DisplayMetrics displayMetrics = (DisplayMetrics) calculator.screenDimensions.displayMetrics;
            // bytes of one full-screen ARGB_8888 bitmap
            float screenSize = displayMetrics.widthPixels * displayMetrics.heightPixels * 4;
            float bitmapPoolScreens = calculator.bitmapPoolScreens;
            // The pool is sized to bitmapPoolScreens screens and the cache to two screens. For
            // example, 1080×1920 gives 8294400 bytes per screen, so with 4 pool screens the pool
            // wants 33177600 bytes and the cache 16588800.
            int targetPoolSize = Math.round(screenSize * bitmapPoolScreens);
            int targetCacheSize = Math.round(screenSize * 2.0F);
            int availableSize = maxSize - arrayPoolSize;
            int requestedSize = targetCacheSize + targetPoolSize;
            // Continuing the example, 49766400 requested against 107374182 − 4194304 = 103179878
            // available fits, so both targets are kept as they are.
            if(requestedSize <= availableSize) {
                sizes.memoryCacheSize = targetCacheSize;
                sizes.bitmapPoolSize = targetPoolSize;
            } else {
                // split the available memory proportionally between cache and pool
                float part = availableSize / (bitmapPoolScreens + 2.0F);
                // For example, 30000000 available with 4 pool screens gives a part of 5000000, a
                // cache of 10000000 and a pool of 20000000, which keeps the 2 : screens ratio of
                // the targets.
                sizes.memoryCacheSize = Math.round(2.0F * part);
                sizes.bitmapPoolSize = Math.round(part * bitmapPoolScreens);
            }
            // Logged only when the tag is enabled at DEBUG (3). The "limited" flag compares
            // requestedSize with maxSize, not with availableSize.
            if(Log.isLoggable("MemorySizeCalculator", 3)) {
                Log.d("MemorySizeCalculator",
                        new StringBuilder("Calculation complete, Calculated memory cache size: ")
                        .append(Formatter.formatFileSize(calculatorContext, sizes.memoryCacheSize)).append(", pool size: ")
                        .append(Formatter.formatFileSize(calculatorContext, sizes.bitmapPoolSize)).append(", byte array size: ")
                        .append(Formatter.formatFileSize(calculatorContext, arrayPoolSize)).append(", memory class limited? ").append(requestedSize > maxSize)
                        .append(", max size: ").append(Formatter.formatFileSize(calculatorContext, maxSize)).append(", memoryClass: ")
                        .append(activityManager.getMemoryClass()).append(", isLowMemoryDevice: ").append(activityManager.isLowRamDevice())
                        .toString());
            }
            this.memorySizes = sizes;
        }
        if(this.bitmapPool == null) {
            BitmapPool pool;
            // A pool size of zero gets BitmapPoolAdapter (keeps nothing) instead of an LruBitmapPool.
            if(this.memorySizes.bitmapPoolSize > 0) {
                // Every Bitmap.Config, plus null, may be reused. HARDWARE is removed on Android O
                // and later, because hardware bitmaps are immutable and can't serve as reuse
                // targets.
                List<Bitmap.Config> configs = Arrays.asList(Bitmap.Config.values());
                HashSet<Bitmap.Config> allowedConfigs = new HashSet<>(configs);
                allowedConfigs.add(null);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    allowedConfigs.remove(Bitmap.Config.HARDWARE);
                }
                pool = new LruBitmapPool(this.memorySizes.bitmapPoolSize, Collections.unmodifiableSet(allowedConfigs));
            } else {
                pool = new BitmapPoolAdapter();
            }
            this.bitmapPool = pool;
        }
        if(this.arrayPool == null) {
            // This is the byte-array pool that DecodeTask.obtainByteArray locks and draws from.
            this.arrayPool = new EventBus(this.memorySizes.arrayPoolSize);
        }
    }

    /**
     * Recycles each request but leaves the executors and pools running, unlike release().
     */
    public final void recycleRequests() {
        for(int i = 0; i < this.activeRequests.size(); i++) {
            ((PoolThumbnailRequest) this.activeRequests.get(i)).recycle();
        }
        this.activeRequests.clear();
    }

    /**
     * Full teardown: requests are destroyed rather than recycled, pending ones are dropped, and
     * the bitmap pool is emptied. Both executors are shut down, so tasks already queued still run
     * but new ones are refused.
     */
    public final void release() {
        for(Object request : this.activeRequests) {
            ((PoolThumbnailRequest) request).destroy();
        }
        this.activeRequests.clear();
        this.pendingRequests.clear();
        if(this.loadExecutor != null) this.loadExecutor.shutdown();
        if(this.decodeExecutor != null) this.decodeExecutor.shutdown();
        this.bitmapPool.clearMemory();
        // waits until no other thread holds the array pool lock
        synchronized(this.arrayPool) {
        }
        // System.gc() only asks the VM to collect the memory just released.
        System.gc();
    }

    public final void ensureExecutors() {
        // A missing or shut-down executor is replaced, so this can be called again after
        // release().
        if(this.decodeExecutor == null || this.decodeExecutor.isShutdown()) {
            // Core size equals max size and the queue is unbounded, so at most 4 decode threads
            // exist and extra tasks wait in the queue. The 10 s keep-alive does not apply to core
            // threads unless core time-out is enabled.
            this.decodeExecutor = new ThreadPoolExecutor(4, 4, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(new ImageThreadFactory(), "resize"));
        }
        if(this.loadExecutor == null || this.loadExecutor.isShutdown()) {
            // One load thread per available processor, with the same queueing rules.
            this.loadExecutor = new ThreadPoolExecutor(this.cpuCount, this.cpuCount, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(new ImageThreadFactory(), "thumbnail"));
        }
    }

    public static ThumbnailPool create(Context context) {
        int px = Utils.dpToPx(context, 100);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 2;
        builder.poolSize = 4;
        builder.width = px;
        // If dpToPx gives 200 px, the height becomes 300, a 2:3 portrait box.
        builder.height = (int) (px * 1.5F);
        builder.config = Bitmap.Config.RGB_565;
        // newBuilder leaves source null, so a DecodeTask built with the byte-array constructor
        // gets a null source from this pool.
        return builder.build();
    }
}
