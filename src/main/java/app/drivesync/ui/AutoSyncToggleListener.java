/*
 * Click handler for the auto-sync button on the Drive sync screen. Each click flips the fragment's
 * autoSyncEnabled flag and saves the new value under "gd_enabled_autosync" in the app settings. It
 * then sets the button's text and icon and the tip card's visibility from the flipped flag. The
 * fragment owns the flag, and this listener reads and writes it directly, so the UI follows the
 * value just stored. The two constructors take the same three objects in a different argument
 * order and set mode to 0 or 1.
 */
package app.drivesync.ui;

import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;
import br.com.telbetix.leitor_manga.views.TipCardView;

import com.google.android.material.button.MaterialButton;

public final class AutoSyncToggleListener implements View.OnClickListener {
    /**
     * 0 from the first constructor and 1 from the second; onClick picks its branch from it.
     */
    public final int mode;
    public final GoogleDriveSyncFragment fragment;
    public final TipCardView tipCard;
    public final MaterialButton button;

    public AutoSyncToggleListener(GoogleDriveSyncFragment googleDriveSyncFragment, TipCardView tipCardView, MaterialButton materialButton) {
        this.mode = 0;
        this.fragment = googleDriveSyncFragment;
        this.tipCard = tipCardView;
        this.button = materialButton;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 also hides the tip card before toggling, but the last visibility call sets it
        // again from the new flag, so both branches end in the same state.
        switch (mode) {
            case 0:
                GoogleDriveSyncFragment googleDriveSyncFragment = this.fragment;
                googleDriveSyncFragment.getClass();
                this.tipCard.setVisibility(TipCardView.GONE);
                // Example: a flag that is false before the click becomes true, true is stored, and
                // the tip card ends GONE.
                boolean z = !googleDriveSyncFragment.autoSyncEnabled;
                googleDriveSyncFragment.autoSyncEnabled = z;
                KuroReaderApp.getInstance().settings.putBoolean("gd_enabled_autosync", z);
                this.button.setText(!googleDriveSyncFragment.autoSyncEnabled ? R.string.autosync_enabled : R.string.autosync_disabled);
                this.button.setIconResource(!googleDriveSyncFragment.autoSyncEnabled ? R.drawable.sync_disabled_button : R.drawable.sync_button);
                this.tipCard.setVisibility(!googleDriveSyncFragment.autoSyncEnabled ? TipCardView.VISIBLE : TipCardView.GONE);
                return;
            default:
                GoogleDriveSyncFragment googleDriveSyncFragment2 = this.fragment;
                boolean z2 = !googleDriveSyncFragment2.autoSyncEnabled;
                googleDriveSyncFragment2.autoSyncEnabled = z2;
                KuroReaderApp.getInstance().settings.putBoolean("gd_enabled_autosync", z2);
                this.button.setText(!googleDriveSyncFragment2.autoSyncEnabled ? R.string.autosync_enabled : R.string.autosync_disabled);
                this.button.setIconResource(!googleDriveSyncFragment2.autoSyncEnabled ? R.drawable.sync_disabled_button : R.drawable.sync_button);
                this.tipCard.setVisibility(googleDriveSyncFragment2.autoSyncEnabled ? TipCardView.GONE : TipCardView.VISIBLE);
        }
    }

    public AutoSyncToggleListener(GoogleDriveSyncFragment googleDriveSyncFragment, MaterialButton materialButton, TipCardView tipCardView) {
        this.mode = 1;
        this.fragment = googleDriveSyncFragment;
        this.button = materialButton;
        this.tipCard = tipCardView;
    }
}
