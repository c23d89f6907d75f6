/*
 * Receives the folder chosen in the picker. FolderPickerAdapter calls it before dismissing the
 * dialog.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.comic.model.FileHeader;

public interface FolderSelectionCallback {
    void onFolderSelected(FileHeader folderPath);
}
