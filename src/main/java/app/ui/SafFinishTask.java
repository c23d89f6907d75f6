/*
 * Finishes an import on the UI thread. When useBackup is set, it copies the current file to a
 * ".bak" sibling, forces a ".cbz" extension on the activity's shared fileHeader path, and copies
 * the written result at sourceUri into that name. Unless keepOriginal is set, it then deletes the
 * document at backupUri. It may also refresh the matching library record and the app's cached
 * comic list. Any failing step reports through editor.showError and returns before the result view
 * is shown. Otherwise the progress view ends in its done state.
 */
package app.ui;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.download2.ReaderUtils;
import app.model.ParsedFileName;
import app.documents.DocumentFileUtils;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import comicinfo.ComicInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Runnable posted to the UI thread that finishes writing the edited comic through SAF
 * (Storage Access Framework): backs up the original, writes the cbz, deletes the backup
 * if needed, optionally updates the library entry and shows the result.
 */
public final class SafFinishTask implements Runnable {

    public final ImportProgressUi editor;
    public final boolean useBackup;
    public final Uri sourceUri;
    public final boolean keepOriginal;
    public final boolean updateLibrary;
    public final LinearProgressIndicator progressBar;
    public final TextView statusText;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView pathText;
    public final MaterialButton actionButton;
    public final MaterialButton completeView;
    public final View rootView;

