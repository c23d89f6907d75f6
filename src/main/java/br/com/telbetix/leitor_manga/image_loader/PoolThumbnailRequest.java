/*
 * Loads one comic thumbnail, tracking progress in the state field. load() picks cache files,
 * generates a missing cover from a storage provider or comic reader and saves it, decodes a file
 * or reader into a bitmap, then center-crops and scales it to the target size. Decoding is handed
 * to a DecodeTask on the pool's decode executor or on a new thread, while the calling thread polls
 * the volatile waiting flag. enqueue() hands the request to the pool's load executor inside a
 * DeferredViewUpdate, or parks it while the pool is paused. Progress reaches the UI as
 * ResultDispatcher steps through postToUi(); cancel, recycle and destroy move the state to 4 or
 * above, which stops further loading.
 */
package br.com.telbetix.leitor_manga.image_loader;

import app.download2.ReaderSettings;

import app.ui.BackgroundTask;
import app.ui.PageExporter;

import app.comic.ComicReader;

import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;

import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import app.imageloader.LoadTarget;
import app.imageloader.ResultDispatcher;
import app.thumbnail.ThumbResolution;
import decode.DecodeTask;
import decode.DirectDecodeTask;

import holders.ValueWrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Keep;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.DeferredViewUpdate;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One thumbnail load: it finds or fetches a cover, decodes and crops it to the thumbnail size, and
 * reports progress to the UI through ResultDispatcher posts. Ordering and equality come from options.
 */
public class PoolThumbnailRequest implements Comparable {

    /**
     * Request parameters; equality, hashing and ordering use only this object. destroy() sets it
     * to null, and most other methods read it without a null check, so nothing else may run on a
     * destroyed request.
     */
    public ThumbnailRequest options;
    /**
     * Result bitmap. decodeBytes() and decodeSource() return whatever it holds once the wait ends,
     * load() crops it and recycles the replaced one, and destroy() recycles it.
     */
    public Bitmap bitmap;


    /**
     * Set by enqueue(); cancel() sets its visible flag.
     */
    public DeferredViewUpdate loadTask;
    /**
     * Primary cache file chosen in load(), and the file saveToCache() writes to.
     */
    public File cacheFile;
    /**
     * Fallback cover file, tried only when the primary file is not valid.
     */
    public File altCacheFile;
    /**
     * Lifecycle value read across threads: load() sets 3 on success, recycle() 4, cancel() and
     * destroy() 5, and unusable input 6; enqueue() and load() do nothing at 4 or above.
     */
    public volatile int state;
    /**
     * These two flags are set in load(): true only for an existing non-empty file, false for an
     * empty one, which is also deleted. They start false and are not touched when the file is
     * missing.
     */
    public boolean primaryFileValid;
    public boolean secondaryFileValid;
    public boolean ready;
    /**
     * Raised by submitTask() and polled by waitForThumbnail(); cancel() lowers it to release a
     * waiting thread.
     */
    public volatile boolean waiting;


    /**
     * Task most recently handed out by submitTask(); cancel() cancels it.
     */
    public app.imageloader.DecodeTask loader;
    /**
     * Passed as the target of every submitted task.
     */
    public ValueWrapper dataSource;

