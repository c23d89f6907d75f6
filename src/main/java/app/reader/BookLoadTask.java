/*
 * Opens a comic for one of two reader fragment types off the UI thread and starts scanning its
 * pages. The mode picks the fragment type. Each branch builds a page source from the fragment's
 * file, archive header or stored comic data, tried in that order, and stores it on the fragment. A
 * failure becomes an error message shown in a dialog. Afterwards, whenever a source is set, the
 * fragment gets a fresh history holder and the source's entries are scanned with a callback tied
 * to this task.
 */
package app.reader;

import android.os.AsyncTask;

import app.callback.ActionCallback;
import app.comic.RarArchiveException;
import app.comic.SevenZipException;
import app.comic.ZipArchiveException;
import app.drawable.state.ActivityOptionsHelper;
import app.common.DialogCallback;
import app.comic.ComicReaderFactory;
import app.dispatch2.ResourceHolder;
import app.signin2.TaggedHolder;
import status.ComicStatusHelper;
import app.ui5.ConfirmDialogFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.io.File;

/**
 * All work happens in doInBackground, and both branches return Boolean.TRUE on every normal exit.
 * Success or failure is therefore visible only through the fragment's fields and the error dialog,
 * not through the result.
 */
public final class BookLoadTask extends AsyncTask {

    /**
     * Selects the branch in doInBackground: 0 treats owner as the app.reader ReaderFragment, and
     * any other value treats it as the flex_layout ReaderFragment.
     */
    public final int mode;
    /**
     * The task reads its source fields from this fragment and writes the page source back into it.
     * Its runtime type must match mode, or the cast in doInBackground throws ClassCastException.
     */
    public final androidx.fragment.app.Fragment owner;

