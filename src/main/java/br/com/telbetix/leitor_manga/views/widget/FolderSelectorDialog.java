/*
 * Dialog for the folder picker fragment that turns the back key into folder navigation. After the
 * default back handling it asks the fragment's browser to move up one folder. When the browser
 * reports it cannot go higher, the fragment is dismissed. With no browser, nothing more happens.
 */
package br.com.telbetix.leitor_manga.views.widget;

import android.app.Dialog;
import android.content.Context;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

public final class FolderSelectorDialog extends Dialog {
    public final FolderSelectorView.FolderPickerDialogFragment owner;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        FolderSelectorView.FolderPickerDialogFragment picker = this.owner;
        AdvancedFilePickerBrowser browser = picker.browser;
        if (browser != null && !browser.navigateToParent()) {
            picker.dismiss();
        }
    }

    public FolderSelectorDialog(FolderSelectorView.FolderPickerDialogFragment picker, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = picker;
    }
}
