/*
 * Handles clicks on the file picker browser's toolbar; one class serves every button, and the mode
 * given at construction picks the action. Modes 0 and 1 forward to the browser's callbacks, 2 goes
 * up a folder, 3 asks the system for a document tree and hands the answer to a
 * TreeUriResultCallback, 4 reloads the current location, and any other mode flips the sort
 * direction and then reloads.
 */
package app.comic.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

import app.dialogs.DialogUtils;
import app.download2.ForegroundActivityTracker;
import app.ui.PageExporter;
import app.ui3.BaseActivity;

public final class BrowserToolbarListener implements View.OnClickListener {
    public final int mode;
    public final AdvancedFilePickerBrowser browser;

    public BrowserToolbarListener(AdvancedFilePickerBrowser browser, int mode) {
        this.mode = mode;
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        AdvancedFilePickerBrowser browser = this.browser;
        switch (this.mode) {
            case 0:
                PageExporter pageExporter = browser.pickerController;
                if (pageExporter != null) {
                    // The controller's name field holds the entry now shown; nothing is reported
                    // if the controller, that entry or the callbacks are null.
                    FileHeader current = (FileHeader) pageExporter.name;
                    if (current != null) {
                        BrowserCallbacks callbacks = browser.fileSource;
                        if (callbacks != null) {
                            callbacks.onEntrySelected(current);
                        }
                    }
                }
                return;
            case 1:
                if (browser.fileSource != null) {
                    browser.fileSource.onRefresh();
                    return;
                }
                return;
            case 2:
                // The boolean result, false once there is no parent, is ignored here.
                browser.navigateToParent();
                return;
            case 3:
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // Read and write grants are requested together; the picker is limited to local
                // storage and shows advanced roots.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                // The initial-folder extra exists only from Android 8.0 (API 26), so older
                // versions open wherever the system picker defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/root/primary"));
                }
                try {
                    ((BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity()).lifecycleHelper.launch(intent, new TreeUriResultCallback(browser));
                    return;
                } catch (Exception e) {
                    DialogUtils.show(browser.getContext(), 2131231103, "Internal Android Error", "Failed to call ACTION_OPEN_DOCUMENT_TREE");
                    return;
                }
            case 4:
                // Stops the swipe spinner before reloading the location the controller currently
                // shows.
                browser.refreshLayout.setRefreshing(false);
                browser.openLocation((FileHeader) browser.pickerController.name);
                return;
            default:
                // Toggles the stored sort flag; the icon turns to 180 degrees for descending and
                // back to 0 for ascending, over 200 ms.
                if (KuroReaderApp.getInstance().settings.isSortDescending()) {
                    KuroReaderApp.getInstance().settings.setSortDescending(false);
                    browser.sortButton.getImage().animate().rotation(0.0f).setDuration(200).start();
                    browser.updateSortButton();
                } else {
                    KuroReaderApp.getInstance().settings.setSortDescending(true);
                    browser.sortButton.getImage().animate().rotation(180.0f).setDuration(200).start();
                    browser.updateSortButton();
                }
                // Reloads the current location after the flag changes, as mode 4 does.
                browser.refreshLayout.setRefreshing(false);
                browser.openLocation((FileHeader) browser.pickerController.name);
                return;
        }
    }
}
