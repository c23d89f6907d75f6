/*
 * Runs one background job on its own thread, picked by an integer opcode, and treats obj as that
 * job's target, cast to a different type in each case. The jobs include loading a comic for the
 * editor, writing pages into a zip archive, a worker that resolves reading status for grid cells,
 * a cloud listing, chapter loading, growing a decoder pool, a status-bar clock, and bulk updates
 * or deletions of comics. Results are sent back to the main thread through runOnUiThread,
 * Handler.post or View.post, because views may only be touched there. Each caller must pass an obj
 * of the type its opcode expects, or the job fails at the cast.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment2;
import br.com.telbetix.leitor_manga.flex_layout.DispatchRunnable;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.subscaleview.decoder.SkiaPooledImageRegionDecoder;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipOutputStream;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.drawable.state.TaggedHolder;
import app.dispatch.SwitchRunnable;
import app.download.UiTask;
import androidx.documentfile.provider.DocumentFile;
import cache.CacheEntry;
import app.ui2.StatusScanQueue;
import app.ui2.StatusLabelUpdater;
import app.cloudsync.CloudSyncService;
import app.ui6.RadioChoiceDialog;
import app.ui6.FileScanFragment;
import app.ui6.ComicSelectionFragment;
import app.ui6.DeleteComicsDialog;
import app.ui6.ViewRunnable;
import app.ui6.TableOfContentsFragment;
import app.scroll.DelayedScrollTask;
import app.ui5.ConfirmDialogFragment;
import broadcast.BroadcastQueue;
import app.library.LibraryAction;
import app.database.ComicDatabase;
import app.comic.model.FileHeader;
import app.comic.holder.ComicGridHolder;
import offline.OfflineEntry;
import status.ComicStatusHelper;
import comicinfo.ComicInfo;
import app.imageloader.ThumbnailRequestBuilder;
import app.comic.ComicReader;
import callback.CallbackRunnable;

/**
 * One instance runs a single job: construct it with an opcode and a target, then call start(); the
 * switch in run() does the rest on the new thread.
 */
public final class BackgroundTask extends Thread
{
    /**
     * Selects the switch branch in run(); any value outside 0 to 12 reaches the default branch,
     * which loads a thumbnail request.
     */
    public final int opcode;
    /**
     * The target of the job, whose runtime type must match what the opcode's branch casts it to.
     */
    public final Object obj;

    public BackgroundTask(int n, Object obj)
    {
        opcode = n;
        this.obj = obj;
    }

