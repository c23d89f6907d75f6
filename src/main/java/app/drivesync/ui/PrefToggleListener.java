/*
 * Writes a switch's checked state to one of three boolean app settings, chosen by the mode given
 * at construction.
 */
package app.drivesync.ui;

import android.widget.CompoundButton;

import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class PrefToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;

    public PrefToggleListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Modes 0 and 3 write "gd_sync_close", 1 and 4 write "gd_sync_interval", and 2 or any
        // other value writes "gd_app_start". For example, mode 7 falls to the default and stores
        // into "gd_app_start".
        switch (mode) {
            case 0:
                KuroReaderApp.getInstance().settings.putBoolean("gd_sync_close", z);
                return;
            case 1:
                KuroReaderApp.getInstance().settings.putBoolean("gd_sync_interval", z);
                return;
            case 2:
                KuroReaderApp.getInstance().settings.putBoolean("gd_app_start", z);
                return;
            case 3:
                KuroReaderApp.getInstance().settings.putBoolean("gd_sync_close", z);
                return;
            case 4:
                KuroReaderApp.getInstance().settings.putBoolean("gd_sync_interval", z);
                return;
            default:
                KuroReaderApp.getInstance().settings.putBoolean("gd_app_start", z);
                return;
        }
    }
}
