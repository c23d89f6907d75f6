/*
 * Storage shortcut buttons of the FilePickerFragment; mode 0 opens the first volume and any other
 * mode the second, using the volume's id as the folder path.
 */
package app.comic.model;

import android.view.View;

import app.download2.StorageEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int mode;
    public final FilePickerFragment picker;
    public final List paths;

    public ShortcutClickListener(FilePickerFragment picker, ArrayList paths, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.paths = paths;
    }

    @Override
    public final void onClick(View v) {
        FilePickerFragment picker = this.picker;
        switch (this.mode) {
            case 0:
                picker.navigateTo(new File(((StorageEntry) this.paths.get(0)).id));
                break;
            default:
                // FilePickerFragment builds mode 1 only when the list holds two or more volumes,
                // so index 1 exists.
                picker.navigateTo(new File(((StorageEntry) this.paths.get(1)).id));
                break;
        }
    }
}
