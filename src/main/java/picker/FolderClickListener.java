package picker;

import android.view.View;

import java.io.File;

import app.comic.model.FileHeader;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePicker;

/**
 * Tap on a folder row of AdvancedFilePicker.FilePickerDialog: with nothing checked the folder is
 * opened, otherwise the tap toggles the row's check (as ReaderClickListener mode 1 does for
 * FilePickerFragment).
 */
public final class FolderClickListener implements View.OnClickListener {
    public final int position;
    public final AdvancedFilePicker.FilePickerDialog.FolderListAdapter adapter;
    public final FileHeader item;

    public FolderClickListener(int position, AdvancedFilePicker.FilePickerDialog.FolderListAdapter adapter, FileHeader item) {
        this.position = position;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AdvancedFilePicker.FilePickerDialog dialog = adapter.getOwner();
        if (dialog.folderList.getCheckedItemCount() == 0) {
            dialog.navigateTo(new File(item.path));
        } else {
            dialog.folderList.setItemChecked(position, !dialog.folderList.isItemChecked(position));
        }
    }
}
