/*
 * Saves the Drive sync interval choice: each time a spinner item is selected, its position is
 * written to the app settings under "gd_sync_interval_time".
 */
package app.drivesync.ui;

import android.view.View;
import android.widget.AdapterView;

import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class IntervalSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int mode;

    public IntervalSpinnerListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        switch (mode) {
            case 0:
                // The stored value is the item's position index, not a duration, and both modes
                // write the same key.
                KuroReaderApp.getInstance().settings.putInt(i, "gd_sync_interval_time");
                return;
            default:
                KuroReaderApp.getInstance().settings.putInt(i, "gd_sync_interval_time");
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        switch (mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
