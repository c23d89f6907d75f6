package app.comic.model;

import android.view.View;

/**
 * Routes picker button clicks by mode. Mode 1 closes the picker (dismiss); mode
 * 0 and any other mode confirm the selection.
 */
public final class PickerButtonListener implements View.OnClickListener {
    public final int mode;
    public final FilePickerFragment picker;

    public PickerButtonListener(FilePickerFragment picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.picker.confirmSelection();
                return;
            case 1:
                this.picker.dismiss();
                return;
            default:
                this.picker.confirmSelection();
                return;
        }
    }
}
