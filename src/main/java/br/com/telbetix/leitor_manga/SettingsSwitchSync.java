package br.com.telbetix.leitor_manga;

import androidx.preference.SwitchPreferenceCompat;

import common.DocumentFileUtils;

public final class SettingsSwitchSync extends DocumentFileUtils {
    public final SwitchPreferenceCompat switchPreference;
    public final SettingsActivity.GeneralSettingsFragment settings;

    public SettingsSwitchSync(SettingsActivity.GeneralSettingsFragment fragment, SwitchPreferenceCompat switchPref) {
        this.settings = fragment;
        this.switchPreference = switchPref;
    }

    @Override // common.DocumentFileUtils
    public final void onStart() {
        // onStart and onResume both pass appAuthenticationEnabled to M, so M sees the current
        // field value each time they run.
        this.switchPreference.M(this.settings.appAuthenticationEnabled);
    }

    @Override // common.DocumentFileUtils
    public final void onResume() {
        this.switchPreference.M(this.settings.appAuthenticationEnabled);
    }

    @Override // common.DocumentFileUtils
    public final void onClick() {
        // M gets the negated value before the field flips, so both end on the same new value.
        // Swapping these two lines would need the negation dropped.
        this.switchPreference.M(!this.settings.appAuthenticationEnabled);
        this.settings.appAuthenticationEnabled = !this.settings.appAuthenticationEnabled;
    }
}
