/*
 * Loads a folder's listing on a background thread. run asks the file manager for the files that
 * pass the filter built from its source provider's settings. It saves the item's identifier and
 * the current folder path as last_provider_path and last_provider_home_path, then hands the list
 * to ApplyFileListTask on the UI thread. requestId is checked against the fragment's lastLoadTime
 * both there and in the error path, so only the newest load shows anything.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.SharedPreferences;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import app.dispatch.SwitchRunnable;
import smb.ErrorCodeException;
import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;
import app.prefs2.PreferenceStore;

import java.util.ArrayList;

public final class FileListLoadThread extends Thread {
    public final FileManagerFlexFragment fragment;
    public final FileHeader item;
    /**
     * Stamp of this load; the fragment's lastLoadTime holds the stamp of the newest load.
     */
    public final long requestId;
    /**
     * Name of an entry to bring back into view after the list is shown. ScrollToSavedPositionTask
     * matches it against filenames.
     */
    public final String folderPath;
    public final FileHeader parentItem;
    /** Loads the same folder again (pull-to-refresh after a failed load). */
    public final Runnable retryAction = this::retry;

    public FileListLoadThread(FileManagerFlexFragment fragment, FileHeader item, long requestId, String folderPath, FileHeader parentItem) {
        this.fragment = fragment;
        this.item = item;
        this.requestId = requestId;
        this.folderPath = folderPath;
        this.parentItem = parentItem;
    }

    @Override
    public final void run() {
        FileManagerFlexFragment fragment = this.fragment;
        try {
            if (false) {
                throw (ErrorCodeException) null;
            }
            ((StorageProvider) fragment.fileManager.source).isConnected();
            // A null listing is not posted, so the old list stays on screen and no error is shown.
            ArrayList files = fragment.fileManager.listFiles(FileFilter.fromSettings((StorageProvider) fragment.fileManager.source));
            PreferenceStore settings = KuroReaderApp.getInstance().settings;
            String identifier = this.item.toIdentifier();
            SharedPreferences.Editor editor = (SharedPreferences.Editor) settings.extra;
            editor.putString("last_provider_path", identifier);
            editor.apply();
            editor.commit();
            PreferenceStore homeSettings = KuroReaderApp.getInstance().settings;
            String str = ((FileHeader) fragment.fileManager.folder).path;
            SharedPreferences.Editor editor2 = (SharedPreferences.Editor) homeSettings.extra;
            editor2.putString("last_provider_home_path", str);
            editor2.apply();
            editor2.commit();
            if (files != null) {
                fragment.activity.runOnUiThread(new ApplyFileListTask(this, files));
            }
        } catch (ErrorCodeException e) {
            // Errors from a load that has been superseded are dropped without being reported.
            if (this.requestId != fragment.lastLoadTime) {
                return;
            }
            fragment.findHostActivity().runOnUiThread(new SwitchRunnable(this, e, 26, false));
            e.printStackTrace();
        }
    }

    private void retry() {
        fragment.loadFolder(item, folderPath);
    }
}
