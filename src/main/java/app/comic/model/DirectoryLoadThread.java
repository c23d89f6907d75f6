/*
 * Loads a folder listing for the picker browser on a background thread and hands it to the UI
 * thread. The filter keeps folders only, plus hidden entries when the "hidden_files" preference is
 * on (default on). A non-null result is posted through a ReaderTask, while an ErrorCodeException
 * is reported through a DispatchRunnable only if this load is still the latest one.
 */
package app.comic.model;

import android.app.Activity;
import android.content.SharedPreferences;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.flex_layout.DispatchRunnable;

import java.util.ArrayList;

import smb.ErrorCodeException;
import app.reader.ReaderTask;
import app.ui.PageExporter;

public final class DirectoryLoadThread extends Thread {
    public final AdvancedFilePickerBrowser browser;
    /**
     * Time this load began; it is compared with the browser's lastLoadTime so that a superseded
     * load stays silent on failure.
     */
    public final long startedAt;
    public final FileHeader item;

    public DirectoryLoadThread(AdvancedFilePickerBrowser browser, long startedAt, FileHeader item) {
        super();
        this.browser = browser;
        this.startedAt = startedAt;
        this.item = item;
    }

    @Override
    public final void run() {
        AdvancedFilePickerBrowser browser = this.browser;
        try {
            if (false) {
                throw (ErrorCodeException) null;
            }
            ((StorageProvider) browser.pickerController.source).isConnected();
            PageExporter pageExporter = browser.pickerController;
            Object obj = pageExporter.source;
            FileFilter options = new FileFilter();
            options.showPdf = false;
            options.showArchiveImages = false;
            options.showFolders = true;
            options.showImages = false;
            options.showHidden = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getBoolean("hidden_files", true);
            options.showArchives = false;
            ArrayList listFiles = pageExporter.listFiles(options);
            if (listFiles != null) {
                Activity activity = browser.getActivity();
                // With no activity the listing is dropped and nothing is shown.
                if (activity != null) {
                    activity.runOnUiThread(new ReaderTask(this, listFiles, activity, 6));
                }
            }
        } catch (ErrorCodeException e) {
            // Only report the failure if no newer load has started since
            if (this.startedAt == browser.lastLoadTime) {
                Activity activity = browser.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new DispatchRunnable(this, 3, e));
                }
                e.printStackTrace();
            }
        }
    }
}
