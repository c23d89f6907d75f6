/*
 * Handles two clicks on the cache settings page: mode 0 starts BackupRestoreActivity, and any
 * other mode opens the system app-details screen for this app, falling back to the system list of
 * apps when that screen cannot be opened. The mode is fixed at construction, so each preference
 * gets its own instance.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

/**
 * Preference click listeners for SettingsNavigationActivity.CacheSettingsFragment.
 * Uses mode 0 = backup/restore activity, mode 1 = app info intent.
 */
public final class BackupSettingsListener implements PreferenceClickListener {
    public final SettingsNavigationActivity.CacheSettingsFragment owner;
    public final int mode;

    public BackupSettingsListener(SettingsNavigationActivity.CacheSettingsFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: // Backup/restore activity
                SettingsNavigationActivity.CacheSettingsFragment f = owner;
                f.startActivity(new Intent(f.getActivity(), BackupRestoreActivity.class), null);
                break;
            default: // Open app info
                SettingsNavigationActivity.CacheSettingsFragment f2 = owner;
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Uri.fromParts builds a "package:" URI from this app's package name, which
                    // tells the details screen which app to show.
                    intent.setData(Uri.fromParts("package", f2.getContext().getPackageName(), null));
                    f2.startActivity(intent, null);
                } catch (ActivityNotFoundException e) {
                    // Only reached when no activity handles the details intent; the fallback opens
                    // the general app list, which needs no data.
                    f2.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), null);
                }
                break;
        }
        return false;
    }
}
