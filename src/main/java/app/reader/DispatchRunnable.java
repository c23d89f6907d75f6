/*
 * Runs one of several unrelated jobs selected by kind, using target, payload and extra as untyped
 * slots that each case casts as it needs. Some cases open a reader fragment for a file header.
 * Others bind a decoded page bitmap or region decoder to a page view holder, discarding it if the
 * holder is already loaded. The rest do background-work bookkeeping: reporting a finished runner
 * to listeners, starting work, cancelling work found by name, and initialising EmojiCompat. The
 * view cases change views, which Android allows only on the main thread, while case 5 calls
 * assertNotMainThread before its query.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import app.callback.EmojiLoadCallback;
import app.comic.holder.PageViewHolder;
import app.comic.model.FileHeader;
import androidx.work.WorkerParameters.RuntimeExtras;
import app.common.WorkLogger;
import app.dispatch2.ContextHolder;
import app.dispatch2.DocumentFile;
import app.dispatch2.MultiModeHolder;
import app.dispatch2.WorkId;
import app.dispatch2.WorkSpecDao;
import app.download.ReaderOverlayFragment;
import imagefit.ImageFitMode;
import app.library.ReaderMode;
import sqlite.QueryStatement;
import scanner.ScannedFileFactory;
import app.work.ExecutionListener;
import app.work.StartToken;
import app.work.WorkController;
import app.work.WorkProcessor;
import app.work.WorkRunner;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchRunnable implements Runnable {

    /**
     * Values 0 to 8 have cases; any other value takes the default region-decoder branch.
     */
    public final int kind;

    /**
     * The meaning of target, payload and extra changes with kind; the casts in each case define
     * it.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    public DispatchRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    // Loads the emoji font on the given executor; on failure reports the error and stops the executor.
    private final void initEmojiCompat() {
        ContextHolder holder = (ContextHolder) this.target;
        EmojiLoadCallback callback = (EmojiLoadCallback) this.payload;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;
        holder.getClass();
        try {
            // DefaultEmojiCompatConfig.create returns null when no font provider is found. That
            // case is turned into an exception so it reaches the same failure path as any other
            // error.
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create((Context) holder.context);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            FontRequestEmojiCompatConfig loader = config;
            synchronized (loader) {
                loader.setLoadingExecutor(executor);
            }
            EmojiCompat.init(config.registerInitCallback(callback.shutdownAfter(executor)));
        } catch (Throwable e) {
            // Any Throwable, including the missing-provider exception above, is reported through
            // fail, and the executor is shut down.
            callback.fail(e);
            executor.shutdown();
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ComicMenuListener listener = (ComicMenuListener) this.target;
                listener.getClass();

                // The global handler registry is cleared before the new reader fragment is created
                // and shown.
                KuroReaderApp.getInstance().handlerRegistry.clear();

                // onDataLoaded runs on the new fragment before the placeholder TextView in extra
                // is hidden and the fragment is shown.
                ReaderOverlayFragment fragment = ReaderFragment.newInstance((FileHeader) this.payload, ReaderMode.MODE_FILE);
                fragment.onDataLoaded();
                ((TextView) this.extra).setVisibility(View.GONE);
                ((ReaderFragment) listener.reader).activity.showFragment(fragment);
                return;
            }
            case 1: {
                DocumentFile documentFile = (DocumentFile) this.target;
                documentFile.getClass();
                // A null bitmap returns at once, leaving the holder untouched and its progress bar
                // still visible.
                if (((Bitmap) this.payload) == null) {
                    return;
                }

                PageViewHolder h2 = (PageViewHolder) this.extra;
                h2.progressBar.setVisibility(View.GONE);
                // If the holder already shows a page, or the bitmap is already recycled, the
                // bitmap is recycled rather than bound, so a late result never replaces the loaded
                // page.
                if(h2.loaded || ((Bitmap) this.payload).isRecycled()){
                    ((Bitmap) this.payload).recycle();
                    return;
                }

                // Orientation value 4 selects the webtoon layout, which sizes the container to
                // keep the bitmap's aspect ratio at the container's current width. For example, an
                // 800×2400 bitmap in a 1080 px container gives round(3.0 × 1080) = 3240 px. A
                // container with width 0 gives height 0.
                if(((ReaderFragment)((PageAdapter)documentFile.adapter).fragment).screenOrientation == 4){
                    h2.pageImage.setImageFitMode(ImageFitMode.WEBTOON);
                    int height = Math.round(((float)((Bitmap) this.payload).getHeight() / ((Bitmap) this.payload).getWidth()) * h2.container.getWidth()); // Get height oringial ratio
                    h2.container.getLayoutParams().height = height;
                    h2.pageImage.getLayoutParams().width = h2.container.getWidth();
                    h2.pageImage.getLayoutParams().height = height;
                }else{
                    h2.pageImage.setImageFitMode(((ReaderFragment)((PageAdapter)documentFile.adapter).fragment).prefs.getImageFitMode());
                }
                h2.pageImage.setImageBitmap((Bitmap) this.payload);


                // dynamic_background defaults to true and starts a PageImageTask on the bitmap.
                // The black_background preference is consulted only when dynamic_background is
                // off.
                boolean dynamic_background = ((SharedPreferences) ((ReaderFragment)((PageAdapter)documentFile.adapter).fragment).prefs.sharedPreferences).getBoolean("dynamic_background", true);
                if(dynamic_background) {
                    new PageImageTask((Bitmap) this.payload, h2,0);
                } else if(((ReaderFragment)((PageAdapter)documentFile.adapter).fragment).prefs.getBoolean("black_background", false)) {
                    h2.container.setBackgroundColor(Color.BLACK);
                }
                return;
            }
            case 2: {
                MultiModeHolder multiModeHolder = (MultiModeHolder) this.target;
                multiModeHolder.getClass();
                    // A null decoder returns at once, leaving the progress bar visible.
                    if (((BitmapRegionDecoder) this.payload) == null) {
                        return;
                    }
                
                    PageViewHolder h2 = (PageViewHolder) this.extra;
                    h2.progressBar.setVisibility(View.GONE);

                    if(h2.loaded || ((BitmapRegionDecoder) this.payload).isRecycled()){
                        ((BitmapRegionDecoder) this.payload).recycle();
                        return;
                    }

                    // Binding is posted as a ReaderTask to the page image view's queue, so it runs
                    // after the current pass rather than inline.
                    h2.pageImage.post(new ReaderTask(multiModeHolder, h2, (BitmapRegionDecoder) this.payload,0));

                    // Unlike kind 1, the black background here does not depend on
                    // dynamic_background.
                    boolean black_background = ((ReaderFragment) ((PageAdapter) multiModeHolder.secondary).fragment).prefs.getBoolean("black_background", false);
                    if(black_background) {
                        h2.container.setBackgroundColor(Color.BLACK);
                    }
                
                return;
            }
            case 3: {
                WorkProcessor processor = (WorkProcessor) this.target;
                Future future = (Future) this.payload;
                WorkRunner runner = (WorkRunner) this.extra;
                processor.getClass();
                // reschedule starts as true, so an interrupted or failed future is reported to
                // listeners as needing rescheduling.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused) {
                }
                // Inside processor.lock, the runner is removed only if it is still the one
                // registered for its id, so a newer runner for the same id stays in place.
                // Listeners are also notified while the lock is held.
                synchronized (processor.lock) {
                    WorkId workId = ScannedFileFactory.idOf(runner.spec);
                    String id = workId.id;
                    if (processor.findRunner(id) == runner) {
                        processor.removeRunner(id);
                    }
                    WorkLogger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + " " + id + " executed; reschedule = " + reschedule);
                    for (ExecutionListener executionListener : processor.listeners) {
                        executionListener.onExecuted(workId, reschedule);
                    }
                }
                return;
            }
            case 4: {
                // Passes the start token and runtime extras to the WorkProcessor held by the
                // DocumentFile.
                DocumentFile documentFile = (DocumentFile) this.target;
                ((WorkProcessor) documentFile.processor).startWork((StartToken) this.payload, (RuntimeExtras) this.extra);
                return;
            }
            case 5: {
                WorkSpecDao dao = new WorkSpecDao((WorkDatabase) this.target);
                dao.getClass();
                String name = (String) this.payload;
                // Selects the ids of work linked to the given name in workname whose state is
                // outside the excluded set.
                QueryStatement statement = QueryStatement.acquire(1, "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)");
                statement.bindString(1, name);
                WorkDatabase workDatabase = dao.database;
                workDatabase.assertNotMainThread();
                Cursor cursor = workDatabase.query(statement, null);
                ArrayList<String> arrayList;
                try {
                    arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                // All ids are gathered and the cursor is closed before any cancellation runs. Each
                // id is cancelled through the WorkController in extra, and an empty result cancels
                // nothing.
                for (String str : arrayList) {
                    EmojiLoadCallback.cancelWork((WorkController) this.extra, str);
                }
                return;
            }
            case 6:
                initEmojiCompat();
                return;
            case 7: {
                ComicMenuListener menuListener = (ComicMenuListener) this.target;
                menuListener.getClass();

                KuroReaderApp.getInstance().handlerRegistry.clear();

                // Matches kind 0 for the flex-layout reader, calling markReady before the fragment
                // is shown.
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment fragment2 = br.com.telbetix.leitor_manga.flex_layout.ReaderFragment.newInstance((FileHeader) this.payload, ReaderMode.MODE_FILE);
                fragment2.markReady();
                ((TextView) this.extra).setVisibility(View.GONE);
                ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) menuListener.reader).activity.showFragment(fragment2);
                return;
            }
            case 8: {
                com.google.android.gms.internal.auth.n_2 holder = (com.google.android.gms.internal.auth.n_2) this.target;
                holder.getClass();
                if (((Bitmap) this.payload) == null) {
                    return;
                }

                PageViewHolder h2 = (PageViewHolder) this.extra;
                h2.progressBar.setVisibility(View.GONE);

                if(h2.loaded || ((Bitmap) this.payload).isRecycled()){
                    ((Bitmap) this.payload).recycle();
                    return;
                }

                // Matches kind 1, but readingDirection 4 selects the webtoon layout. When
                // dynamic_background is off, this case has no black-background fallback.
                if(((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment)((PageAdapter) holder.b).fragment).readingDirection == 4){
                    h2.pageImage.setImageFitMode(ImageFitMode.WEBTOON);
                    int height = Math.round(((float)((Bitmap) this.payload).getHeight() / ((Bitmap) this.payload).getWidth()) * h2.container.getWidth()); // Get height oringial ratio
                    h2.container.getLayoutParams().height = height;
                    h2.pageImage.getLayoutParams().width = h2.container.getWidth();
                    h2.pageImage.getLayoutParams().height = height;
                }else{
                    h2.pageImage.setImageFitMode(((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment)((PageAdapter) holder.b).fragment).preferences.getImageFitMode());
                }
                h2.pageImage.setImageBitmap((Bitmap) this.payload);

                boolean dynamic_background = ((SharedPreferences) ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment)((PageAdapter) holder.b).fragment).preferences.sharedPreferences).getBoolean("dynamic_background", true);
                if(dynamic_background) {
                    new PageImageTask((Bitmap) this.payload, h2,1);
                }

                return;
            }
            default: {
                DocumentFile documentFile = (DocumentFile) this.target;
                documentFile.getClass();
                if (((BitmapRegionDecoder) this.payload) == null) {
                    return;
                }

                PageViewHolder h2 = (PageViewHolder) this.extra;
                h2.progressBar.setVisibility(View.GONE);
                if(h2.loaded || ((BitmapRegionDecoder) this.payload).isRecycled()){
                    ((BitmapRegionDecoder) this.payload).recycle();
                    return;
                }

                // Matches kind 2 for a DocumentFile holder, except that the posted ReaderTask is
                // built with mode 5 and no background preference is applied.
                h2.pageImage.post(new ReaderTask(documentFile, h2, (BitmapRegionDecoder) this.payload,5));
                return;
            }
        }

    }

}
