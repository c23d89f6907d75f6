/*
 * Rebuilds the comic library database on a background thread. run() loads the known comics and
 * keeps the library folders that are enabled and present. Unless in maintenance mode, it submits
 * one ComicDeleteThread per known comic and then builds the set of accepted extensions. Sync mode
 * then re-checks each known comic against its current file; otherwise executeSyncAndMaintenance
 * walks every folder into a shared FileHeader list and inserts, updates or re-covers each file.
 * Each step reports progress through a new TaskThread. Both paths reload the library when changed,
 * enqueue broadcasts and report to the host dialog through notifyFinished.
 */
package app.reader2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import app.documents.DocumentFileUtils;

import app.cloudsync.CloudSyncService;
import app.cloudsync.SyncRequest;
import app.comic.ComicReader;
import app.comic.ComicReaderFactory;
import app.comic.model.FileHeader;
import app.download2.ReaderSettings;
import app.download2.ReaderUtils;
import app.model.ParsedFileName;
import app.ui2.BackgroundTask;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.gms.internal.auth.n_2;

import comicinfo.ComicInfo;
import comicinfo.PageInfo;

import app.thumbnail.ThumbResolution;

import scanner.ScannedFileFactory;

import broadcast.BroadcastQueue;
import app.library.LibraryAction;

import smb.DeferredTaskRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The whole update runs inside run(), so callers start it with start(). Cancellation works by
 * setting the public cancelled flag, which the loops poll between items rather than interrupting
 * work in progress.
 */
public final class LibraryUpdateTask extends Thread {
    // progress message codes passed to the progress thread
    private static final int MSG_UPDATE_SCAN_BOOK   = 2001;
    /**
     * Sent once after all folders are walked, with index max - 1 so that the last step reads as
     * reached.
     */
    private static final int MSG_SCAN_FINISHED      = 2002;
    /**
     * Per-file step message, sent through reportStep while files are opened, parsed or given
     * thumbnails.
     */
    private static final int MSG_UPDATE_BOOK        = 2003;
    /**
     * Sent after the processing loop ends, whether it finished or was cancelled.
     */
    private static final int MSG_UPDATE_COMPLETED   = 2004;
    /**
     * Sent once per known comic as its delete check is submitted to the pool.
     */
    private static final int MSG_UPDATE_DELETE_BOOK = 2005;
    // result codes handled by notifyFinished
    private static final int MSG_UPDATE_CANCELLED   = 3002;
    /**
     * Makes notifyFinished post DeferredTaskRunnable(6, this) to the UI thread, while the
     * cancelled code only dismisses the host.
     */
    private static final int MSG_UPDATE_FINISHED    = 3004;

    /**
     * The application context is kept instead of the caller's, so a long scan does not keep an
     * activity alive.
     */
    public final Context     appContext;
    /**
     * Dismissed on cancel; its activity is used to post the completion runnable on the UI thread.
     */
    public final LoadingDialogFragment host;
    /**
     * Filled in run() before any scan. Scans compare each lowercased file extension against it, so
     * it is null until run() reaches that step.
     */
    public HashSet<String>   extensions;

    /**
     * Settings snapshot taken once in the constructor; changing preferences during a run has no
     * effect on it.
     */
    public final boolean        syncFormatComics, showArchives, removeDeleted,
                                onlyVisible, multiThread, comicInfoSpec;
    /**
     * Lowercase extensions without the dot, in the same form as header.extension.toLowerCase() in
     * the scanners.
     */
    public final String[]       comicExtensions = {"cbz", "cbr", "cbt", "cb7"},
                                archiveExtensions = {"zip", "rar", "tar", "7z"};
    /**
     * Left non-final because run() overrides both for maintenance and full-scan modes before
     * processing starts.
     */
    public       boolean        updateFiles = true, generateThumb = true;
    public final boolean        scanSubfolders;
    public final ThumbResolution thumbResolution;
    /**
     * A thumbFormat of 1 means JPEG at thumbQuality and 2 means PNG. thumbQuality applies only to
     * JPEG.
     */
    public final int            thumbFormat, thumbQuality;
    /**
     * syncMode comes from mode 3 and maintenanceMode from mode 2. The cancelled flag is polled by
     * every processing loop.
     */
    public       boolean        initialized, busy,
                                syncMode, maintenanceMode, cancelled;
    /**
     * Set whenever a comic is inserted or updated. It decides whether the library is reloaded and
     * whether update broadcasts are sent.
     */
    public       boolean        changed;
    /**
     * Snapshot of the library taken at the start of run(). findComicBook searches it, and it is
     * reloaded after the delete pass when that pass changed anything.
     */
    public       ArrayList<ComicBookData> comicBooks;
    /**
     * Library folders that passed the checks in run(): enabled when onlyVisible is set, and of
     * type 0 with an existing path or of type 5.
     */
    public final ArrayList<app.reader2.PageInfo> libraryEntries;
    /**
     * Absolute paths the scanners must skip. For document trees they are matched against the built
     * display path.
     */
    public final HashSet<String>          excludedPaths;