    public SafFinishTask(ImportProgressUi editor, boolean useBackup, Uri sourceUri,
                  boolean keepOriginal, boolean updateLibrary,
                  LinearProgressIndicator progressBar, TextView statusText,
                  ImageView coverImage, TextView titleText, TextView pathText,
                  MaterialButton actionButton, MaterialButton completeView, View rootView) {
        this.editor = editor;
        this.useBackup = useBackup;
        this.sourceUri = sourceUri;
        this.keepOriginal = keepOriginal;
        this.updateLibrary = updateLibrary;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.pathText = pathText;
        this.actionButton = actionButton;
        this.completeView = completeView;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        // With useBackup off, no file or library work is done and control goes straight to the
        // result view.
        if (useBackup) {
            try {
                // Computed from the path before any extension change, so it still points to the
                // backup name derived from the old path when the delete step uses it.
                Uri backupUri = DocumentFileUtils.toDocumentUri(editor.activity.fileHeader.path + ".bak");
                // A false result stops the task before anything else is written, leaving the
                // original file untouched.
                if (!DocumentFileUtils.copyDocument(DocumentFileUtils.toDocumentUri(editor.activity.fileHeader.path), editor.activity.fileHeader.filename + ".bak")) {
                    editor.showError("Could not create SAF backup file. The file is not writable.");
                    return;
                }

                // Changes the shared fileHeader path, for example "/x/Vol1.cbr" becomes
                // "/x/Vol1.cbz", so the copy, the library lookup and the displayed path all use
                // the new name. A path with no dot makes substring throw, and the outer catch
                // turns that into the generic error.
                if (!editor.activity.fileHeader.path.endsWith(".cbz")) {
                    editor.activity.fileHeader.path = editor.activity.fileHeader.path
                            .substring(0, editor.activity.fileHeader.path.lastIndexOf('.'))
                            + ".cbz";
                }

                // The document name comes from the path after the extension change.
                if (!DocumentFileUtils.copyDocument(sourceUri, Utils.getFileName(editor.activity.fileHeader.path))) {
                    editor.showError("Could not finish writing SAF file.");
                    return;
                }

                if (!keepOriginal) {
                    ContentResolver contentResolver =
                            KuroReaderApp.getInstance().getApplicationContext().getContentResolver();
                    boolean deleted;
                    try {
                        // A FileNotFoundException is counted as a failed delete, not rethrown, so
                        // it leads to the same message and early return as a false result.
                        deleted = DocumentsContract.deleteDocument(contentResolver, backupUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        deleted = false;
                    }
                    if (!deleted) {
                        editor.showError("Could not delete original SAF file. The file is not writable.");
                        return;
                    }
                }
            } catch (Exception e) {
                // Any other exception from the steps above ends here; the return also skips the
                // library update and the result view.
                editor.showError("Could not modify original SAF file. The file is not writable.");
                return;
            }

            // Reached only when every file step succeeded; a path that is not found in the library
            // is silently skipped.
            if (updateLibrary) {
                ComicBookData comicBookData = KuroReaderApp.getInstance().comicLibrary.findComicByPath(editor.activity.fileHeader.path);
                if (comicBookData != null) {
                    // A page count of 0 is filled from the PageCount element of the comic info
                    // before it is copied to the record.
                    if (editor.activity.comicInfo.pageCount == 0) {
                        editor.activity.comicInfo.pageCount = editor.activity.comicInfo.getElementInt("PageCount");
                    }
                    comicBookData.numPages = editor.activity.comicInfo.pageCount;
                    comicBookData.xml = ComicInfo.toXml(editor.activity.comicInfo);

                    // A record with zero pages keeps its old file and series fields; only numPages
                    // and xml were updated above.
                    if (comicBookData.numPages != 0) {
                        File file = new File(editor.activity.fileHeader.path);
                        ParsedFileName parsedFileName = ParsedFileName.parse(file.getName());
                        comicBookData.COMPILED_NAME = parsedFileName.title;
                        // A file name that yields an empty title falls back to the parent folder's
                        // name, when there is one.
                        if (comicBookData.COMPILED_NAME.isEmpty() && file.getParentFile() != null) {
                            comicBookData.COMPILED_NAME = file.getParentFile().getName();
                        }
                        comicBookData.author = parsedFileName.group;
                        comicBookData.filepath = file.getParent();
                        comicBookData.FILENAME = file.getName();
                        comicBookData.type = "cbz";
                        comicBookData.fileSize = file.length();
                        comicBookData.year = parsedFileName.year;
                        comicBookData.CHAPTER = parsedFileName.chapter;
                        if (parsedFileName.volume != null) {
                            // Single-character volumes get a leading zero, so "3" becomes "03"
                            // while "12" stays "12"; a null volume leaves the old value.
                            comicBookData.VOLUME = parsedFileName.volume.length() == 1
                                    ? "0" + parsedFileName.volume
                                    : parsedFileName.volume;
                        }
                        if (comicBookData.xml != null) {
                            comicBookData.info = new ComicInfo(comicBookData.xml);
                        }
                        String seriesName = comicBookData.info.getSeries() != null
                                ? comicBookData.info.getSeries()
                                : parsedFileName.title;
                        String cover = comicBookData.cover;
                        // -1 means no series: a null name keeps -1, and a name not found by the
                        // lookup gets a new series row inserted below.
                        int serieId = seriesName == null
                                ? -1
                                : KuroReaderApp.getInstance().comicLibrary.getSerieIdByName(seriesName);
                        if (serieId == -1 && seriesName != null) {
                            // Inserts the name and the record's current cover, and narrows the
                            // returned long id to int.
                            serieId = (int) KuroReaderApp.getInstance().comicLibrary.insertSerie(new String[]{seriesName, cover, null});
                        }
                        comicBookData.serieId = serieId;
                        KuroReaderApp.getInstance().comicLibrary.updateComic(comicBookData);
                        // Replace the cached entry in the app's comic list
                        KuroReaderApp app = KuroReaderApp.getInstance();
                        // Locks on the app instance while changing the cached list. indexOf
                        // depends on ComicBookData equality, and the size check keeps set within
                        // range.
                        synchronized (app) {
                            ArrayList comicList = app.comics;
                            if (comicList != null) {
                                int index = comicList.indexOf(comicBookData);
                                if (index != -1 && index < app.comics.size()) {
                                    app.comics.set(index, comicBookData);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Result view: fills the bar, shows the cover, status and final path, and relabels the
        // action button.
        progressBar.setProgress(100);
        statusText.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        titleText.setText(R.string.editorImport_done_title);
        pathText.setVisibility(View.VISIBLE);
        pathText.setText(editor.activity.fileHeader.path);
        actionButton.setText(R.string.editorImport_done_ok_btn);
        // After a file write the action button is hidden, leaving only the completion button.
        if (useBackup) {
            actionButton.setVisibility(View.GONE);
        }
        completeView.setVisibility(View.VISIBLE);
        // The progress text is looked up under rootView and collapsed, so only the result fields
        // stay visible.
        ReaderUtils.collapseViewScaled(rootView.findViewById(R.id.importProgressText));
    }
}
