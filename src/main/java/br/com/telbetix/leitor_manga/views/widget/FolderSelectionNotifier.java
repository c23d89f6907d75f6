/*
 * Handles a picked folder by storing it as the selector view's selectedFolder. Only when a
 * pathChangeListener is set does it report the folder to that listener and refresh the path label.
 * Without a listener the label keeps its old text.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.comic.model.FileHeader;
import app.ui5.Callback;

public final class FolderSelectionNotifier implements FolderSelectionCallback {
    public final FolderSelectorView folderSelectorView;

    @Override
    public final void onFolderSelected(FileHeader folder) {
       FolderSelectorView selector = this.folderSelectorView;
       selector.selectedFolder = folder;
       Callback listener = selector.pathChangeListener;
       if (listener != null) {
           listener.onResult(folder);
           selector.refreshPathLabel();
       }
    }

    public FolderSelectionNotifier(FolderSelectorView selectorView) {
        super();
        this.folderSelectorView = selectorView;
    }
}