    @Override
    public void run()
    {
        // Cases 2, 6 and 7 loop until a stop condition is met, while every other case runs once
        // and ends the thread.
        switch (opcode)
        {
            case 0:
                ComicEditorNewActivity cena = ((ComicEditorNewActivity) obj);
                try
                {
                    // Builds the reader for the editor's file header and scans its entries before
                    // anything else, because getComicInfoStream and the thumbnail builder below
                    // both read from this reader.
                    cena.comicData = app.comic.ComicReaderFactory.fromHeader(cena, cena.fileHeader);
                    cena.comicData.scanEntries(null);
                    // ComicInfo is only read from the archive when the editor holds none yet, so
                    // metadata already on the activity is never overwritten.
                    if(cena.comicInfo == null)
                    {
                        try (InputStream is = cena.comicData.getComicInfoStream())
                        {
                            // A null stream means the archive has no metadata entry, so an empty
                            // ComicInfo is created; a stream whose text is null or empty leaves
                            // comicInfo null.
                            if(is != null)
                            {
                                String xmlContent = Utils.readStreamToString(is);
                                if(xmlContent != null && !xmlContent.isEmpty())
                                {
                                    cena.comicInfo = new ComicInfo(xmlContent);
                                }
                            }
                            else
                            {
                                cena.comicInfo = new ComicInfo();
                            }
                        }
                        catch(Exception e)
                        {
                            // A failure while reading or parsing the metadata is only printed, so
                            // the thumbnail request below is still built.
                            e.printStackTrace();
                        }

                    }
                    // Thumbnails are 80 dp wide and 1.5 times as tall; at a density of 2.0 that
                    // gives 160 px by 240 px, since the height cast truncates 240.0 to 240.
                    int orig_width = Utils.dpToPx(cena, 80);
                    ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.forReader(cena.comicData);
                    builder.poolSize = 1;
                    builder.width = orig_width;
                    builder.height = (int)(orig_width*1.5);
                    // RGB_565 stores each pixel in 2 bytes with no alpha, half the memory of
                    // ARGB_8888.
                    builder.config = Bitmap.Config.RGB_565;
                    cena.saveTask = builder.build();
                    // The callback with code 11 is posted to the main looper so that the editor
                    // picks up the loaded data on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new CallbackRunnable(11, this));
                }
                catch(Exception e)
                {
                    // Any failure to open or scan the comic, including one from the thumbnail
                    // builder, is shown as an error dialog carrying the exception's message
                    // instead of ending the thread.
                    ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance();
                    newFragment.iconRes = 2131231000;
                    newFragment.titleRes = R.string.error;
                    newFragment.messageText = e.getMessage();
                    newFragment.showPositiveButton = false;
                    newFragment.locked = false;
                    // The dialog has no positive button; its listener is a TaggedHolder with code
                    // 13 bound to this task.
                    newFragment.listener = new TaggedHolder(13, this);
                    newFragment.show2(cena.getSupportFragmentManager(), "errorDialog");
                }
                break;
            case 1:
                /*
                 * Save Comic Page Export Run
                 */
                PageExporter zipExportRun = ((PageExporter) obj);
                OutputStream out = null;
                ZipOutputStream zipOut = null;
                try
                {
                    // A file stream is opened when both name and PageCount are set; when source is
                    // also set, the stream from openSafStream is the one used from here on.
                    if (zipExportRun.name != null && zipExportRun.PageCount != null)
                    {
                        out = PageExporter.createFileStream(zipExportRun);
                    }
                    if (zipExportRun.source != null)
                    {
                        out = PageExporter.openSafStream(zipExportRun);
                    }
                    // createZipStream receives whichever stream was opened above, which may be
                    // null when neither condition held.
                    zipOut = PageExporter.createZipStream(zipExportRun, out);
                    // The progress UI, when present, takes the reader's fileSize as its total
                    // before any page is written.
                    ImportProgressUi progressUI = (ImportProgressUi) zipExportRun.Exception;
                    if (progressUI != null)
                        progressUI.totalSize = ((ComicReader) zipExportRun.Items).fileSize;
                    // Pages are written first and ComicInfo after them, and the zip is closed
                    // before any file is deleted or reported as finished.
                    if (zipOut != null)
                    {
                        PageExporter.writePages(zipExportRun, zipOut);
                        PageExporter.writeComicInfo(zipExportRun, zipOut);

                        try
                        {
                            // A close failure is printed and then rethrown so that the outer
                            // handler closes the streams and reports the error.
                            zipOut.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            throw e;
                        }
                        // With IsDebug set, the archive just written is deleted again: the file at
                        // name.path/PageCount and, when source is a document, that document as
                        // well.
                        if (zipExportRun.IsDebug)
                        {
                            if (zipExportRun.name != null && zipExportRun.PageCount != null)
                            {
                                new java.io.File(((FileHeader) zipExportRun.name).path, (String) zipExportRun.PageCount).delete();
                            }
                            Uri targetUri = (Uri) zipExportRun.source;
                            if (targetUri != null)
                            {
                                Context ctx = (Context) zipExportRun.Context;
                                try
                                {
                                    String mime = DocumentFile.fromSingleUri(ctx, targetUri).getType();
                                    // The document is only deleted when its MIME type is not the
                                    // directory type, so a target folder is never removed.
                                    if (!"vnd.android.document/directory".equals(mime))
                                    {
                                        DocumentsContract.deleteDocument(ctx.getContentResolver(), targetUri);
                                    }
                                }
                                catch (IOException ignored) {}
                            }
                        }
                        else
                        {
                            // Without IsDebug, the finished file is handed to the progress UI; if
                            // no progress UI was given, nothing is reported.
                            ImportProgressUi importProgressUI = (ImportProgressUi) zipExportRun.Exception;
                            if (importProgressUI != null)
                            {
                                if (zipExportRun.name != null && zipExportRun.PageCount != null)
                                {
                                    // The path is built as the header's path plus "/" plus the
                                    // PageCount string, for example "/sdcard/Comics" and "out.cbz"
                                    // give "/sdcard/Comics/out.cbz".
                                    String newFilePath = ((FileHeader) zipExportRun.name).path + "/" + (String) zipExportRun.PageCount;

                                    boolean useBackup = importProgressUI.useBackup;
                                    boolean keepOriginal = importProgressUI.keepOriginal;
                                    LinearProgressIndicator progressBar = importProgressUI.progressBar;
                                    TextView progressLabel = importProgressUI.statusText;
                                    ImageView comicCover = importProgressUI.coverImage;
                                    TextView comicTitle = importProgressUI.titleText2;

                                    TextView comicPath = importProgressUI.pathText;
                                    MaterialButton editComic = importProgressUI.actionButton;
                                    MaterialButton viewComic = importProgressUI.doneButton;
                                    View divider = importProgressUI.doneView;

                                    // The views are read from the progress UI on this thread but
                                    // only used inside ComicSaveRunnable, which runs on the UI
                                    // thread.
                                    ComicSaveRunnable finishRun = new ComicSaveRunnable(importProgressUI, useBackup, keepOriginal, newFilePath,
                                            progressBar, progressLabel, comicCover, comicTitle,
                                            comicPath, editComic, viewComic, divider);
                                    importProgressUI.activity.runOnUiThread(finishRun);
                                }
                                // For a document target, finishImport receives the target Uri.
                                Uri targetUri = (Uri) zipExportRun.source;
                                if (targetUri != null)
                                {
                                    ((ImportProgressUi) zipExportRun.Exception).finishImport(targetUri);
                                }
                            }
                        }
                    }

                }
                catch (Exception e)
                {
                    // On any failure both streams are closed quietly before the error is reported,
                    // so an exception from closing cannot hide the original one.
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException ignored) {}
                    }
                    if (zipOut != null)
                    {
                        try
                        {
                            zipOut.close();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                    // showError receives the message of the original exception, which may be null.
                    ImportProgressUi progressUI = (ImportProgressUi) zipExportRun.Exception;
                    if (progressUI != null)
                    {
                        progressUI.showError(e.getMessage());
                    }
                    e.printStackTrace();
                }
                break;
            case 2:
                StatusScanQueue fetch_thumbs = (StatusScanQueue)obj;
                // Worker loop: runs until the thread is interrupted, taking one queued cache entry
                // per pass.
                while (!interrupted()) {
                    CacheEntry entry = null;

                    try
                    {
                        if (interrupted()) {
                            break;
                        }
                        // wait() must be called while holding the queue's monitor; the thread
                        // sleeps there until an entry is added and the queue is notified, or until
                        // it is interrupted.
                        synchronized (fetch_thumbs.loadQueue) {
                            if (fetch_thumbs.loadQueue.isEmpty()) {
                                // After waking, entry is still null, so the next pass re-locks the
                                // queue and pops there.
                                fetch_thumbs.loadQueue.wait();
                            } else {
                                entry = (CacheEntry) fetch_thumbs.loadQueue.pop();
                            }
                        }
                        if (entry != null)
                        {
                            // Cells that are selected or have no progress view are skipped, so no
                            // status is computed for them.
                            ComicGridHolder h = (ComicGridHolder) entry.holder;
                            if (!h.selected && h.progressView != null) {
                                KuroReaderApp comic = KuroReaderApp.getInstance();
                                boolean containsHeader = false;
                                comic.ensureLoaded();
                                // The recent list is iterated through a clone, so changes to
                                // recentComics made on other threads during the loop do not affect
                                // this iteration.
                                for (ComicBookData data : (ArrayList<ComicBookData>) comic.recentComics.clone())
                                {
                                    // A recent comic matches when either its folder path or its
                                    // full path equals the header's identifier; for example
                                    // filepath "/sdcard/Comics" and FILENAME "a.cbz" match
                                    // "/sdcard/Comics/a.cbz".
                                    if (data.filepath.equals(((FileHeader) entry.header).toIdentifier()) ||
                                            (data.filepath + "/" + data.FILENAME).equals(((FileHeader) entry.header).toIdentifier()))
                                    {
                                        containsHeader = true;

                                        int status = ComicStatusHelper.computeStatus(data);
                                        // Status updates are posted to the queue's handler because
                                        // the cell's views may only change on that handler's
                                        // thread; the last argument is 0 for a match in the recent
                                        // list.
                                        fetch_thumbs.handler.post(new StatusLabelUpdater(this, h, status, 0));
                                        break;
                                    }
                                }
                                // Only when no recent comic matched is the library searched by the
                                // header's path; a comic found there is posted with 1 as the last
                                // argument, and no update is posted if none is found.
                                if (!containsHeader)
                                {
                                    ComicBookData data = KuroReaderApp.getInstance().comicLibrary.findComicByPath(((FileHeader) entry.header).path);
                                    if(data != null)
                                    {
                                        int status = ComicStatusHelper.computeStatus(data);
                                        fetch_thumbs.handler.post(new StatusLabelUpdater(this, h, status, 1));
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during wait() ends the worker, the same as the
                        // interrupted() check at the top of the loop.
                        break;
                    }
                }
                break;
            case 3:
            {
                CloudSyncService css = ((CloudSyncService) obj);

                ArrayList list = new ArrayList<>();


                try
                {
                    // The service is marked busy with status 4 before the remote listing starts.
                    css.setBusy(true);
                    css.setStatus(4);

                    list = css.driveStore.listItems();
                }
                catch (Exception ex)
                {
                    // On failure the busy flag is cleared and status 2 is set.
                    ex.printStackTrace();
                    css.setBusy(false);
                    css.setStatus(2);
                }
                finally
                {
                    // Runs whether or not the listing succeeded, so after a failure the library
                    // sync receives the empty list created above.
                    CloudSyncService.syncLibrary(css, list);
                }
                break;
            }
            case 4:
            {
                super.run();
                ComicGridFragment2 cgf = ((ComicGridFragment2) obj);
                cgf.getActivity().runOnUiThread(cgf::refreshGrid);
                break;
            }
            case 5:
            {
                ReaderFragment rf = ((ReaderFragment) obj);
                // Chapters are loaded on this thread and the label is updated straight after; when
                // pageSource is null nothing changes.
                if(rf.pageSource != null)
                {
                    rf.chapters = rf.pageSource.loadChapters();
                    rf.updateChapterLabel();
                }
                break;
            }
            case 6:
            {
                // Keeps adding decoders to the pool until a limit is reached
                while(true) {
                    // The pool and its size are re-read on each pass; a pool set to null at any
                    // point ends the job.
                    SkiaPooledImageRegionDecoder sprid = ((SkiaPooledImageRegionDecoder) obj);
                    if(sprid.pool == null) {
                        return;
                    }
                    int numCurrentDecoders;
                    synchronized (sprid.pool) {
                        // The size is read under the pool's lock so that it agrees with other
                        // threads that change the pool.
                        numCurrentDecoders = ((ConcurrentHashMap) sprid.pool.second).size();
                    }
                    boolean shouldAddDecoder;
                    // Estimated native memory for the decoders already present, for example 3
                    // decoders at 8 MiB each give 24 MiB.
                    long nativeMemoryUsage = numCurrentDecoders * ((SkiaPooledImageRegionDecoder) obj).bytesPerDecoder;

                    // The checks run in a fixed order and the first one that fails decides: at
                    // most 4 decoders, at most 20 MiB of estimated memory, at most one decoder per
                    // CPU core, and no low-memory state.
                    if (numCurrentDecoders >= 4) {
                        shouldAddDecoder = false;
                        SkiaPooledImageRegionDecoder.log("No additional decoders allowed, reached hard limit (4)");
                    } else if (nativeMemoryUsage > 20 << 20) {
                        shouldAddDecoder = false;
                        SkiaPooledImageRegionDecoder.log("No additional encoders allowed, reached hard memory limit (20Mb)");
                    } else if (numCurrentDecoders >= Runtime.getRuntime().availableProcessors()) {
                        shouldAddDecoder = false;
                        SkiaPooledImageRegionDecoder.log("No additional encoders allowed, limited by CPU cores (" + Runtime.getRuntime().availableProcessors() + ")");
                    } else {
                        ActivityManager activityManager = (ActivityManager) sprid.context.getSystemService(Context.ACTIVITY_SERVICE);
                        boolean lowMemory;
                        // Without an ActivityManager the device is treated as low on memory, so
                        // the pool does not grow.
                        if (activityManager != null) {
                            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                            activityManager.getMemoryInfo(memoryInfo);
                            lowMemory = memoryInfo.lowMemory;
                        } else {
                            lowMemory = true;
                        }
                        if (lowMemory) {
                            shouldAddDecoder = false;
                            SkiaPooledImageRegionDecoder.log("No additional encoders allowed, memory is low");
                        } else {
                            shouldAddDecoder = true;
                            SkiaPooledImageRegionDecoder.log("Additional decoder allowed, current count is " + numCurrentDecoders + ", estimated native memory " + nativeMemoryUsage / (1024 * 1024) + "Mb");
                        }
                    }

                    // Any failed check ends the job; otherwise one more decoder is started and the
                    // loop checks the limits again.
                    if (!shouldAddDecoder) {
                        return;
                    }
                    try {
                        // The pool is checked again because it may have been set to null since the
                        // size was read.
                        if (((SkiaPooledImageRegionDecoder) obj).pool != null) {
                            long start = System.currentTimeMillis();
                            SkiaPooledImageRegionDecoder.log("Starting decoder");
                            ((SkiaPooledImageRegionDecoder) obj).initialise();
                            long end = System.currentTimeMillis();
                            SkiaPooledImageRegionDecoder.log("Started decoder, took " + (end - start) + "ms");
                        }
                    } catch (Exception e) {
                        // A failed start is logged and the loop continues to its next check rather
                        // than ending the job.
                        SkiaPooledImageRegionDecoder.log("Failed to start decoder: " + e.getMessage());
                    }
                }
            }
            case 7:
                /*
                 * MiniStatusBarView Thread
                 */
            {
                MiniStatusBarView msbv = ((MiniStatusBarView) obj);
                Calendar cal;
                // The flag is read only after each sleep, so the clock stops within about 500 ms
                // of clockStarted becoming false.
                while(msbv.clockStarted)
                {
                    SystemClock.sleep(500);
                    cal = Calendar.getInstance();
                    // The current time is posted through the clock view so that the text changes
                    // on the UI thread; code 11 selects the update inside UiTask.
                    msbv.clockText.post(new UiTask(this, 11, cal));
                }
                break;
            }
            case 8:
                /*
                 * RadioChoiceDialog Thread
                 */
            {

                RadioChoiceDialog dialog = ((RadioChoiceDialog) obj);
                // The checked radio button decides how every comic in the list is changed; if none
                // of the three ids is checked, the values stay the same but are still written
                // back.
                int selectedOption = dialog.choices.getCheckedRadioButtonId();
                int s = dialog.comics.size();
                // The loop stops when i equals the size, so an empty list writes nothing and goes
                // straight to the broadcast.
                for (int i = 0; i != s; ++i)
                {
                    final ComicBookData cbd = (ComicBookData) dialog.comics.get(i);
                    if(selectedOption == R.id.mark_as_unread)
                    {//Mark as: Unread
                        // All timestamps here are seconds since the epoch, obtained by dividing
                        // milliseconds by 1000.
                        cbd.addDate = System.currentTimeMillis() / 1000L;
                        cbd.lastRead = System.currentTimeMillis() / 1000L;
                        cbd.savedPage = 0;
                        cbd.maxPage = 0;

                    }
                    else if(selectedOption == R.id.set_as_new)
                    {//Mark as: New
                        cbd.lastRead = System.currentTimeMillis() / 1000L;
                        // Marking as new keeps the current page but at least 1, and sets the
                        // furthest page to it; a comic at page 0 ends with savedPage 1 and maxPage
                        // 1.
                        cbd.savedPage = Math.max(1, cbd.savedPage);
                        cbd.maxPage = cbd.savedPage;
                    }
                    else if(selectedOption == R.id.mark_as_read)
                    {//Mark as: Read
                        cbd.lastRead = System.currentTimeMillis() / 1000L;
                        cbd.savedPage = Math.max(1, cbd.savedPage);
                        // Marking as read sets the furthest page to the page count, so a 40-page
                        // comic ends with maxPage 40.
                        cbd.maxPage = cbd.numPages;
                    }
                    // The reading state is stored in the database first and then copied into the
                    // in-memory comic list.
                    KuroReaderApp.getInstance().comicLibrary.updateComicReading(cbd.id, cbd.lastRead, cbd.addDate, cbd.savedPage, cbd.maxPage);
                    KuroReaderApp.getInstance().updateComic(cbd);
                    // The task posted after each comic receives i + 2, so the first comic posts 2.
                    int k = i+2;
                    // requireActivity throws once the dialog is detached, so posting only happens
                    // while getActivity is still non-null.
                    if(dialog.getActivity() != null)
                    {
                        Activity a = dialog.requireActivity();
                        a.runOnUiThread(new DelayedScrollTask(k, 12, dialog));
                    }
                }
                // If the broadcast throws, the exception is logged and the dialog is not dismissed.
                try {
                    Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                    intent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
                    BroadcastQueue.forContext(dialog.getActivity()).send(intent);
                    dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case 9:
                /*
                 * DeleteComicsDialog Thread
                 */
            {

                DeleteComicsDialog dialog = ((DeleteComicsDialog) obj);
                FragmentManager m = dialog.activity.getSupportFragmentManager();
                for(int i=0; i < dialog.comics.size(); ++i)
                {
                    ComicBookData book = (ComicBookData) dialog.comics.get(i);

                    // The task posted for each comic receives i + 1, and it is posted before the
                    // comic is changed.
                    int k = i+1;
                    if(dialog.activity != null)
                    {
                        dialog.activity.runOnUiThread(new DelayedScrollTask(k, 13, dialog));
                    }
                    // Here deleting means clearing the favorite flag; with deleteAction false the
                    // flag is set instead.
                    book.favorite = !dialog.deleteAction;
                    // lastRead is set in seconds since the epoch, so the change is recorded as
                    // recent.
                    book.lastRead = System.currentTimeMillis()/1000L;
                    KuroReaderApp.getInstance().comicLibrary.updateComicFavorite(book);
                    KuroReaderApp.getInstance().updateComic(book);


                }
                // The open series and library screens are refreshed on the UI thread only after
                // removals, with code 0 for series detail and 1 for the library.
                if(dialog.deleteAction && m != null) {
                    List<Fragment> fragments = m.getFragments();
                    for(Fragment fragment : fragments) {
                        if(fragment instanceof SeriesDetailFragment) {
                            SeriesDetailFragment cgf = (SeriesDetailFragment) fragment;
                            dialog.activity.runOnUiThread(new ViewRunnable(0, cgf));
                        }
                        else if(fragment instanceof LibraryFlexFragment) {
                            LibraryFlexFragment cgf = (LibraryFlexFragment) fragment;
                            dialog.activity.runOnUiThread(new ViewRunnable(1, cgf));
                        }
                    }
                }
                // The dialog is dismissed whether or not any comic was changed.
                dialog.dismiss();
                break;
            }
            case 10:
                /*
                 * FileScanFragment Thread
                 */
            {
                FileScanFragment dialog = ((FileScanFragment) obj);
                // Gathers the absolute path of every file under each offline cache folder that
                // exists; folders that are missing are skipped.
                ArrayList<String> offlineDirsList = Utils.getOfflineCacheDirs();
                HashSet<String> allLocalPaths = new HashSet<>();
                for(String offlineDirPath : offlineDirsList)
                {
                    // collectFiles is given each existing folder and its result is cast to a list
                    // of files.
                    if(new File(offlineDirPath).exists())
                    {
                        for(File offlineFile : (ArrayList<File>) dialog.collectFiles(new File(offlineDirPath)))
                        {
                            try
                            {
                                allLocalPaths.add(offlineFile.getAbsolutePath());
                                offlineFile.length();
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                }
                // Library offline entries that were not found in the cache folders are added only
                // when their path is still a regular file, so entries pointing to missing files
                // are left out.
                ArrayList<OfflineEntry> libraryOfflineFiles = (ArrayList<OfflineEntry>) KuroReaderApp.getInstance().comicLibrary.getOfflineFiles();
                for(OfflineEntry o : libraryOfflineFiles)
                {
                    // Since the paths go into a HashSet, a file found both in a folder and in the
                    // library appears once.
                    if(!allLocalPaths.contains(o.localPath))
                    {
                        File f = new File(o.localPath);
                        if(f.isFile())
                        {
                            f.length();
                            allLocalPaths.add(o.localPath);
                        }
                    }
                }
                // The collected paths are handed to the UI thread with code 10.
                dialog.getActivity().runOnUiThread(new DispatchRunnable(this, 10, allLocalPaths));
                break;
            }
            case 11:
            {
                ComicSelectionFragment dialog = ((ComicSelectionFragment) obj);
                FragmentManager m = dialog.getActivity().getSupportFragmentManager();
                // Both choices are read once before the loop, so changing the check boxes while it
                // runs has no effect.
                boolean deleteRelationships = ((CheckBox) dialog.rootView.findViewById(R.id.checkBoxDeleteRelationships)).isChecked();
                boolean deleteSource = ((CheckBox) dialog.rootView.findViewById(R.id.checkBoxDeleteSource)).isChecked();
                int s = dialog.comics.size();
                // i is advanced inside the loop body, not in the for header, so the same comic can
                // be handled more than once.
                for(int i = 0; i != s;)
                {
                    // While a permission request is pending, the loop keeps polling this flag and
                    // does no work.
                    if(dialog.waitingForPermission) {
                        // spin until the pending permission request is answered
                    }
                    else if(i == s)
                        break;
                    else
                    {
                        final ComicBookData book = (ComicBookData) dialog.comics.get(i);

                        //remove from cache
                        KuroReaderApp readerApp = KuroReaderApp.getInstance();
                        readerApp.ensureLoaded();
                        readerApp.comics.remove(book);
                        // The comic is removed from the in-memory list and from the database
                        // before its files are touched.
                        KuroReaderApp.getInstance().comicLibrary.deleteComic(book.id, book.filepath + "/" + book.FILENAME);

                        //create remove id
                        if(!deleteSource && deleteRelationships)
                        {
                            ComicDatabase comicDb = KuroReaderApp.getInstance().comicLibrary;
                            // The full path is added to excluded_comics only when relationships
                            // are to be removed and the source file is kept.
                            String excludedName = book.filepath+"/"+book.FILENAME;
                            ContentValues values = new ContentValues();
                            values.put("name", excludedName);
                            ((SQLiteDatabase) comicDb.mainWritable).insert("excluded_comics", "null", values);
                        }

                        //delete source
                        if(deleteSource)
                        {
                            // A writable file is deleted directly; otherwise deletion goes through
                            // a DocumentFile that the fragment resolves from the absolute path.
                            if(book.getFile().canWrite())
                            {
                                try
                                {
                                    book.getFile().delete();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try
                                {
                                    // A permission request that became pending since the loop's
                                    // check skips the document deletion for this pass.
                                    if(dialog.waitingForPermission) {

                                    }
                                    else {
                                        String fromUri = book.getFile().getAbsolutePath();
                                        DocumentFile dm = ComicSelectionFragment.resolveDocumentFile(dialog, fromUri, dialog.requireContext());
                                        if (dm != null && dm.exists()) {
                                            dm.delete();
                                        }
                                    }
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                    // A failed document deletion is printed and logged through the
                                    // application, and the loop goes on.
                                    KuroReaderApp.getInstance().broadcastLog("DeleteComicsDialog -> delete() : " + e1.getMessage());
                                }
                            }
                        }
                        // The cover image is deleted if it exists, even when the source file could
                        // not be deleted.
                        File cover = new File(book.cover);
                        if(cover.exists())
                        {
                            cover.delete();
                        }

                        // When waitingForPermission is true at this point, i is not advanced, so
                        // this comic is handled again once the flag clears.
                        if(!dialog.waitingForPermission) {
                            // only advance once no permission request is pending
                            ++i;
                        }

                        // k uses i after it was advanced, so after the first comic the posted task
                        // receives 2.
                        final int k = i+1;
                        if(dialog.getActivity() != null)
                        {
                            Activity a = dialog.requireActivity();
                            a.runOnUiThread(new DelayedScrollTask(k, 15, dialog));
                        }
                    }

                }
                // Each open screen that shows comics gets the list of removed comics on its UI
                // thread, using a different code per screen type.
                if(m != null)
                {
                    List<Fragment> fragments = m.getFragments();
                    for(Fragment fragment : fragments)
                    {
                        if(fragment instanceof SeriesDetailFragment)
                        {
                            SeriesDetailFragment fragm = (SeriesDetailFragment) fragment;
                            if(fragm.activity != null)
                            {
                                fragm.activity.runOnUiThread(new SwitchRunnable(fragm, dialog.comics, 19, false));
                            }
                        }
                        else if(fragment instanceof SeriesDetailFragment2)
                        {
                            SeriesDetailFragment2 fragm = (SeriesDetailFragment2) fragment;
                            if(fragm.activity != null)
                            {
                                fragm.activity.runOnUiThread(new SwitchRunnable(fragm, dialog.comics, 20, false));
                            }
                        }
                        else if(fragment instanceof ComicGridFragment)
                        {
                            ComicGridFragment fragm = (ComicGridFragment) fragment;
                            // This grid fragment is updated through its own handler instead of
                            // runOnUiThread.
                            fragm.handler.post(new SwitchRunnable(fragm, dialog.comics, 21, false));
                        }
                        else if(fragment instanceof LibraryFlexFragment)
                        {
                            LibraryFlexFragment fragm = (LibraryFlexFragment) fragment;
                            if(fragm.activity != null)
                            {
                                // The library screen receives the removed list through a
                                // DispatchRunnable with code 1.
                                fragm.activity.runOnUiThread(new DispatchRunnable(fragm, 1, dialog.comics));
                            }
                        }
                        else if(fragment instanceof ComicGridFragment2)
                        {
                            Activity a = dialog.getActivity();
                            ComicGridFragment2 fragm = (ComicGridFragment2) fragment;
                            a.runOnUiThread(fragm::refreshGrid);
                        }
                    }
                }
                // The dismiss listener is called only after the fragments have been sent their
                // updates.
                dialog.dismiss();
                if(dialog.listener != null)
                {
                    dialog.listener.onDismissed();
                }
                break;
            }
            case 12:
            {
                TableOfContentsFragment rf = ((TableOfContentsFragment) obj);
                // Chapters are loaded on this thread and the list is then refreshed; with no
                // controller nothing changes.
                if (rf.controller != null) {
                    rf.collection = rf.controller.loadChapters();
                    rf.refreshList();
                }
                break;
            }
            // Any opcode outside 0 to 12 treats obj as a pooled thumbnail request and loads it on
            // this thread.
            default:
                ((PoolThumbnailRequest) obj).load();
                break;
        }
    }
}