    /**
     * Resolves the storage provider for a header identifier of the form NAME(digits):path. For
     * example "DRIVE(2):/a/b.cbz" gives source "DRIVE", account "2" and path "/a/b.cbz"; an
     * identifier without the prefix uses source "LOCAL", account "0" and the whole string. The
     * returned value is whatever the exporter holds as its source afterwards; selection is skipped
     * when no source has that name.
     */
    public static StorageProvider openDataSource(FileHeader fileHeader) {
        PageExporter pageExporter = new PageExporter(KuroReaderApp.getInstance().getApplicationContext());
        pageExporter.registerDefaultSources();

        String comicPath = fileHeader.toIdentifier();


        // The class [A-z] also admits the six characters between 'Z' and 'a', such as '_', and
        // find() is unanchored, so the prefix may match anywhere in the identifier.
        Pattern pattern = Pattern.compile("([A-z]+)\\(([0-9]+)\\):");
        Matcher matcher = pattern.matcher(comicPath);

        String sourceName = "LOCAL";
        String accountId = "0";
        String homePath = null;

        if (matcher.find()) {
            sourceName = matcher.group(1);
            accountId = matcher.group(2);

            // Cuts at the first colon of the whole identifier, not at the end of the match.
            comicPath = comicPath.substring(comicPath.indexOf(":") + 1);
        }

        StorageProvider s = pageExporter.findSourceByName(sourceName);

        if (s != null) {

            // The saved home path is passed along, null when none is stored.
            SharedPreferences prefs = (SharedPreferences) KuroReaderApp.getInstance().settings.preferences;
            homePath = prefs.getString("last_provider_home_path", null);

            pageExporter.selectSource(StorageProvider.accountById(accountId), s, comicPath, homePath);
        }
        return (StorageProvider) pageExporter.source;
    }

    /**
     * Options for a request without a pool: postToUi() uses the main looper, submitTask() runs
     * decodes on a new thread, and width and height of 0 make load() use its dp fallback size.
     */
    public static ThumbnailRequest defaultOptions() {
        ThumbnailRequest options = new ThumbnailRequest();
        options.mode = 2;
        options.tempId = 0;
        options.width = 0;
        options.height = 0;
        options.enabled = true;
        options.standalone = true;
        return options;
    }

    /**
     * Thumbs are 200 dp wide and 1.5 times as tall, so a 400 px width gives 400x600. load() reads
     * threadCount as a bit mask of cache-file rules, where 4 selects the comic book cover path;
     * saveToCache() writes only because poolSize exceeds 1.
     */
    public static ThumbnailPool createConfig(Context context) {
        int thumbnailType = Utils.dpToPx(context, 200);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 4;
        builder.poolSize = 4;
        builder.width = thumbnailType;
        builder.height = (int) (thumbnailType * 1.5);
        builder.config = Bitmap.Config.RGB_565;
        return builder.build();
    }

    /**
     * Pooled options: results go through the pool's handler and decodes through the pool's
     * executor; without a usable executor submitTask() skips the decode.
     */
    public static ThumbnailRequest createOptions(ThumbnailPool config) {
        ThumbnailRequest options = new ThumbnailRequest();
        options.mode = 2;
        options.tempId = 0;
        options.standalone = false;
        options.width = 0;
        options.height = 0;
        options.enabled = true;
        options.pool = config;
        return options;
    }


    /**
     * Runs a decode and blocks until waiting drops. The flag is raised before the hand-off, and
     * the calling thread then polls it in waitForThumbnail() until it drops or the thread is
     * interrupted. With no usable executor, a standalone request runs the task on a new thread,
     * while a pooled request returns at once without running the task or waiting, leaving waiting
     * raised.
     */
    public final void submitTask(app.imageloader.DecodeTask task) {
        waiting = true;
        this.loader = task;
        task.target = this.dataSource;

        AbstractExecutorService abstractExecutorService = options.pool == null ? null : options.pool.decodeExecutor;
        if (abstractExecutorService != null && !abstractExecutorService.isShutdown()) {
            abstractExecutorService = options.pool == null ? null : options.pool.decodeExecutor;
            abstractExecutorService.submit(this.loader);
        } else {
            if (!options.standalone) {
                return;
            }
            new Thread(this.loader).start();
        }
        waitForThumbnail();
    }


