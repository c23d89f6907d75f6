/*
 * Long-pressing a folder row toggles its checked state in the FilePickerFragment list and updates
 * the confirm button label.
 */
package app.comic.model;

import android.view.View;
import android.widget.AbsListView;

import java.io.File;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final int position;
    public final FileHeader item;

    public ItemLongClickListener(int position, FileListAdapter adapter, FileHeader item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        FileListAdapter adapter = this.adapter;
        FilePickerFragment picker = (FilePickerFragment) adapter.host;
        AbsListView listView = picker.listView;
        int position = this.position;
        listView.setItemChecked(position, !listView.isItemChecked(position));
        // If no row is left checked, the picker enters that folder and the label returns to plain
        // text; with a row checked, the label text is followed by the count, such as " (1)".
        if (picker.listView.getCheckedItemCount() == 0) {
            picker.navigateTo(new File(this.item.path));
            picker.confirmButton.setText(2131952305);
        } else {
            picker.confirmButton.setText(String.format("%s (%d)", new Object[]{picker.getString(2131952305), Integer.valueOf(picker.listView.getCheckedItemCount())}));
        }
        return true;
    }
}
