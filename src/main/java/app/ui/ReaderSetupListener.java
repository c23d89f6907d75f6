/*
 * Starts the same two reader configuration screens for the navigation-style settings page: mode 0
 * opens SplitViewerSetupActivity and any other mode opens CustomizeReaderActionsActivity with a
 * slide-up transition.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

/**
 * Preference click listeners for SettingsNavigationActivity.ControlsSettingsFragment.
 * mode 0 = split viewer setup, mode 1 = reader actions customization.
 */
public final class ReaderSetupListener implements PreferenceClickListener {
    public final SettingsNavigationActivity.ControlsSettingsFragment owner;
    public final int mode;

    public ReaderSetupListener(SettingsNavigationActivity.ControlsSettingsFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0:
                owner.startActivity(new Intent(owner.getActivity(), SplitViewerSetupActivity.class), null);
                // No transition is set for the split viewer screen, so it opens with the default
                // animation.
                return false;
            default:
                owner.startActivity(new Intent(owner.getActivity(), CustomizeReaderActionsActivity.class), null);
                // overridePendingTransition has to follow startActivity directly to apply to that
                // launch; the fragment's activity must be non-null here.
                owner.getActivity().overridePendingTransition(R.anim.slide_bottom_up, R.anim.slide_stay);
                return false;
        }
    }
}
