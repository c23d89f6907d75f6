/*
 * Routes the progress, status and completion events of a background download to one of three
 * hosts: a ModularReaderActivity (mode 0), a ViewerActivity (mode 1) or a ChapterCache (mode 2).
 * Each constructor fixes mode and host, calls showProgress, and starts an
 * app.download2.DownloadTask job on a new thread. The job is handed this task so it can report
 * back through fail, setProgress, updateSpeed and complete. Activity hosts get each update posted
 * to their UI thread, while cache listeners are called directly on the reporting thread. Every
 * callback casts host according to mode, so the two must always match.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import app.comic.model.FileHeader;
import app.database.ComicDatabase;
import app.dispatch.TaskRunnable;
import app.ui.ViewerProgressTask;
import app.ui.ViewerRefreshRunnable;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;
import offline.CacheListener;
import offline.ChapterCache;
import offline.OfflineEntry;

import java.io.File;

public final class DownloadTask {
    /**
     * Receiver of all callbacks; its runtime type must be the one that mode selects, or the casts
     * in every switch fail.
     */
    public final Object host;
    public boolean paused;
    /** Set to stop the download at its next read (ReaderFragment.onDestroy, the download threads). */
    public volatile boolean cancelled;
    /**
     * Thumbnail file for the chapter, set only on the provider 3 and 4 paths and left null on
     * every path through start2.
     */
    public File coverFile;
    /**
     * Running mean of the speeds passed to updateSpeed: each sample is averaged with the previous
     * value, so recent samples weigh most.
     */
    public double averageSpeed;
    /**
     * Time in milliseconds of the last status refresh; 0 means no refresh yet, which makes the
     * next updateSpeed call only stamp the time.
     */
    public long lastUpdateTime;
    /**
     * 0 for the reader host, 1 for the viewer host, 2 for the chapter cache; it picks the branch
     * in every callback.
     */
    public final int mode;

    /**
     * Reader host; the separate context, not the activity, is what the download job receives.
     */
    public DownloadTask(ModularReaderActivity activity, Context context, Uri sourceUri, String targetPath, String headers) {
        this.mode = 0;
        this.host = activity;
        this.paused = false;
        this.lastUpdateTime = 0L;
        this.averageSpeed = 0.0;
        this.start2(context, sourceUri, targetPath, headers);
    }

    /**
     * Viewer host; sourceActivity is the context given to the job and may be a different instance
     * from the host.
     */
    public DownloadTask(ViewerActivity activity, ViewerActivity sourceActivity, Uri sourceUri, String targetPath, String headers) {
        this.mode = 1;
        this.host = activity;
        this.paused = false;
        this.lastUpdateTime = 0L;
        this.averageSpeed = 0.0;
        this.start2(sourceActivity, sourceUri, targetPath, headers);
    }

    /**
     * Providers 3 and 4 use dedicated app.download2.DownloadTask constructors. Any other provider falls back to a
     * plain uri download through start2, which leaves coverFile unset.
     */
    public DownloadTask(ChapterCache cache, Context context, FileHeader fileHeader, String targetPath, String headers) {
        this.mode = 2;
        this.host = cache;
        this.paused = false;
        this.lastUpdateTime = 0L;
        this.averageSpeed = 0.0;
        int provider = fileHeader.provider;
        if (provider == 3) {
            this.coverFile = Utils.getThumbFile(fileHeader.toIdentifier());
            this.showProgress();
            // coverFile is assigned before the job thread starts, because the job is handed this
            // task.
            new Thread(new app.download2.DownloadTask(this, targetPath, fileHeader, headers, context, 0)).start();
            return;
        }
        if (provider == 4) {
            this.coverFile = Utils.getThumbFile(fileHeader.toIdentifier());
            this.showProgress();
            // The provider 4 job takes its arguments in a different order and gets no trailing
            // int, unlike the two other job constructions.
            new Thread(new app.download2.DownloadTask(this, fileHeader, targetPath, context, headers)).start();
            return;
        }
        this.start2(context, fileHeader.uri, targetPath, headers);
    }

    /**
     * Activity hosts get the update posted to their UI thread. The cache listener is called on the
     * calling thread, and a null listener drops the update. The last task argument differs between
     * the two progress task classes (compare setProgress), so keep it paired with the class.
     */
    public final void fail(int progress) {
        switch (this.mode) {
            case 0: {
                ModularReaderActivity oldActivity = (ModularReaderActivity)this.host;
                oldActivity.runOnUiThread(new ReaderProgressTask(oldActivity, progress, 0));
                return;
            }
            case 1: {
                ViewerActivity oldActivity = (ViewerActivity)this.host;
                oldActivity.runOnUiThread(new ViewerProgressTask(oldActivity, progress, 1));
                return;
            }
            default: {
                CacheListener cacheListener = ((ChapterCache)this.host).listener;
                if (cacheListener == null) return;
                cacheListener.onStateChanged(progress);
                return;
            }
        }
    }

    /**
     * Runs once per constructor, before the job thread starts. The reader host gets a TaskRunnable
     * of kind 1, the viewer host one of kind 10, and the cache listener is sent onCancelled.
     */
    public final void showProgress() {
        switch (this.mode) {
            case 0: {
                ModularReaderActivity oldActivity = (ModularReaderActivity)this.host;
                // This view change runs on the calling thread rather than being posted like the
                // runnable below it.
                oldActivity.pbProgressBar.setVisibility(View.VISIBLE);
                oldActivity.runOnUiThread(new TaskRunnable(1, this));
                return;
            }
            case 1: {
                TaskRunnable runnable = new TaskRunnable(10, this);
                ((ViewerActivity)this.host).runOnUiThread(runnable);
                return;
            }
            default: {
                CacheListener cacheListener = ((ChapterCache)this.host).listener;
                if (cacheListener == null) return;
                cacheListener.onCancelled();
                return;
            }
        }
    }

    /**
     * Shows progress before starting the thread, so the host is prepared before the job can send
     * its first callback; the trailing 2 selects the plain uri job form.
     */
    public final void start2(Context context, Uri sourceUri, String targetPath, String headers) {
        this.showProgress();
        new Thread(new app.download2.DownloadTask(this, targetPath, sourceUri, headers, context, 2)).start();
    }

    /**
     * Called by abort, and through it by complete for activity hosts: the reader posts
     * ReaderLayoutRunnable and the viewer posts ViewerRefreshRunnable, both with argument 0. The
     * cache host does nothing here.
     */
    public void onStart() {
        switch (this.mode) {
            case 0: {
                ModularReaderActivity oldActivity = (ModularReaderActivity)this.host;
                oldActivity.runOnUiThread(new ReaderLayoutRunnable(oldActivity, 0));
                return;
            }
            case 1: {
                ViewerActivity oldActivity = (ViewerActivity)this.host;
                oldActivity.runOnUiThread(new ViewerRefreshRunnable(oldActivity, 0));
                return;
            }
            default: {
                return;
            }
        }
    }

    public final void abort() {
        this.onStart();
    }

    public final void onStop() {
    }

    /**
     * The cache host gets its entry marked state 3 and saved to offline_files, and then is evicted
     * and notified. Activity hosts fall through to abort, which refreshes their layout.
     */
    public void complete() {
        switch (this.mode) {
            case 2: {
                ChapterCache cache = (ChapterCache)this.host;
                if (cache.cacheEnabled) {
                    OfflineEntry offlineEntry = cache.entry;
                    // State 0 means the entry has no row yet, so a new row is inserted; any other
                    // state updates the existing row.
                    if (offlineEntry.state == 0) {
                        offlineEntry.state = 3;
                        ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
                        OfflineEntry offlineEntry2 = cache.entry;
                        ContentValues values = new ContentValues();
                        values.put("cache_status", offlineEntry2.state);
                        values.put("filename", offlineEntry2.mangaId);
                        values.put("unique_filename", offlineEntry2.filePath);
                        values.put("size", offlineEntry2.fileSize);
                        // Both dates are stored in seconds, so a chapterTime of 1500000 ms becomes
                        // 1500.
                        values.put("server_date", offlineEntry2.chapterTime / 1000L);
                        values.put("dl_date", System.currentTimeMillis() / 1000L);
                        values.put("uri", offlineEntry2.url);
                        values.put("server_path", offlineEntry2.chapterName);
                        values.put("path", offlineEntry2.localPath);
                        ((SQLiteDatabase)database.recentsWritable).insert("offline_files", "null", values);
                    } else {
                        // The in-memory state becomes 3 even when dbId is -1 and no row is
                        // written.
                        offlineEntry.state = 3;
                        ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
                        OfflineEntry offlineEntry2 = cache.entry;
                        // Only rows that already exist in the database can be updated
                        if (offlineEntry2.dbId != -1) {
                            ContentValues values = new ContentValues();
                            values.put("cache_status", offlineEntry2.state);
                            values.put("filename", offlineEntry2.mangaId);
                            values.put("unique_filename", offlineEntry2.filePath);
                            values.put("size", offlineEntry2.fileSize);
                            values.put("server_date", offlineEntry2.chapterTime / 1000L);
                            values.put("dl_date", System.currentTimeMillis() / 1000L);
                            values.put("uri", offlineEntry2.url);
                            values.put("server_path", offlineEntry2.chapterName);
                            values.put("path", offlineEntry2.localPath);
                            // The where clause is built from the numeric id alone, so no selection
                            // arguments are passed.
                            String string = "_id=" + offlineEntry2.dbId;
                            ((SQLiteDatabase)database.recentsWritable).update("offline_files", values, string, null);
                        }
                    }
                }
                // Eviction and onComplete run whether or not cacheEnabled is set.
                cache.evict();
                CacheListener cacheListener = cache.listener;
                if (cacheListener == null) return;
                cacheListener.onComplete();
                return;
            }
            default: {
                this.abort();
                return;
            }
        }
    }

    /**
     * The flags passed here are the reverse of those in fail: ReaderProgressTask gets 1 here and 0
     * there, ViewerProgressTask gets 0 here and 1 there. The cache listener receives the value
     * through onDownloadProgress.
     */
    public final void setProgress(int max) {
        switch (this.mode) {
            case 0: {
                ModularReaderActivity oldActivity = (ModularReaderActivity)this.host;
                oldActivity.runOnUiThread(new ReaderProgressTask(oldActivity, max, 1));
                return;
            }
            case 1: {
                ViewerActivity oldActivity = (ViewerActivity)this.host;
                oldActivity.runOnUiThread(new ViewerProgressTask(oldActivity, max, 0));
                return;
            }
            default: {
                CacheListener cacheListener = ((ChapterCache)this.host).listener;
                if (cacheListener == null) return;
                cacheListener.onDownloadProgress(max);
                return;
            }
        }
    }

    /**
     * Only cache hosts show status text, through onFileName; activity hosts drop it, so the speed
     * text built in updateSpeed reaches only cache listeners.
     */
    public void setStatus(String status) {
        switch (this.mode) {
            case 2: {
                CacheListener cacheListener = ((ChapterCache) this.host).listener;
                if (cacheListener == null) return;
                cacheListener.onFileName(status);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * The first call only stamps the time and shows the raw speed, leaving averageSpeed at 0.
     * Later calls fold the speed into the average, and the text is rebuilt only after more than a
     * second. With speeds 100, then 100, then 200, the average goes 0, 50, 125.
     */
    public final void updateSpeed(double curSpeed, int curSize) {
        try {
            if (this.lastUpdateTime == 0L) {
                this.lastUpdateTime = System.currentTimeMillis();
                this.setStatus(Utils.formatFileSize(curSpeed));
                return;
            }
            // Refresh the speed / remaining time text at most once per second
            if (System.currentTimeMillis() - this.lastUpdateTime > 1000L) {
                this.averageSpeed = (this.averageSpeed + curSpeed) / 2.0;
                this.lastUpdateTime = System.currentTimeMillis();
                Context context = KuroReaderApp.getInstance().getApplicationContext();
                // Format string resource that takes the formatted average speed and the rounded
                // figure built below.
                int n = 2131952121;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("");
                // Remaining figure is curSize / 1024 / averageSpeed: curSize 256000 with average
                // 125 gives round(250 / 125) = 2. An average of 0 makes this Infinity and
                // Long.MAX_VALUE after rounding, or 0 when curSize is also 0 (NaN).
                stringBuilder.append(Math.round((double)curSize / 1024.0 / this.averageSpeed));
                this.setStatus(String.format(context.getString(n), Utils.formatFileSize(this.averageSpeed), stringBuilder.toString()));
                return;
            }
            this.averageSpeed = (this.averageSpeed + curSpeed) / 2.0;
            return;
        }
        catch (Exception exception) {
            // Any Exception from formatting or resources is printed and swallowed rather than
            // reaching the download thread.
            exception.printStackTrace();
        }
    }

    public final void onMessage(String message) {
    }
}
