package picker;

import android.view.View;

import java.io.File;

import app.comic.model.FileHeader;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePicker;

/**
 * Long press on a folder row of AdvancedFilePicker.FilePickerDialog: toggles the row's check; with
 * nothing left checked the folder is opened (as ItemLongClickListener does for
 * FilePickerFragment).
 */
public final class FolderLongClickListener implements View.OnLongClickListener {
    public final int position;
    public final AdvancedFilePicker.FilePickerDialog.FolderListAdapter adapter;
    public final FileHeader item;

    public FolderLongClickListener(int position, AdvancedFilePicker.FilePickerDialog.FolderListAdapter adapter, FileHeader item) {
        this.position = position;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        AdvancedFilePicker.FilePickerDialog dialog = adapter.getOwner();
        dialog.folderList.setItemChecked(position, !dialog.folderList.isItemChecked(position));
        if (dialog.folderList.getCheckedItemCount() == 0) {
            dialog.navigateTo(new File(item.path));
        }
        return true;
    }
}