    @Override
    public final Object doInBackground(Object[] objectArray) {
        switch (this.mode) {
            case 0:
                Boolean[] params = (Boolean[]) objectArray;
                ReaderFragment readerActivity = (ReaderFragment) this.owner;

                try {
                    // Open the book from a local file, an archive entry or stored comic data
                    File arquivo = readerActivity.file;
                    // A file is used only when it exists and is not a directory. Otherwise the
                    // header and then the comic data are tried, so a missing file falls through to
                    // the next source instead of failing.
                    if (arquivo != null && arquivo.exists() && !readerActivity.file.isDirectory()) {
                        readerActivity.pageProvider = ComicReaderFactory.fromFile(readerActivity.activity, readerActivity.file, false);
                    } else if (readerActivity.fileHeader != null) {
                        readerActivity.pageProvider = ComicReaderFactory.fromHeader(readerActivity.activity, readerActivity.fileHeader);
                    } else if (readerActivity.comicData != null) {
                        readerActivity.pageProvider = ComicReaderFactory.fromComic(readerActivity.activity, readerActivity.comicData);
                    }

                    // The cache key is attached right after creation. Any exception from opening
                    // the source or from this step lands in the catch below.
                    readerActivity.pageProvider.cacheKey = readerActivity.getCacheKey();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance();
                    KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onCreate() -> AsyncTask::startTask(): " + exception.getMessage());
                    // When errorCode() returns -1, the text is built from the archive exception's
                    // own code. Any other value is passed to the fragment's errorMessage.
                    ActivityOptionsHelper errorCodObject = new ActivityOptionsHelper(14, exception);

                    String message = null;
                    // Example: a ZipArchiveException with errorCode() of -1 yields "Zip Error: "
                    // followed by zipErrorText of its code. An exception of any other type with -1
                    // leaves message null, so the dialog is shown with no message text.
                    if (errorCodObject.errorCode() == -1) {
                        if (exception instanceof ZipArchiveException) {
                            ZipArchiveException zipException = (ZipArchiveException) exception;
                            message = "Zip Error: ".concat(ComicStatusHelper.zipErrorText(zipException.code));
                        } else if (exception instanceof SevenZipException) {
                            SevenZipException sevenZipException = (SevenZipException) exception;
                            message = "7z Error: ".concat(ComicStatusHelper.sevenZipErrorText(sevenZipException.code));
                        } else if (exception instanceof RarArchiveException) {
                            RarArchiveException rarException = (RarArchiveException) exception;
                            message = "Rar Error: ".concat(ComicStatusHelper.rarErrorText(rarException.code));
                        }
                    } else {
                        message = readerActivity.errorMessage(new ActivityOptionsHelper(14, exception).errorCode());
                    }

                    DialogCallback dialogCallback = new DialogCallback(3, this);
                    confirmDialogFragment.titleRes = 2131952222;
                    confirmDialogFragment.messageText = message;
                    confirmDialogFragment.showPositiveButton = false;
                    confirmDialogFragment.locked = false;
                    confirmDialogFragment.listener = dialogCallback;
                    confirmDialogFragment.show2(readerActivity.fragmentManager, "dialog_error");
                } finally {
                    // This runs after both success and failure. If a provider is set, even one
                    // assigned before a later exception, a new ResourceHolder becomes the
                    // navigation history, and entry scanning starts with a callback wrapping this
                    // task.
                    if (readerActivity.pageProvider != null) {
                        readerActivity.navigationHistory = new ResourceHolder(5);
                        readerActivity.navigationHistory.third = new ActivityOptionsHelper(2, this);
                        readerActivity.pageProvider.scanEntries(new com.google.android.gms.internal.auth.n_2(this));
                    }
                }

                return Boolean.TRUE;
            default:
                Boolean[] flexParams = (Boolean[]) objectArray;
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment flexFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.owner;

                try {
                    File arquivo = flexFragment.file;
                    if (arquivo != null && arquivo.exists() && !flexFragment.file.isDirectory()) {
                        flexFragment.pageSource = ComicReaderFactory.fromFile(flexFragment.activity, flexFragment.file, false);
                    } else if (flexFragment.fileHeader != null) {
                        flexFragment.pageSource = ComicReaderFactory.fromHeader(flexFragment.activity, flexFragment.fileHeader);
                    } else if (flexFragment.comicData != null) {
                        flexFragment.pageSource = ComicReaderFactory.fromComic(flexFragment.activity, flexFragment.comicData);
                    }

                    // Unlike mode 0, the cache key is set only when pageSource is non-null.
                    // Finding no matching source therefore does not by itself raise an exception
                    // here.
                    if (flexFragment.pageSource != null) {
                        flexFragment.pageSource.cacheKey = flexFragment.getCacheKey();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance();
                    KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onCreate() -> AsyncTask::startTask(): " + exception.getMessage());
                    ActivityOptionsHelper errorCodObject = new ActivityOptionsHelper(14, exception);

                    String message = null;
                    if (errorCodObject.errorCode() == -1) {
                        if (exception instanceof ZipArchiveException) {
                            ZipArchiveException zipException = (ZipArchiveException) exception;
                            message = "Zip Error: ".concat(ComicStatusHelper.zipErrorText(zipException.code));
                        } else if (exception instanceof SevenZipException) {
                            SevenZipException sevenZipException = (SevenZipException) exception;
                            message = "7z Error: ".concat(ComicStatusHelper.sevenZipErrorText(sevenZipException.code));
                        } else if (exception instanceof RarArchiveException) {
                            RarArchiveException rarException = (RarArchiveException) exception;
                            message = "Rar Error: ".concat(ComicStatusHelper.rarErrorText(rarException.code));
                        }
                    } else {
                        message = flexFragment.errorMessage(new ActivityOptionsHelper(14, exception).errorCode());
                    }

                    // The listener uses a different wrapper type than mode 0. Apart from that, the
                    // error handling mirrors the mode 0 branch step for step.
                    ActivityOptionsHelper dialogCallback = new ActivityOptionsHelper(20, this);
                    confirmDialogFragment.titleRes = 2131952222;
                    confirmDialogFragment.messageText = message;
                    confirmDialogFragment.showPositiveButton = false;
                    confirmDialogFragment.locked = false;
                    confirmDialogFragment.listener = dialogCallback;
                    confirmDialogFragment.show2(flexFragment.fragmentManager, "dialog_error");
                } finally {
                    // Same rule as mode 0: scanning starts whenever pageSource is set, and the
                    // history holder's third slot holds a callback wrapping this task.
                    if (flexFragment.pageSource != null) {
                        flexFragment.readingHistory = new ResourceHolder(5);
                        flexFragment.readingHistory.third = new ActionCallback(29, this);
                        flexFragment.pageSource.scanEntries(new TaggedHolder(this));
                    }
                }

                // Returned whether or not opening the book succeeded.
                return Boolean.TRUE;
        }
    }

    /**
     * The caller must pass a mode and owner that agree on the fragment type, as described on mode.
     */
    public BookLoadTask(int index, androidx.fragment.app.Fragment resource) {
        this.mode = index;
        this.owner = resource;
    }
}
