package callbacks;

import app.comic.model.FileHeader;
import app.ui5.Callback;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * Path listener of MapFolderActivity's folder selector (kind 8): the folder picked there becomes
 * the save-image target, stored under "save_image_path" as SaveImageDialog's own listener stores it.
 */
public final class SaveImagePathListener implements Callback {
    public final int kind;

    public SaveImagePathListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(FileHeader header) {
        KuroReaderApp.getInstance().settings.putString("save_image_path", header.toIdentifier());
    }
}