    /**
     * A mode of 3 selects sync, 2 selects maintenance, and any other value leaves both flags
     * false. In that last case run() performs a full scan with updateFiles forced on.
     */
    public LibraryUpdateTask(final LoadingDialogFragment host, final Context context, final int mode) {
        super();
        this.host      = host;
        syncMode       = false;
        maintenanceMode = false;
        cancelled       = false;
        changed         = false;
        // Held as the application context because the task outlives the calling screen.
        appContext      = context.getApplicationContext();

        // Copied into a new set, so edits to the library's exclusion list during the run do not
        // affect this scan.
        excludedPaths  = new HashSet<>(KuroReaderApp.getInstance().comicLibrary.getExcludedComics());
        libraryEntries = new ArrayList<>();

        syncFormatComics = KuroReaderApp.getInstance().settings.getBoolean("sync_library_format_comic",   true);
        showArchives     = KuroReaderApp.getInstance().settings.getBoolean("show_archive_library",        true);
        removeDeleted    = KuroReaderApp.getInstance().settings.getBoolean("sync_library_remove_deleted", true);
        updateFiles      = KuroReaderApp.getInstance().settings.getBoolean("sync_library_update_files",   true);
        generateThumb    = KuroReaderApp.getInstance().settings.getBoolean("sync_library_generate_thumb", true);
        scanSubfolders   = KuroReaderApp.getInstance().settings.getBoolean("scan_subfolders",             true);
        onlyVisible      = KuroReaderApp.getInstance().settings.getBoolean("sync_library_only_visible",   true);
        multiThread      = KuroReaderApp.getInstance().settings.getBoolean("sync_library_multi_thread",   false);
        comicInfoSpec    = KuroReaderApp.getInstance().settings.getBoolean("thumb_comicinfo_spec",        true);
        KuroReaderApp.getInstance().settings.getBoolean("thumb_persistent_storage", true);

        // Stored as a string preference. The default "3" selects the largest resolution.
        final String resPref = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("thumb_resolution", "3");
        ThumbResolution res = ThumbResolution.LARGE;
        // A null or unknown value falls to the default branch. For example, "7" yields LARGE, the
        // same as "3".
        if (resPref != null) switch (resPref) {
            case "0": res = ThumbResolution.SMALLEST; break;
            case "1": res = ThumbResolution.SMALL;    break;
            case "2": res = ThumbResolution.MEDIUM;   break;
            case "3":
            default:  res = ThumbResolution.LARGE;    break;
        }
        thumbResolution = res;

        // the filtering preference is read but not applied
        final String filterPref = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("thumb_filtering", "2");
        filterPref.equals("2");
        filterPref.equals("1");

        final String formatPref = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("thumb_format", "1");
        // "1" gives JPEG code 1. Any other value, including null, gives 2, which generateThumb
        // writes as PNG.
        thumbFormat = (formatPref != null && formatPref.equals("1")) ? 1 : 2;

        // Read as an int preference. Only the JPEG branch of generateThumb passes it to compress.
        thumbQuality = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("thumb_quality", 90);

        // Exactly one mode flag can be set here, because 3 and 2 are exclusive branches.
        if (mode == 3) {
            syncMode = true;
        } else if (mode == 2) {
            maintenanceMode = true;
        }

        initialized = false;
        busy        = false;
    }

