package br.com.telbetix.leitor_manga;

import androidx.preference.SwitchPreferenceCompat;

import androidx.biometric.BiometricPrompt;

public final class SettingsSwitchSync extends BiometricPrompt.AuthenticationCallback {
    public final SwitchPreferenceCompat switchPreference;
    public final SettingsActivity.GeneralSettingsFragment settings;

    public SettingsSwitchSync(SettingsActivity.GeneralSettingsFragment fragment, SwitchPreferenceCompat switchPref) {
        this.settings = fragment;
        this.switchPreference = switchPref;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Both failure callbacks pass appAuthenticationEnabled to setChecked, so it sees the current
        // field value each time they run.
        this.switchPreference.setChecked(this.settings.appAuthenticationEnabled);
    }

    @Override
    public final void onAuthenticationFailed() {
        this.switchPreference.setChecked(this.settings.appAuthenticationEnabled);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // setChecked gets the negated value before the field flips, so both end on the same new value.
        // Swapping these two lines would need the negation dropped.
        this.switchPreference.setChecked(!this.settings.appAuthenticationEnabled);
        this.settings.appAuthenticationEnabled = !this.settings.appAuthenticationEnabled;
    }
}
