package br.com.telbetix.leitor_manga;

import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import androidx.biometric.BiometricPrompt;

public final class PreferenceSwitchToggle extends BiometricPrompt.AuthenticationCallback {
    public final SwitchPreferenceCompat switchPreference;

    public PreferenceSwitchToggle(SwitchPreferenceCompat switchPref) {
        this.switchPreference = switchPref;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        TwoStatePreference pref = this.switchPreference;
        // Both failure callbacks pass the negation of isChecked() to setChecked, read at call time.
        // onAuthenticationSucceeded is empty, so a success keeps the switch as the click left it.
        pref.setChecked(!pref.isChecked());
    }

    @Override
    public final void onAuthenticationFailed() {
        TwoStatePreference pref = this.switchPreference;
        pref.setChecked(!pref.isChecked());
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    }
}
