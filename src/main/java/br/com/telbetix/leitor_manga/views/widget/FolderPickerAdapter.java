/*
 * Connects a folder browser to its picker dialog fragment. A chosen entry goes to the fragment's
 * pickerSettings callback when one is set, and the fragment is then dismissed either way. A
 * refresh event only dismisses it.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.comic.model.BrowserCallbacks;
import app.comic.model.FileHeader;

public final class FolderPickerAdapter implements BrowserCallbacks {
    public final FolderSelectorView.FolderPickerDialogFragment owner;

    @Override
    public final void onEntrySelected(FileHeader folder) {
        FolderSelectorView.FolderPickerDialogFragment picker = this.owner;
        FolderSelectionCallback callback = picker.pickerSettings;
        if (callback != null) {
            callback.onFolderSelected(folder);
        }
        picker.dismiss();
    }

    @Override
    public final void onRefresh() {
        owner.dismiss();
    }

    public FolderPickerAdapter(FolderSelectorView.FolderPickerDialogFragment picker) {
        super();
        this.owner = picker;
    }
}
