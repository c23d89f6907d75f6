/*
 * Opens screens from the general settings list by kind. Kind 1 opens FirstSetupActivity, kind 0
 * opens PermissionManagerActivity for a result, and any other kind opens BackupRestoreActivity.
 * Every path returns false.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import app.download2.ForegroundActivityTracker;
import app.ui3.BaseActivity;
import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.SettingsActivity;

public final class SettingsNavListener
implements PreferenceClickListener {
    public final int kind;
    public final SettingsActivity.GeneralSettingsFragment settings;

    public SettingsNavListener(SettingsActivity.GeneralSettingsFragment generalSettingsFragment, int n5) {
        this.kind = n5;
        this.settings = generalSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.GeneralSettingsFragment generalSettingsFragment = this.settings;
        switch (this.kind) {
            default: {
                // This default branch, though written first, runs only for kinds other than 0 and
                // 1.
                Intent intent = new Intent(generalSettingsFragment.getActivity(), BackupRestoreActivity.class);
                generalSettingsFragment.startActivity(intent, null);
                return false;
            }
            case 1: {
                Intent intent = new Intent(generalSettingsFragment.getActivity(), FirstSetupActivity.class);
                generalSettingsFragment.startActivity(intent, null);
                return false;
            }
            // Case 0 falls out of the switch to the launch below. That launch goes through the
            // foreground activity's lifecycleHelper, so getForegroundActivity must return a
            // BaseActivity. RestartOnResultListener kind 0 receives this fragment to recheck
            // minimal_mode when the screen returns.
            case 0: 
        }
        // Remember the mode so the app can restart if it changes
        boolean bl2 = KuroReaderApp.getInstance().settings.getBoolean2("minimal_mode", true);
        ((BaseActivity)ForegroundActivityTracker.getInstance().getForegroundActivity()).lifecycleHelper.launchForResult(new Intent(generalSettingsFragment.getActivity(), PermissionManagerActivity.class), new RestartOnResultListener(generalSettingsFragment, bl2, 0));
        return false;
    }
}
