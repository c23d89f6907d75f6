/*
 * Receives the system folder picker's result and turns the chosen tree URI into a FileHeader for
 * the picker browser; it also serves as a swipe-to-refresh listener that reloads the current
 * location. On success the URI must resolve to a path. Read and write access is then granted and
 * persisted, the document's fields are copied into a new FileHeader, and the entry is sent to the
 * browser's onEntrySelected callback.
 */
package app.comic.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

import java.util.Locale;

import app.dialogs.DialogUtils;
import app.download2.ReaderUtils;
import app.download2.RefreshListener;

public final class TreeUriResultCallback implements SwipeRefreshLayout.OnRefreshListener, RefreshListener {
    public final AdvancedFilePickerBrowser browser;

    public TreeUriResultCallback(AdvancedFilePickerBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onResult(Object obj) {
        String str2;
        ActivityResult result = (ActivityResult) obj;
        AdvancedFilePickerBrowser browser = this.browser;
        // -1 is RESULT_OK; a cancelled picker or a missing intent or URI does nothing.
        if (result.getResultCode() == -1) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // A URI with no resolvable path shows an error and takes no permission.
                    if (ReaderUtils.resolveTreeUriPath(browser.getContext(), data) == null) {
                        DialogUtils.show(browser.getContext(), 2131231135, browser.getString(2131952696), null);
                        return;
                    }
                    // Flag 3 is read plus write; taking the persistable grant keeps access to the
                    // tree after the app restarts.
                    KuroReaderApp.getInstance().getApplicationContext().grantUriPermission(KuroReaderApp.getInstance().getApplicationContext().getPackageName(), data, 3);
                    KuroReaderApp.getInstance().getApplicationContext().getContentResolver().takePersistableUriPermission(data, 3);
                    FileHeader fileHeader = new FileHeader();
                    fileHeader.provider = 5;
                    String resolveTreeUriPath = ReaderUtils.resolveTreeUriPath(KuroReaderApp.getInstance().getApplicationContext(), data);
                    DocumentFile document = DocumentFile.fromTreeUri(KuroReaderApp.getInstance().getApplicationContext(), data);
                    fileHeader.filename = document.getName();
                    fileHeader.size = document.length();
                    fileHeader.isFolder = document.isDirectory();
                    String str4 = fileHeader.filename;
                    // A missing name or a dot-prefixed one counts as hidden.
                    fileHeader.isHidden = str4 == null || str4.startsWith(".");
                    fileHeader.isReadable = document.canRead();
                    // Write access is stored as isSelectable.
                    fileHeader.isSelectable = document.canWrite();
                    fileHeader.dateInt = document.lastModified();
                    // Both the resolved path and the raw URI are kept.
                    fileHeader.path = resolveTreeUriPath;
                    fileHeader.uri = data;
                    String str5 = fileHeader.filename;
                    if (str5 != null) {
                        // The extension is the lowercased text after the last dot, so "Vol.01.CBZ"
                        // gives "cbz"; a name without a dot gives null, and a null name leaves
                        // extension unset.
                        if (str5.lastIndexOf(".") != -1) {
                            String str6 = fileHeader.filename;
                            str2 = str6.substring(str6.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                        } else {
                            str2 = null;
                        }
                        fileHeader.extension = str2;
                    }
                    if (browser.fileSource != null) {
                        browser.fileSource.onEntrySelected(fileHeader);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Stops the spinner and reopens the location the controller currently shows.
        this.browser.refreshLayout.setRefreshing(false);
        this.browser.openLocation((FileHeader) this.browser.pickerController.name);
    }
}
