/*
 * Starts one of two reader configuration screens from the controls settings page: mode 0 opens
 * SplitViewerSetupActivity and any other mode opens CustomizeReaderActionsActivity.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

/**
 * Preference click listeners for SettingsActivity.ControlsSettingsFragment.
 * Uses owner field + mode discriminator.
 */
public final class ReaderLaunchListener implements PreferenceClickListener {
    public final SettingsActivity.ControlsSettingsFragment owner;
    public final int mode;

    public ReaderLaunchListener(SettingsActivity.ControlsSettingsFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Both branches start the activity from the owning fragment with a null options bundle and
        // return false; unlike ReaderSetupListener, no custom transition is applied.
        switch (mode) {
            case 0:
                owner.startActivity(new Intent(owner.getActivity(), SplitViewerSetupActivity.class), null);
                return false;
            default:
                owner.startActivity(new Intent(owner.getActivity(), CustomizeReaderActionsActivity.class), null);
                return false;
        }
    }
}