    /**
     * Lowers waiting first so any thread blocked in waitForThumbnail() returns; the rest applies
     * only to pooled requests still in state 0, which move to state 5 so that enqueue() and load()
     * stop.
     */
    public final void cancel() {
        this.waiting = false;
        if (!options.standalone && this.state == 0) {
            this.state = 5;
            DeferredViewUpdate update = this.loadTask;
            if (update != null) {
                update.visible = true;
            }
            app.imageloader.DecodeTask task = this.loader;
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Maps sampleSize to a task: 1 gives DecodeTask with 3, 2 a DirectDecodeTask, 3 DecodeTask
     * with 0, 4 with 2 and 5 with 1. Any other value submits nothing and returns the current
     * bitmap; null or empty data sets state 6 and returns null.
     */
    public final Bitmap decodeBytes(byte[] inputData, ThumbResolution resol, int sampleSize, Bitmap.Config bitmapConfig) {
        byte[] data = inputData;
        if (data == null || data.length == 0) {
            this.state = 6;
            return null;
        } else {
            ThumbnailPool pool = this.options.pool;
            boolean highQuality = pool != null && pool.builder.useMemoryCache;
            app.imageloader.DecodeTask decodeTask;
            if (sampleSize == 1) {
                decodeTask = new DecodeTask(this, data, resol.width, resol.height, bitmapConfig, 3);
                submitTask(decodeTask);
            } else if (sampleSize == 2) {
                decodeTask = new DirectDecodeTask(this, data, resol.width, resol.height, bitmapConfig);
                submitTask(decodeTask);
            } else if (sampleSize == 3) {
                decodeTask = new DecodeTask(this, data, resol.width, resol.height, bitmapConfig, 0);
                submitTask(decodeTask);
            } else if (sampleSize == 4) {
                decodeTask = new DecodeTask(this, data, resol.width, resol.height, bitmapConfig, 2);
                submitTask(decodeTask);
            } else if (sampleSize == 5) {
                decodeTask = new DecodeTask(this, data, resol.width, resol.height, bitmapConfig, 1);
                submitTask(decodeTask);
            }
        }
        return this.bitmap;
    }

    /**
     * Orders by header identifier string when this request has a header; otherwise it compares the
     * comic books and throws IllegalArgumentException when either side lacks one. Both requests
     * must carry the same kind of key.
     */
    @Override
    public final int compareTo(Object other) {
        PoolThumbnailRequest secondRequest = (PoolThumbnailRequest) other;

        ThumbnailRequest inputOption = this.options;
        FileHeader fileHeader = inputOption.fileHeader;

        if (fileHeader == null) {
            ComicBookData colector = inputOption.comicBook;
            if (colector != null) {
                ComicBookData comicOptions = secondRequest.options.comicBook;
                if (comicOptions != null) {
                    return colector.compareTo(comicOptions);
                }
            }
            throw new IllegalArgumentException();
        } else {
            fileHeader.toIdentifier();
            return this.options.fileHeader.toIdentifier().compareTo(secondRequest.options.fileHeader.toIdentifier());
        }
    }

    /**
     * cancel() runs while the state is 2 or less, and it must run before options is cleared
     * because it reads options.standalone. The header, book and target references are then
     * dropped, the bitmap is recycled, and the final state is 5.
     */
    @Keep
    public void destroy() {
        int i = this.state;
        if (i <= 2) {
            cancel();
        }
        ThumbnailRequest options = this.options;
        if (options != null) {
            options.fileHeader = null;
            options.comicBook = null;
            options.sourceType = 0;
            options.mode = 0;
            options.target = null;
            options.tempId = 0;
        }
        this.options = null;
        this.cacheFile = null;
        this.altCacheFile = null;
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
            this.bitmap = null;
        }
        this.state = 5;
    }

    /**
     * At state 2 or below this defers to cancel(), which changes the state only for a pooled
     * request in state 0. Above 2, for example after a successful load at 3, it marks state 4 so
     * later enqueue() and load() calls return early.
     */
    @Keep
    public void recycle() {
        if (this.state <= 2) {
            cancel();
        } else {
            this.state = 4;
        }
    }

    /**
     * Reads the whole file and always decodes with sampleSize 1; any exception, such as a missing
     * file, is printed and gives null.
     */
    public final Bitmap decodeFile(File file, ThumbResolution resol, Bitmap.Config bitmapConfig) {
        try {
            return decodeBytes(Utils.readAllBytes(new FileInputStream(file)), resol, 1, bitmapConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same sampleSize mapping as decodeBytes(), but reading pages from a comic reader; a null
     * reader sets state 6.
     */
    public final Bitmap decodeSource(ComicReader source, ThumbResolution resol, int sampleSize, Bitmap.Config bitmapConfig) {
        app.imageloader.DecodeTask decodeTask;
        if (source == null) {
            this.state = 6;
            return null;
        }
        ThumbnailPool pool = this.options.pool;
        boolean HQ = false;
        if (pool != null && pool.builder.useMemoryCache) {
            HQ = true;
        }

        if (sampleSize == 1) {
            decodeTask = new DecodeTask(this, source, resol.width, resol.height, bitmapConfig, 3);
            submitTask((decodeTask));
        } else if (sampleSize == 2) {
            decodeTask = new DirectDecodeTask(this, source, resol.width, resol.height, bitmapConfig);
            submitTask(decodeTask);
        } else if (sampleSize == 3) {
            decodeTask = new DecodeTask(this, source, resol.width, resol.height, bitmapConfig, 0);
            submitTask(decodeTask);
        } else if (sampleSize == 4) {
            decodeTask = new DecodeTask(this, source, resol.width, resol.height, bitmapConfig, 2);
            submitTask(decodeTask);
        } else if (sampleSize == 5) {
            decodeTask = new DecodeTask(this, source, resol.width, resol.height, bitmapConfig, 1);
            submitTask(decodeTask);
        }
        return this.bitmap;
    }

    /**
     * Skips requests at state 4 or above. A paused pool only records the request in
     * pendingRequests; otherwise the request is wrapped in a DeferredViewUpdate, kept in loadTask
     * for cancel(), and submitted to the load executor. A request without a pool fails at
     * pool.paused, the exception is caught and printed, and nothing is queued.
     */
    public final void enqueue() {
        if (this.state >= 4) {
            return;
        }
        ThumbnailPool pool = this.options.pool;

        try {
            if (pool.paused) {
                pool.pendingRequests.add(this);
            } else {
                AbstractExecutorService executorService = pool.loadExecutor;
                if (this.state < 4) {
                    this.loadTask = new DeferredViewUpdate(this);
                    executorService.submit(this.loadTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Same as {@link #startWorker()} (the modular reader's name). */
    public final void start() {
        startWorker();
    }

    /**
     * Unlike enqueue(), this ignores pool.paused and leaves loadTask unset.
     */
    public final void startWorker() {
        new BackgroundTask(13, this).start();
    }

    /**
     * Posts ResultDispatcher step 1, then step 2 when a live bitmap is already held. Otherwise it
     * resolves cache files, generates a missing cover, decodes, and fits the result to the target
     * size. It posts step 4 on success, and step 3 on failure or when the state is 4 or above.
     */
    public final void load() {
        ComicReader source;
        if (this.state >= 4) {
            return;
        }
        postToUi(new ResultDispatcher(this, 1));

        ResultDispatcher step;
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            step = new ResultDispatcher(this, 2);
        } else {
            // Pooled requests always resolve cache files. A standalone request does so only when
            // it has a header or a book; otherwise only preferredFile or a sourceType 3 reader can
            // supply the image.
            if (!this.options.standalone || this.options.fileHeader != null || this.options.comicBook != null) {

                if (!this.options.standalone) {
                    // The pool's threadCount doubles as a bit mask: 16 picks the temp thumb for
                    // tempId, 2 the header thumb with the cached cover as fallback, 4 the book
                    // cover path, and 8 the book cover or, without a book, the header thumb. Later
                    // bits overwrite cacheFile; bit 2 needs a header and bit 4 a book.
                    int size = this.options.pool.builder.threadCount;
                    if ((size & 16) == 16) {
                        this.cacheFile = Utils.getTmpThumbFile(this.options.tempId);
                    }
                    if ((size & 2) == 2) {
                        this.cacheFile = Utils.getThumbFile(this.options.fileHeader.toIdentifier());
                        this.altCacheFile = Utils.getCacheCoverFile(this.options.fileHeader.path);
                    }
                    if ((size & 4) == 4) {
                        this.cacheFile = new File(this.options.comicBook.cover);
                    }
                    if ((size & 8) == 8) {
                        this.cacheFile = this.options.comicBook != null ?
                                new File(this.options.comicBook.cover)
                                : Utils.getThumbFile(this.options.fileHeader.toIdentifier());
                    }
                } else {
                    // A book's cover path overrides the header thumb as primary, while the
                    // header's cover cache stays as fallback.
                    if (this.options.fileHeader != null) {
                        this.cacheFile = Utils.getThumbFile(this.options.fileHeader.toIdentifier());
                        this.altCacheFile = Utils.getCacheCoverFile(this.options.fileHeader.path);
                    }
                    if (this.options.comicBook != null) {
                        this.cacheFile = new File(this.options.comicBook.cover);
                    }
                }


                // A zero-length file counts as a broken entry and is deleted so it can be
                // regenerated.
                File file = this.cacheFile;
                if (file != null && file.isFile()) {
                    if (this.cacheFile.length() == 0) {
                        this.primaryFileValid = false;
                        this.cacheFile.delete();
                    } else {
                        this.primaryFileValid = true;
                    }
                }

                file = this.altCacheFile;
                if (file != null && file.isFile()) {
                    if (this.altCacheFile.length() == 0) {
                        this.secondaryFileValid = false;
                        this.altCacheFile.delete();
                    } else {
                        this.secondaryFileValid = true;
                    }
                }
                // A new cover is generated only when neither cache file is usable, and only for
                // sourceType 2 or 1 with a primary file to save into; sourceType 4 fails outright
                // with state 6.
                if (!(this.primaryFileValid || this.secondaryFileValid)) {
                    if (this.options.sourceType == 2 && this.cacheFile != null) {
                        try {
                            StorageProvider storageProvider = openDataSource(this.options.fileHeader);
                            // Decodes with 2 (DirectDecodeTask) when the pending setting is on,
                            // otherwise with 5, at the settings' cache resolution in ARGB_8888;
                            // saveToCache() then stores the result in cacheFile.
                            boolean forceSquare2 = ReaderSettings.getInstance().pending;
                            int requestSource = forceSquare2 ? 2 : 5;

                            InputStream stream = storageProvider.openStream(this.options.fileHeader, false);
                            ThumbResolution cacheR = ReaderSettings.getInstance().cache;
                            Bitmap.Config colors = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap2 = null;

                            byte[] bytes = null;
                            try {
                                bytes = Utils.readAllBytes(stream);
                                bitmap2 = decodeBytes(bytes, cacheR, requestSource, colors);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            this.bitmap = bitmap2;

                            saveToCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.options.sourceType == 1 && this.cacheFile != null) {
                        try {

                            // The reader comes from the header if present, else from the book;
                            // with neither, the request fails with state 6.
                            if (this.options.fileHeader != null) {
                                source = app.comic.ComicReaderFactory.loadHeader(KuroReaderApp.getInstance().getApplicationContext(), this.options.fileHeader);
                            } else if (this.options.comicBook != null) {
                                source = app.comic.ComicReaderFactory.loadComic(KuroReaderApp.getInstance().getApplicationContext(), this.options.comicBook);
                                int coverPage = this.options.comicBook.coverPage;
                            } else {
                                source = null;
                            }

                            if (source != null) {
                                Bitmap bitmap2;
                                int requestSource = 5;
                                boolean forceSquare = ReaderSettings.getInstance().pending;

                                if (forceSquare) {
                                    requestSource = 2;
                                }
                                // Same decode choice as the storage branch, but through
                                // decodeSafely(), which gives null for a reader with no pages; the
                                // reader is closed after saving.
                                bitmap2 = decodeSafely(source, ReaderSettings.getInstance().cache, requestSource, Bitmap.Config.ARGB_8888);

                                this.bitmap = bitmap2;
                                saveToCache();
                                source.close();
                            } else {
                                this.state = 6;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.options.sourceType == 4) {
                        this.state = 6;
                    }
                }
            }
            System.currentTimeMillis();
            // Labeled blocks: break loading skips to the failure post of step 3, and break decoded
            // jumps past the search to record success.
            loading:
            {
                if (this.state < 4) {

                    // A width or height of 0 falls back to the pool thumb size, or to 100x150 dp
                    // without a pool. A target rectangle with both sides positive overrides
                    // both.
                    int wInt = this.options.width == 0 ?
                            (this.options.pool != null
                                    ? this.options.pool.builder.width : Utils.dpToPx(100))
                            : this.options.width;

                    int hInt = this.options.height == 0 ?
                            (this.options.pool != null
                                    ? this.options.pool.builder.height : Utils.dpToPx(150))
                            : this.options.height;

                    LoadTarget preferSize = this.options.target;

                    if (preferSize != null) {
                        Rect rect = preferSize.getBounds();
                        if (rect != null && rect.width() > 0 && rect.height() > 0) {
                            wInt = rect.width();
                            hInt = rect.height();
                        }
                    }

                    // For example, a pool from createConfig at 400x600 with 0x0 options gives a
                    // 400x600 target, while a target whose bounds are 300x450 gives 300x450.
                    ThumbResolution thumbResolution = new ThumbResolution();
                    thumbResolution.width = wInt;
                    thumbResolution.height = hInt;
                    decoded:
                    {
                        // Without a bitmap yet, the primary cache file is tried before the
                        // fallback; a valid file that fails to decode ends the load as a failure
                        // instead of trying further sources.
                        if (this.bitmap == null) {
                            if (this.cacheFile != null) {
                                if (this.primaryFileValid) {
                                    this.bitmap = decodeFile(this.cacheFile, thumbResolution, ReaderSettings.getInstance().bitmapConfig);

                                    if (this.bitmap != null) {
                                        break decoded;
                                    }
                                    break loading;
                                } else {
                                    File altcacheFile = this.altCacheFile;
                                    if (altcacheFile != null && this.secondaryFileValid) {
                                        this.bitmap = decodeFile(altcacheFile, thumbResolution, ReaderSettings.getInstance().bitmapConfig);
                                        if (this.bitmap != null) {
                                            break decoded;
                                        }
                                        break loading;
                                    }
                                }
                            }
                        }
                        // Standalone requests then try preferredFile, the primary file and the
                        // fallback, in that order. These checks run even when an earlier step
                        // already set the bitmap, and any file found replaces it.
                        if (this.options.standalone) {
                            File preferCacheFile = this.options.preferredFile;
                            if (preferCacheFile != null && preferCacheFile.isFile()) {
                                this.bitmap = decodeFile(this.options.preferredFile, thumbResolution, ReaderSettings.getInstance().bitmapConfig);
                                if (this.bitmap != null) {
                                    break decoded;
                                }
                                break loading;
                            }

                            if (this.cacheFile != null && this.primaryFileValid) {
                                this.bitmap = decodeFile(this.cacheFile, thumbResolution, ReaderSettings.getInstance().bitmapConfig);
                                if (this.bitmap != null) {
                                    break decoded;
                                }
                                break loading;
                            }
                            File file12 = this.altCacheFile;
                            if (file12 != null && this.secondaryFileValid) {

                                this.bitmap = decodeFile(file12, thumbResolution, ReaderSettings.getInstance().bitmapConfig);
                                if (this.bitmap != null) {
                                    break decoded;
                                }
                                break loading;
                            }
                        }
                        // sourceType 3 decodes from the reader held by the pool builder, in the
                        // pool's bitmap config. It uses 5 only when the pool uses its memory cache
                        // and the high_quality_thumb setting is on, else 1. A null pool throws
                        // inside the try and leaves sourceDecoded false.
                        if (this.options.sourceType == 3) {
                            boolean sourceDecoded = false;
                            try {
                                source = this.options.pool.builder.source;
                                if (source != null) {
                                    if (this.options.pool.builder.useMemoryCache && KuroReaderApp.getInstance().settings.getBoolean("high_quality_thumb", false)) {
                                        ThumbnailRequestBuilder builder = this.options.pool.builder;
                                        this.bitmap = decodeSafely(builder.source, thumbResolution, 5, builder.config);
                                    } else {
                                        ThumbnailRequestBuilder builder = this.options.pool.builder;
                                        this.bitmap = decodeSafely(builder.source, thumbResolution, 1, builder.config);
                                    }
                                    sourceDecoded = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Once a reader was present, its result decides the outcome; with no
                            // reader the search falls through to the fitting step with the current
                            // bitmap.
                            if (sourceDecoded) {
                                if (this.bitmap != null) {
                                    break decoded;
                                }
                                break loading;
                            }
                        }

                        // A bitmap no larger than the target on both sides is kept as is, so small
                        // images are never enlarged.
                        if (this.bitmap != null) {
                            int bwidth = this.bitmap.getWidth();
                            int bheight = this.bitmap.getHeight();

                            if (bwidth <= thumbResolution.width && bheight <= thumbResolution.height) {
                                // nada mais a fazer na verdade
                            } else {
                                // corta o centro na proporcao da miniatura e escala para o tamanho dela
                                int offsetX = 0;
                                float imageAspect = bwidth;
                                float imageAspectHeight = bheight;
                                float imageRatio = imageAspect / imageAspectHeight;
                                float minRatio = thumbResolution.width;
                                float minRatioHeight = thumbResolution.height;
                                float minRatio2 = minRatio / minRatioHeight;
                                try {
                                    int offsetY = 0;
                                    Matrix matrix = new Matrix();
                                    int width_, height_;
                                    // A wider image keeps its full height and a centered strip of
                                    // the target aspect, scaled by target height over image
                                    // height. A taller one keeps its full width and scales by
                                    // target width over image width. For 1000x1000 into 400x600,
                                    // the ratio 1.0 beats about 0.667, so the strip is 666 wide
                                    // from x = 167, and scale 0.6 gives about 400x600.
                                    if (imageRatio >= minRatio2) {
                                        width_ = (int) (imageAspectHeight * minRatio2);
                                        offsetX = (bwidth - width_) / 2;
                                        float scale = minRatioHeight / imageAspectHeight;
                                        matrix.postScale(scale, scale);
                                        height_ = bheight;
                                    } else {
                                        int resizeHeight = (int) (imageAspect / minRatio2);
                                        offsetY = (bheight - resizeHeight) / 2;
                                        float scale = minRatio / imageAspect;
                                        matrix.postScale(scale, scale);
                                        height_ = resizeHeight;
                                        width_ = bwidth;
                                    }

                                    // recria mapa de bits quando nao tem o pixel necessario
                                    if (this.bitmap.getConfig() != (this.options.pool != null ? this.options.pool.builder.config : Bitmap.Config.RGB_565)) {
                                        Bitmap bitmap12 = this.bitmap.copy(this.options.pool != null ? this.options.pool.builder.config : Bitmap.Config.RGB_565, false);
                                        this.bitmap.recycle();
                                        this.bitmap = bitmap12;
                                    }
                                    // Crops and scales with filtering in one step; the source is
                                    // recycled once the new bitmap exists.
                                    Bitmap bitmap3 = Bitmap.createBitmap(this.bitmap, offsetX, offsetY, width_, height_, matrix, true);
                                    this.bitmap.recycle();
                                    this.bitmap = bitmap3;
                                } catch (Exception e) {
                                    KuroReaderApp.getInstance().broadcastLog("ThumbnailRequest -> loadBitmap() -> Resizing : " + e.getMessage());

                                    e.printStackTrace();
                                }
                            }

                        }
                        // No source produced a bitmap, so the load ends as a failure.
                        if (this.bitmap == null) {
                            break loading;
                        }
                    }

                    // State 3 marks success before step 4 is posted; if another thread moved the
                    // state to 4 or above meanwhile, recycle() sets it to 4.
                    this.state = 3;
                    postToUi(new ResultDispatcher(this, 4));
                    if (this.state >= 4) {
                        recycle();
                    }
                    return;
                }
            }
            // Reached from every failure break and when the state was already 4 or above; steps 2
            // and 3 share the final post.
            step = new ResultDispatcher(this, 3);
        }
        postToUi(step);
    }

    /**
     * Returns null without decoding for a reader with no pages, and turns any exception, including
     * one from a null reader, into null.
     */
    public final Bitmap decodeSafely(ComicReader source, ThumbResolution thumbResolution, int reqSize, Bitmap.Config color) {

        try {
            if (source.getPageCount() != 0) {
                return decodeSource(source, thumbResolution, reqSize, color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recycles the bitmap shown by a BitmapDrawable and clears the view even when recycling
     * throws; the request itself is recycled whether or not a view was given.
     */
    public final void clearView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception ignored) {
                } finally {
                    imageView.setImageBitmap(null);
                }
            }
        }
        recycle();
    }


    @Keep
    public void waitForThumbnail() {
        // Polls every millisecond. An interrupt ends the wait either through Thread.interrupted(),
        // which clears the flag, or during sleep, so an interrupted caller may return with waiting
        // still raised.
        while (this.waiting && !Thread.interrupted()) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException ignored) {
                return;
            }
        }
    }


    public final void saveToCache() {
        ThumbnailRequest requestOptions = this.options;
        // Writes only for pooled requests with poolSize above 1, a primary file and a live bitmap,
        // so standalone requests never write.
        if (requestOptions != null && requestOptions.pool != null && this.options.pool.builder.poolSize > 1 && this.cacheFile != null && this.bitmap != null && !this.bitmap.isRecycled()) {
            int i = 100;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(this.cacheFile);
                Bitmap.CompressFormat compressFormat = null;

                try {
                    // A settings sampleSize of 1 gives JPEG at jpegQuality, and 2 gives PNG, whose
                    // quality of 100 the format ignores. Any other value leaves the format null:
                    // compress fails inside the inner catch and the opened file stays empty, which
                    // load() later deletes.
                    if (ReaderSettings.getInstance().sampleSize == 1) {


                        compressFormat = Bitmap.CompressFormat.JPEG;
                        i = ReaderSettings.getInstance().jpegQuality;
                    } else if (ReaderSettings.getInstance().sampleSize == 2) {


                        compressFormat = Bitmap.CompressFormat.PNG;
                    }
                    this.bitmap.compress(compressFormat, i, fileOutputStream);

                } catch (Exception ignored) {

                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception ignored) {

            }
        }
    }

    public final void postToUi(Runnable runnable) {
        ThumbnailRequest options = this.options;
        // Standalone requests post through a new main-looper Handler, pooled ones through the
        // pool's handler; options must still be set.
        if (options.standalone) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            options.pool.handler.post(runnable);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.options.equals(((PoolThumbnailRequest) obj).options);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.options);
    }


}