    /**
     * Writes page 0 as a JPEG of quality 90, decoded at a fixed 533 by 800, ignoring the
     * resolution, format and cover-page settings. Only the sync path uses it. If decoding returns
     * null or a recycled bitmap, no file is written and no exception is thrown, so the cover still
     * counts as missing on the next run.
     */
    public static void saveThumbnail(final ComicReader reader, final File coverFile) throws IOException {
        final Bitmap bitmap = reader.decodeScaledPage(0, 533, 800,
                ReaderSettings.getInstance().cacheSize);
        if (bitmap != null && !bitmap.isRecycled()) {
            final FileOutputStream out = new FileOutputStream(coverFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // Recycling after the write frees the bitmap's pixel memory right away instead of
            // waiting for garbage collection.
            bitmap.recycle();
        }
    }

    /**
     * Returns the id of the series row with this exact name, inserting {name, cover, null} when
     * none exists. The id returned by insertSerie is cast from long to int. A null name returns -1
     * without touching the database, so the comic is stored with serieId -1.
     */
    public static int findOrInsertFolder(final String path, final String cover) {
        if (path == null) return -1;
        int id = KuroReaderApp.getInstance().comicLibrary.getSerieIdByName(path);
        if (id == -1) id = (int) KuroReaderApp.getInstance().comicLibrary.insertSerie(new String[]{path, cover, null});
        return id;
    }

    /**
     * Waits for each thread in list order. Long.MAX_VALUE milliseconds is effectively unbounded.
     */
    public static void joinAll(final ArrayList<Thread> threads) {
        try {
            for (final Thread t : threads) t.join(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before rethrowing unchecked, so code further up can
            // still see the interrupt. This lets the scanners call it without declaring
            // InterruptedException.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs in two phases. The first walks every library folder into filesToAdd. The second handles
     * each collected file: unknown files are inserted, known files whose size changed are re-read
     * and updated, and known files without a usable cover get one. Finalization runs even when
     * cancelled or when nothing was found.
     */
    public final void executeSyncAndMaintenance() {
        // Minimal mode decides whether the content Uri is stored on each entry. It is read once
        // here for the processing phase.
        final boolean minimalMode = KuroReaderApp.getInstance().isMinimalMode();

        // Shared by every scan of this call, including BackgroundTask threads. Additions happen
        // under synchronized(this).
        final ArrayList<FileHeader> filesToAdd = new ArrayList<>();
        final Resources res             = appContext.getResources();
        final String strLibraryLoadMsg  = res.getString(R.string.loading_library);
        final String strScanFile        = res.getString(R.string.scan_file_format);
        final String strProcessFile     = res.getString(R.string.process_file_format);
        final String strScanMetaData    = res.getString(R.string.parse_meta_data_format);
        final String strGenerateThumb   = res.getString(R.string.gen_thumb_format);

        // Cancellation is checked before each folder, so a folder already being walked is finished
        // first.
        for (int fi = 0; fi < libraryEntries.size() && !cancelled; fi++) {
            final app.reader2.PageInfo pageTree = libraryEntries.get(fi);
            showProgress(MSG_UPDATE_SCAN_BOOK, libraryEntries.size(), fi,
                    String.format(strScanFile, Utils.getFileName(pageTree.path)));

            final boolean isMinimal2 = KuroReaderApp.getInstance().isMinimalMode();
            // 0 = plain file system folder, 5 = storage access framework tree
            if (pageTree.start == 0) {
                if (!isMinimal2) {
                    scanFolder(pageTree.path, filesToAdd);
                } else {
                    final Uri tree = DocumentFileUtils.toDocumentUri(pageTree.path);
                    if (tree != null) scanDocumentTree(filesToAdd, tree, pageTree.path);
                }
            } else if (pageTree.start == 5) {
                final Uri tree = DocumentFileUtils.toDocumentUri(pageTree.path);
                if (tree != null) scanDocumentTree(filesToAdd, tree, pageTree.path);
            }
        }

        Log.d("LibraryUpdateTask", "executeSyncAndMaintenance: generateThumb=" + generateThumb);

        // Marks the scan phase done. With three folders this reports index 2 of max 3.
        showProgress(MSG_SCAN_FINISHED, libraryEntries.size(), libraryEntries.size() - 1, strLibraryLoadMsg);

        // reference to the cloud sync service singleton (unused)
        final CloudSyncService sync = CloudSyncService.instance;
        // Cloud sync is asked to pause before files are opened. The only later sync request is the
        // full sync that sendUpdateBroadcasts enqueues when something changed.
        Intent pauseIntent = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
        pauseIntent.putExtra("CloudSyncService", SyncRequest.REQUEST_PAUSE_SYNC);
        BroadcastQueue.getInstance(appContext).enqueue(pauseIntent);

        final int totalFiles = filesToAdd.size();
        // With no files, the loop is skipped and finalization still runs, so the host is always
        // notified.
        if (totalFiles == 0) { /* fall through to finalization */ }
        else for (int i = 0; i < totalFiles && !cancelled; i++) {
            // Each file gets its own try block, so an exception on one file is logged and the loop
            // moves on to the next.
            try {
                FileHeader fileHeader = filesToAdd.get(i);
                reportStep(String.format(strProcessFile, fileHeader.filename), totalFiles, i);

                final String comicPath = fileHeader.path;
                // Matching is by full path, so a file moved to another folder counts as new here.
                final ComicBookData oldComic = findComicBook(fileHeader);
                final File coverFile = Utils.getCacheCoverFile(comicPath);

                // A zero-length cover counts as missing. For example, an empty file left by a
                // failed write causes the thumbnail to be generated again.
                final boolean needThumb    = generateThumb && (!coverFile.isFile() || coverFile.length() == 0);
                // Applies only to known comics, compared by byte size. For example, a stored size
                // of 10485760 against a header size of 10485900 sets it when updateFiles is on.
                final boolean fileChanged  = updateFiles  && (oldComic != null && oldComic.fileSize != fileHeader.size);

                // A known comic with the same size and a usable cover is skipped without opening
                // the archive, which keeps repeated runs cheap.
                if (oldComic == null || needThumb || fileChanged) {
                    // The reader may be null for unsupported or unreadable files. Every branch
                    // below checks for that before use.
                    ComicReader comicReader = ComicReaderFactory.loadHeader(appContext, fileHeader);

                    // Only files with at least one page are inserted. Unreadable or empty files
                    // stay out of the library and are tried again on every run.
                    if (oldComic == null && comicReader != null && comicReader.getPageCount() != 0) {
                        ComicBookData comicBookData = new ComicBookData();
                        comicBookData.fileSource = fileHeader.provider;
                        comicBookData.numPages = comicReader.getPageCount();
                        // The cover path is recorded even when thumbnail generation is disabled or
                        // fails, so the entry always points at its cache file.
                        comicBookData.cover = coverFile.getAbsolutePath();

                        String strScanFileTemp = String.format(strScanMetaData, fileHeader.filename);
                        reportStep(strScanFileTemp, totalFiles, i);

                        InputStream is = comicReader.getComicInfoStream();
                        // The embedded ComicInfo XML is stored as text when the archive contains
                        // one. Otherwise xml stays unset.
                        if (is != null) comicBookData.xml = Utils.readStreamToString(is);

                        if (comicBookData.numPages != 0) {
                            ParsedFileName parsedFileName = ParsedFileName.parse(fileHeader.filename);
                            comicBookData.COMPILED_NAME = parsedFileName.title;

                            // An empty parsed title falls back to Utils.getFileName of the file's
                            // parent path, so a name-less file takes a name from where it sits.
                            if (comicBookData.COMPILED_NAME.isEmpty()) {
                                String secondParentPath = Utils.getParentPath(fileHeader.path);
                                if (secondParentPath != null) comicBookData.COMPILED_NAME = Utils.getFileName(secondParentPath);
                            }
                            comicBookData.author   = parsedFileName.group;
                            comicBookData.filepath = Utils.getParentPath(fileHeader.path);
                            // The content Uri is kept only in minimal mode, where files are
                            // reached through document Uris instead of paths.
                            if (minimalMode) comicBookData.uri = fileHeader.uri.toString();
                            comicBookData.FILENAME = fileHeader.filename;
                            comicBookData.type     = fileHeader.extension;
                            comicBookData.fileSize = fileHeader.size;
                            // Divided by 1000 to store seconds; storage access framework dates
                            // arrive in milliseconds. A zero date means unknown and leaves the
                            // field unchanged.
                            if (fileHeader.dateInt != 0) comicBookData.lastModified = fileHeader.dateInt / 1000;
                            comicBookData.year     = parsedFileName.year;
                            comicBookData.CHAPTER  = parsedFileName.chapter;
                            if (parsedFileName.volume != null) {
                                // Single-character volumes are zero-padded for sorting: "3"
                                // becomes "03", while "12" is kept as is.
                                comicBookData.VOLUME = parsedFileName.volume.length() == 1 ? "0" + parsedFileName.volume : parsedFileName.volume;
                            }
                            comicBookData.isHD = false;

                            if (comicBookData.xml != null) {
                                comicBookData.info = new ComicInfo(comicBookData.xml);
                            }
                            // The series name from ComicInfo takes priority over the parsed title
                            // when choosing the series row.
                            String filter = comicBookData.info.getSeries() != null ? comicBookData.info.getSeries() : parsedFileName.title;
                            comicBookData.serieId  = findOrInsertFolder(filter, coverFile.getName());

                            // page type 2 marks the front cover in ComicInfo
                            int coverPageIdx = 0;
                            // The first ComicInfo page of type 2 picks the cover page, clamped to
                            // the page range. For example, imageIndex 40 in a 32-page book gives
                            // 31, and -1 gives 0. Without such a page, the first page is used.
                            if (comicInfoSpec && comicBookData.info != null) {
                                ArrayList<PageInfo> infoPages = comicBookData.info.getPages();
                                if (infoPages != null && !infoPages.isEmpty()) {
                                    for (PageInfo pi : infoPages) {
                                        if (pi.type == 2) {
                                            coverPageIdx = ReaderUtils.clamp(pi.imageIndex, 0, comicBookData.numPages - 1);
                                            break;
                                        }
                                    }
                                }
                            }
                            comicBookData.coverPage = coverPageIdx;

                            // A failed thumbnail is only logged, and the comic is still inserted.
                            // Its cover then counts as missing on the next run.
                            if (generateThumb && needThumb) {
                                reportStep(String.format(strGenerateThumb, fileHeader.filename), totalFiles, i);
                                try {
                                    generateThumb(coverPageIdx, comicReader, coverFile);
                                } catch (Exception ex) {
                                    KuroReaderApp.getInstance().broadcastLog(
                                            "LibraryUpdateTask -> executeSyncAndMaintenance() -> Error generating thumb (1) : " + ex.getMessage());
                                }
                            }

                            // Inserted only after all metadata is set, and changed is raised so
                            // that finalization reloads the library.
                            KuroReaderApp.getInstance().comicLibrary.insertComic(comicBookData);
                            changed = true;
                            changedCount++;
                        }
                        try { comicReader.close(); } catch (Exception ignored) {}

                    } else {
                        // Update branch for a known comic whose size changed. Page count, cover
                        // and all filename-derived metadata are rebuilt from the new file.
                        if (fileChanged && updateFiles && comicReader != null && comicReader.getPageCount() != 0) {
                            oldComic.numPages = comicReader.getPageCount();
                            // The old cover is deleted so the thumbnail comes from the new
                            // contents instead of the stale image.
                            if (coverFile.exists()) coverFile.delete();
                            oldComic.cover = coverFile.getAbsolutePath();

                            reportStep(String.format(strScanMetaData, fileHeader.filename), totalFiles, i);

                            InputStream is = comicReader.getComicInfoStream();
                            if (is != null) oldComic.xml = Utils.readStreamToString(is);

                            if (oldComic.numPages != 0) {
                                ParsedFileName parsedFileName = ParsedFileName.parse(fileHeader.filename);
                                oldComic.COMPILED_NAME = parsedFileName.title;

                                if (oldComic.COMPILED_NAME.isEmpty()) {
                                    String secondParentPath = Utils.getParentPath(fileHeader.path);
                                    if (secondParentPath != null) oldComic.COMPILED_NAME = Utils.getFileName(secondParentPath);
                                }
                                oldComic.author   = parsedFileName.group;
                                oldComic.filepath = Utils.getParentPath(fileHeader.path);
                                if (minimalMode) oldComic.uri = fileHeader.uri.toString();
                                oldComic.FILENAME = fileHeader.filename;
                                oldComic.type     = fileHeader.extension;
                                oldComic.fileSize = fileHeader.size;
                                if (fileHeader.dateInt != 0) oldComic.lastModified = fileHeader.dateInt / 1000;
                                oldComic.year     = parsedFileName.year;
                                oldComic.CHAPTER  = parsedFileName.chapter;
                                if (parsedFileName.volume != null) {
                                    oldComic.VOLUME = parsedFileName.volume.length() == 1 ? "0" + parsedFileName.volume : parsedFileName.volume;
                                }
                                oldComic.isHD = false;

                                // Unlike the insert branch, an empty XML string is also skipped
                                // here, leaving the previous info object in place.
                                if (oldComic.xml != null && !oldComic.xml.isEmpty()) {
                                    oldComic.info = new ComicInfo(oldComic.xml);
                                }
                                String filter = oldComic.info.getSeries() != null ? oldComic.info.getSeries() : parsedFileName.title;
                                oldComic.serieId = findOrInsertFolder(filter, coverFile.getName());

                                int coverPageIdx = 0;
                                if (comicInfoSpec && oldComic.info != null) {
                                    ArrayList<PageInfo> infoPages = oldComic.info.getPages();
                                    if (infoPages != null && !infoPages.isEmpty()) {
                                        for (PageInfo pi : infoPages) {
                                            if (pi.type == 2) {
                                                coverPageIdx = ReaderUtils.clamp(pi.imageIndex, 0, oldComic.numPages - 1);
                                                break;
                                            }
                                        }
                                    }
                                }
                                oldComic.coverPage = coverPageIdx;

                                // Thumbnails are generated whenever enabled, not only when
                                // needThumb is set, because the old cover was just deleted.
                                if (generateThumb) {
                                    reportStep(String.format(strGenerateThumb, fileHeader.filename), totalFiles, i);
                                    try { generateThumb(coverPageIdx, comicReader, coverFile); } catch (Exception ex) {
                                        KuroReaderApp.getInstance().broadcastLog(
                                                "LibraryUpdateTask -> executeSyncAndMaintenance() -> Error generating thumb (1) : " + ex.getMessage());
                                    }
                                }

                                KuroReaderApp.getInstance().comicLibrary.updateComic(oldComic);
                                changed = true;
                                changedCount++;
                            }
                            try { comicReader.close(); } catch (Exception ignored) {}

                        } else if (needThumb && generateThumb && oldComic != null && comicReader != null) {
                            if (comicReader.getPageCount() != 0) {
                                // The cover is checked again because it may have been written
                                // since needThumb was computed.
                                if (!coverFile.exists() || coverFile.length() == 0) {
                                    reportStep(String.format(strGenerateThumb, fileHeader.filename), totalFiles, i);

                                    try {
                                        int coverPageIdx = 0;
                                        // Uses the stored ComicInfo instead of re-reading the
                                        // archive, since the file itself did not change.
                                        if (comicInfoSpec && oldComic.info != null) {
                                            ArrayList<PageInfo> infoPages = oldComic.info.getPages();
                                            if (infoPages != null && !infoPages.isEmpty()) {
                                                for (PageInfo pi : infoPages) {
                                                    if (pi.type == 2) {
                                                        coverPageIdx = ReaderUtils.clamp(pi.imageIndex, 0, oldComic.numPages - 1);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        oldComic.coverPage = coverPageIdx;
                                        generateThumb(coverPageIdx, comicReader, coverFile);
                                    } catch (Exception ex) {
                                        KuroReaderApp.getInstance().broadcastLog(
                                                "LibraryUpdateTask -> executeSyncAndMaintenance() -> Error generating thumb (1) : " + ex.getMessage());
                                    }
                                }
                                try { comicReader.close(); } catch (Exception ignored) {}
                            }
                        }
                    }
                    // the reader is released once more after every branch
                    if (comicReader != null) try { comicReader.close(); } catch (Exception ignored) {}
                }
            } catch (Exception e) {
                // Errors are logged through the application's broadcast log, and processing
                // continues with the next file.
                KuroReaderApp.getInstance().broadcastLog("LibraryUpdateTask -> executeSyncAndMaintenance() : " + e.getMessage());
            }
        }

        // Both lists are emptied so the file headers and folder entries are not held after
        // processing.
        libraryEntries.clear();
        filesToAdd.clear();

        // Reported with the file count as max. For example, 25 files give index 24 of 25.
        showProgress(MSG_UPDATE_COMPLETED, totalFiles, totalFiles - 1, appContext.getResources().getString(R.string.fetch_build_library));
        // The library is reloaded only when something was inserted or updated, so an unchanged run
        // leaves it untouched.
        if (changed) KuroReaderApp.getInstance().loadComics();
        sendUpdateBroadcasts(changed);
        // A cancelled run dismisses the host instead of posting the completion runnable.
        notifyFinished(cancelled ? MSG_UPDATE_CANCELLED : MSG_UPDATE_FINISHED);
    }

    /**
     * Decodes the chosen page at the configured thumbnail size and writes JPEG at thumbQuality or
     * lossless PNG, where Android ignores quality. A null or recycled bitmap writes nothing, so
     * the cover stays missing and is retried on the next run.
     */
    public final void generateThumb(final int coverPage, final ComicReader reader, final File coverFile) throws IOException {
        final Bitmap bitmap = reader.decodeScaledPage(coverPage, thumbResolution.width, thumbResolution.height,
                ReaderSettings.getInstance().cacheSize);
        if (bitmap != null && !bitmap.isRecycled()) {
            final FileOutputStream out = new FileOutputStream(coverFile);
            if      (thumbFormat == 1) bitmap.compress(Bitmap.CompressFormat.JPEG, thumbQuality, out);
            else if (thumbFormat == 2) bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled only after the stream is closed, since compress reads its
            // pixels.
            bitmap.recycle();
        }
    }

    /**
     * Linear, case-sensitive search of the library snapshot. The stored parent path and name are
     * joined with the platform separator; for example, "/sdcard/Comics" and "a.cbz" give
     * "/sdcard/Comics/a.cbz". Each lookup costs one pass over all known comics.
     */
    public final ComicBookData findComicBook(final FileHeader file) {
        final String target = file.path;
        for (final ComicBookData comic : comicBooks) {
            final String comicPath = comic.filepath + File.separatorChar + comic.FILENAME;
            if (comicPath.equals(target)) return comic;
        }
        return null;
    }

    /**
     * Counts every insert and update made by this task alongside the changed flag.
     */
    public int changedCount = 0;
    /**
     * Walks a folder recursively. Subfolders are handled inline, or on a BackgroundTask thread
     * with code 4 when multiThread is set, and only when scanSubfolders is on. A file is added
     * when it is not excluded, has a name and extension, is not already listed and has an accepted
     * extension.
     */
    public final void scanFolder(final String rootPath, final ArrayList<FileHeader> files) {
        final ArrayList<Thread> threads = new ArrayList<>();
        try {
            // listFiles returns null for unreadable paths and non-directories, so such a folder
            // adds nothing.
            final File[] children = new File(rootPath).listFiles();
            if (children != null) for (final File child : children) {
                if (child.isDirectory()) {
                    if (scanSubfolders) {
                        if (multiThread) {
                            final BackgroundTask scanTask = new BackgroundTask(this, files, child, 4);
                            scanTask.start();
                            threads.add(scanTask);
                        } else {
                            scanFolder(child.getAbsolutePath(), files);
                        }
                    }
                } else if (!excludedPaths.contains(child.getAbsolutePath())) {
                    final FileHeader header = ScannedFileFactory.fromFile(child);
                    // The duplicate check relies on FileHeader equality and runs outside the lock,
                    // so it only filters headers already added.
                    if (header.filename != null && header.extension != null &&
                            !files.contains(header) &&
                            extensions.contains(header.extension.toLowerCase())) {
                        // The lock is the task itself, because BackgroundTask threads add to the
                        // same list concurrently.
                        synchronized (this) { files.add(header); }
                    }
                }
            }
        } catch (Exception e) {
            // folders that cannot be read are skipped
        }
        // Started subfolder threads are joined before returning, so the caller sees every file
        // from this folder.
        if (!threads.isEmpty()) joinAll(threads);
    }

    /**
     * Lists one storage-access-framework folder through the content resolver. Each child becomes a
     * FileHeader with provider 5, a display path made from parent and name, and a document Uri
     * under the same tree. Subfolders recurse inline or through a BackgroundTask thread with code
     * 3.
     */
    public final void scanDocumentTree(final ArrayList<FileHeader> files, final Uri treeUri, final String parent) {
        final ArrayList<Thread> threads = new ArrayList<>();
        // A tree Uri from the library entry yields the root id. A document Uri built for a child
        // during recursion is detected here and yields that child's own id instead.
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        Context ctx = KuroReaderApp.getInstance().getApplicationContext();
        if (DocumentsContract.isDocumentUri(ctx, treeUri)) {
            documentId = DocumentsContract.getDocumentId(treeUri);
        }

        final Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
        final ContentResolver contentResolver = KuroReaderApp.getInstance().getApplicationContext().getContentResolver();
        // The children Uri is built from the folder's own document id, so each recursion lists one
        // level only.
        final Uri entriesUri = DocumentsContract.buildChildDocumentsUriUsingTree(folderUri, documentId);

        Cursor cursor = null;
        try {
            // Only the five columns read below are requested from the provider.
            cursor = contentResolver.query(entriesUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_SIZE,
                            DocumentsContract.Document.COLUMN_MIME_TYPE,
                            DocumentsContract.Document.COLUMN_LAST_MODIFIED},
                    null, null, null);

            if (cursor != null) {
                // A provider missing any of these columns makes getColumnIndexOrThrow throw, which
                // lands in the catch below and skips the folder.
                final int docIdCol   = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                final int nameCol    = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                final int sizeCol    = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE);
                final int mimeCol    = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE);
                final int modDateCol = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED);

                while (cursor.moveToNext()) {
                    FileHeader header   = new FileHeader();
                    header.provider    = 5;
                    header.filename    = cursor.getString(nameCol);
                    // This display path is not openable; it is built only to match the exclusions
                    // and the stored paths in findComicBook.
                    header.path        = header.filename != null ? Utils.combinePath(parent, header.filename) : null;
                    header.uri         = DocumentsContract.buildDocumentUriUsingTree(folderUri, cursor.getString(docIdCol));

                    final String mime = cursor.getString(mimeCol);
                    // Directories are recognized by the provider's directory MIME type rather than
                    // by name.
                    if (DocumentsContract.Document.MIME_TYPE_DIR.equalsIgnoreCase(mime)) {
                        if (scanSubfolders) {
                            if (multiThread) {
                                final BackgroundTask scanTask = new BackgroundTask(this, files, header, 3);
                                scanTask.start();
                                threads.add(scanTask);
                            } else {
                                scanDocumentTree(files, header.uri, header.path);
                            }
                        }
                    } else {
                        // Excluded files are skipped before size and date are read.
                        if (excludedPaths.contains(header.path)) continue;
                        header.extension = Utils.getFileExtension(header.filename);
                        header.size      = cursor.getLong(sizeCol);
                        header.isReadable = true;
                        // Stored in milliseconds, which the processing loop divides by 1000.
                        header.dateInt   = cursor.getLong(modDateCol);

                        if (header.filename != null && header.extension != null &&
                                !files.contains(header) &&
                                extensions.contains(header.extension.toLowerCase())) {
                            synchronized (this) { files.add(header); }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // trees that cannot be queried are skipped
        } finally {
            // Closed in finally, so the cursor is released even when the query or a row fails.
            if (cursor != null) cursor.close();
        }
        // Child tree threads are joined after the cursor is closed, so the provider query is not
        // held open while they run.
        if (!threads.isEmpty()) joinAll(threads);
    }

    /**
     * Wraps a per-file message with the MSG_UPDATE_BOOK code.
     */
    public final void reportStep(final String title, final int max, final int index) {
        showProgress(MSG_UPDATE_BOOK, max, index, title);
    }

    /**
     * On cancel, the host is dismissed, and any failure from that call is ignored. On finish, the
     * completion runnable is posted to the UI thread only while the host is attached to an
     * activity; otherwise nothing happens.
     */
    public final void notifyFinished(final int msg) {
        if (msg == MSG_UPDATE_CANCELLED) {
            try {
                host.dismiss();
            } catch (final Exception ignored) {}
        } else if (msg == MSG_UPDATE_FINISHED) {
            if (host.getActivity() != null) {
                host.getActivity().runOnUiThread(new DeferredTaskRunnable(6, this));
            }
        }
    }

    /**
     * When changed, enqueues a library-list refresh and then a full cloud sync. When unchanged,
     * nothing is sent, so the sync paused earlier gets no new request here.
     */
    public final void sendUpdateBroadcasts(final boolean changed) {
        if (changed) {
            final Intent libraryIntent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
            libraryIntent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
            final Intent syncIntent = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
            syncIntent.putExtra("CloudSyncService", SyncRequest.REQUEST_FULL_SYNC);
            final BroadcastQueue queue = BroadcastQueue.getInstance(appContext);
            queue.enqueue(libraryIntent);
            queue.enqueue(syncIntent);
        }
    }

    /**
     * Each call starts its own TaskThread, so reporting never blocks the scan, and this method
     * does not order the delivery of updates.
     */
    public final void showProgress(final int msgType, final int max, final int index, final String textBlock) {
        new TaskThread(this, max, index, textBlock, msgType).start();
    }

    /**
     * Loads the library, selects folders, runs the optional delete pass, builds the extension set,
     * then branches: sync mode re-checks known comics, while other modes adjust flags and call
     * executeSyncAndMaintenance.
     */
    @Override public final void run() {
        // The cast assumes getAllComics returns an ArrayList.
        comicBooks = (ArrayList<ComicBookData>) KuroReaderApp.getInstance().comicLibrary.getAllComics();

        // Disabled folders are skipped when onlyVisible is set. Type 0 folders must exist on disk,
        // type 5 folders are accepted without a check, and any other type is dropped.
        for (final Object entry : n_2.getLibraryFolders()) {
            final app.reader2.PageInfo folder = (app.reader2.PageInfo) entry;
            if (onlyVisible && !folder.enabled) continue;
            boolean exists = false;
            if (folder.start == 0) {
                exists = new File(folder.path).exists();
            } else if (folder.start == 5) {
                exists = true;
            }
            if (exists) libraryEntries.add(folder);
        }

        // A local copy of the setting, used by the mode branches below.
        final boolean removeDeleted = this.removeDeleted;
        // The delete pass runs whenever removeDeleted is set, except in maintenance mode.
        if (!maintenanceMode && removeDeleted) {
            final String removeProgressMsg = appContext.getResources().getString(R.string.mgr_msg_deleting_skipped_files);
            // The pool is sized to the processor count and gets one ComicDeleteThread per index.
            // Progress is reported per submission, not per completion.
            final ExecutorService deleteExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            for (int count = 0; count < comicBooks.size() && !cancelled; count++) {
                showProgress(MSG_UPDATE_DELETE_BOOK, comicBooks.size(), count, removeProgressMsg);
                deleteExecutor.submit(new ComicDeleteThread(this, count));
            }
            deleteExecutor.shutdown();
            // Waits effectively without limit for all delete checks. An interrupt ends the wait
            // early and is ignored.
            try { deleteExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS); } catch (InterruptedException ignored) {}
            // Reloaded after deletions so later steps do not process removed entries.
            if (changed) comicBooks = (ArrayList<ComicBookData>) KuroReaderApp.getInstance().comicLibrary.getAllComics();
        }

        // With both settings off the set stays empty, and the scanners add no files.
        extensions = new HashSet<>();
        if (showArchives) {
            extensions.addAll(Arrays.asList(archiveExtensions));
        }
        if (syncFormatComics) {
            extensions.addAll(Arrays.asList(comicExtensions));
        }

        // Sync mode does not walk folders; it re-checks only the comics already in the library.
        if (syncMode) {
            int finishMsgType = MSG_UPDATE_FINISHED;
            // With every option off, only the two final progress messages are sent, with no reload
            // and no broadcasts.
            if (!removeDeleted && !updateFiles && !generateThumb) {
                showProgress(MSG_SCAN_FINISHED, 1, 0, appContext.getResources().getString(R.string.fetch_build_library));
                showProgress(MSG_UPDATE_COMPLETED, 1, 0, appContext.getResources().getString(R.string.fetch_build_library));
            } else if (removeDeleted && !updateFiles && !generateThumb) {
                showProgress(MSG_SCAN_FINISHED, 1, 0, appContext.getResources().getString(R.string.fetch_build_library));
                showProgress(MSG_UPDATE_COMPLETED, 1, 0, appContext.getResources().getString(R.string.fetch_build_library));
                if (changed) KuroReaderApp.getInstance().loadComics();
                sendUpdateBroadcasts(changed);
            } else {
                // Otherwise each known comic is compared with its current file. Changed files are
                // re-read when updateFiles is on, and missing covers are written when
                // generateThumb is on.
                final boolean minimalMode = KuroReaderApp.getInstance().isMinimalMode();
                final Resources resources               = appContext.getResources();
                final String strLibraryLoadMsg          = resources.getString(R.string.loading_library);
                final String strScanFile             = resources.getString(R.string.process_file_format);
                final String strScanMetaData            = resources.getString(R.string.parse_meta_data_format);
                final String strGenerateThumb = resources.getString(R.string.gen_thumb_format);

                showProgress(MSG_SCAN_FINISHED, libraryEntries.size(), libraryEntries.size() - 1, strLibraryLoadMsg);
                // reference to the cloud sync service singleton (unused)
                final CloudSyncService cloudThread = CloudSyncService.instance;
                Intent pauseIntent = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
                pauseIntent.putExtra("CloudSyncService", SyncRequest.REQUEST_PAUSE_SYNC);
                BroadcastQueue.getInstance(appContext).enqueue(pauseIntent);

                final int totalFiles = comicBooks.size();
                if (totalFiles != 0) {
                    // Cancellation is checked before each known comic.
                    for (int i = 0; i < totalFiles && !cancelled; i++) {
                        ComicBookData fileHeader = comicBooks.get(i);
                        reportStep(String.format(strScanFile, fileHeader.FILENAME), totalFiles, i);
                        String filepath = fileHeader.filepath;
                        // Each comic is handled under the first library folder that contains it,
                        // then the inner loop breaks.
                        for (final app.reader2.PageInfo folder : libraryEntries) {
                            // Without subfolder scanning the comic's folder must equal the library
                            // folder exactly. With it, the folder or one below it is enough.
                            boolean filter = !scanSubfolders ? filepath.equals(folder.path)
                                    : Utils.isInFolder(filepath, folder.path);
                            if (!filter) continue;

                            try {
                                // A fresh header read from the comic's current file gives the size
                                // to compare with the stored one.
                                FileHeader fileInfo = ScannedFileFactory.fromFile(fileHeader.getFile());
                                if (minimalMode) fileInfo.provider = 5;
                                File coverFile = Utils.getCacheCoverFile(fileInfo.path);

                                // True when the cover is missing or empty.
                                boolean needUpdate = coverFile.exists() && coverFile.length() != 0 ? false : true;
                                boolean fileChanged = fileHeader.fileSize != fileInfo.size;
                                // Nothing to do, so the other folders are skipped as well.
                                if (!(needUpdate || fileChanged)) break;

                                ComicReader comicReader = ComicReaderFactory.loadHeader(appContext, fileInfo);

                                // A changed size triggers a full refresh only when updateFiles is
                                // on and the reader has pages.
                                if (fileChanged && updateFiles && comicReader != null && comicReader.getPageCount() != 0) {
                                    fileHeader.numPages = comicReader.getPageCount();
                                    if (coverFile.exists()) coverFile.delete();
                                    reportStep(String.format(strGenerateThumb, fileInfo.filename), totalFiles, i);

                                    // The sync path uses saveThumbnail, which always writes page 0
                                    // at 533 by 800 as JPEG.
                                    try { saveThumbnail(comicReader, coverFile); } catch (Exception ex) {
                                        KuroReaderApp.getInstance().broadcastLog("LibraryUpdateTask -> executeMaintenance() -> Error generating thumb (1) : " + ex.getMessage());
                                    }

                                    fileHeader.cover = coverFile.getAbsolutePath();
                                    reportStep(String.format(strScanMetaData, fileInfo.filename), totalFiles, i);
                                    InputStream is = comicReader.getComicInfoStream();
                                    if (is != null) fileHeader.xml = Utils.readStreamToString(is);

                                    if (fileHeader.numPages != 0) {
                                        ParsedFileName parsedFileName = ParsedFileName.parse(fileInfo.filename);
                                        fileHeader.COMPILED_NAME = parsedFileName.title;

                                        if (fileHeader.COMPILED_NAME.isEmpty()) {
                                            String secondParentPath = Utils.getParentPath(fileInfo.path);
                                            if (secondParentPath != null) fileHeader.COMPILED_NAME = Utils.getFileName(secondParentPath);
                                        }
                                        fileHeader.author   = parsedFileName.group;
                                        fileHeader.filepath = Utils.getParentPath(fileInfo.path);
                                        if (minimalMode) fileHeader.uri = fileInfo.uri.toString();
                                        fileHeader.FILENAME = fileInfo.filename;
                                        fileHeader.type     = fileInfo.extension;
                                        fileHeader.fileSize = fileInfo.size;
                                        fileHeader.year     = parsedFileName.year;
                                        fileHeader.CHAPTER  = parsedFileName.chapter;

                                        if (parsedFileName.volume != null) {
                                            fileHeader.VOLUME = parsedFileName.volume.length() == 1 ? "0" + parsedFileName.volume : parsedFileName.volume;
                                        }
                                        fileHeader.isHD = false;

                                        if (fileHeader.xml != null) {
                                            fileHeader.info = new ComicInfo(fileHeader.xml);
                                        }
                                        String filter1 = fileHeader.info.getSeries() != null ? fileHeader.info.getSeries() : parsedFileName.title;
                                        fileHeader.serieId  = findOrInsertFolder(filter1, coverFile.getName());
                                        KuroReaderApp.getInstance().comicLibrary.updateComic(fileHeader);
                                        changed = true;
                                        changedCount++;
                                    }
                                    try { comicReader.close(); } catch (Exception ignored) {}

                                } else if (needUpdate && generateThumb && comicReader != null) {
                                    if (comicReader.getPageCount() != 0 && (!coverFile.exists() || coverFile.length() == 0)) {
                                        reportStep(String.format(strGenerateThumb, fileInfo.filename), totalFiles, i);
                                        try { saveThumbnail(comicReader, coverFile); } catch (Exception ex) {
                                            KuroReaderApp.getInstance().broadcastLog("LibraryUpdateTask -> executeMaintenance() -> Error generating thumb (2) : " + ex.getMessage());
                                        }
                                    }
                                }
                                if (comicReader != null) try { comicReader.close(); } catch (Exception ignored) {}
                            } catch (Exception e) {
                                KuroReaderApp.getInstance().broadcastLog("LibraryUpdateTask -> executeMaintenance() : " + e.getMessage());
                            }
                            // The break runs after the first matching folder, whether processing
                            // succeeded or threw.
                            break;
                        }
                    }
                }
                // Final progress uses the comic count. For example, 40 comics give index 39 of 40.
                showProgress(MSG_UPDATE_COMPLETED, totalFiles, totalFiles - 1, appContext.getResources().getString(R.string.fetch_build_library));
                if (changed) KuroReaderApp.getInstance().loadComics();
                sendUpdateBroadcasts(changed);
                // Only this branch can report cancellation; the two shortcut branches always
                // finish normally.
                finishMsgType = cancelled ? MSG_UPDATE_CANCELLED : MSG_UPDATE_FINISHED;
            }
            // Sent for every sync branch, so the host is notified however the options are set.
            notifyFinished(finishMsgType);
        }
        else {
            // Maintenance turns off updates and thumbnails, so executeSyncAndMaintenance only
            // inserts files it does not know yet. A full scan always allows size-based updates,
            // and thumbnails keep their setting.
            if (maintenanceMode) {
                updateFiles     = false;
                generateThumb   = false;
            } else {
                updateFiles     = true;
            }
            executeSyncAndMaintenance();
        }
    }
}
