/*
 * Handles a picked folder by storing it as the selector view's selectedFolder and reporting it to
 * pathChangeListener when one is set. The path label is refreshed in every case, listener or not.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.comic.model.FileHeader;
import app.ui5.Callback;

public final class FolderSelectionRelay implements FolderSelectionCallback {
    public final FolderSelectorView folderSelectorView;

    @Override
    public final void onFolderSelected(FileHeader folder) {
         FolderSelectorView selector = this.folderSelectorView;
         selector.selectedFolder = folder;
         Callback listener = selector.pathChangeListener;
         if (listener != null) {
              listener.onResult(folder);
         }
         selector.refreshPathLabel();
    }

    public FolderSelectionRelay(FolderSelectorView selectorView) {
         super();
         this.folderSelectorView = selectorView;
    }
}
