package actions;

import android.database.sqlite.SQLiteDatabase;

import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;
import app.ui.PageExporter;
import app.ui5.DialogActions;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * Confirmation of the long-press on a fast-access row of a storage source (PageExporter's source
 * list): the shortcut to entry's folder is removed from the fast_access table and the rows are
 * built again.
 */
public final class DeleteFastAccessAction implements DialogActions {
    public final PageExporter exporter;
    public final FileHeader entry;
    public final StorageProvider provider;

    public DeleteFastAccessAction(PageExporter exporter, FileHeader entry, StorageProvider provider) {
        this.exporter = exporter;
        this.entry = entry;
        this.provider = provider;
    }

    @Override
    public void onNegativeClick() {
        ((SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.connectionsWritable)
                .delete("fast_access", "path = ?", new String[]{entry.path});
        exporter.buildFastAccess(provider);
    }

    @Override
    public void onPositiveClick() {
    }
}
