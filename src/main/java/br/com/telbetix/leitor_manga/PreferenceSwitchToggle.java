package br.com.telbetix.leitor_manga;

import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import androidx.biometric.BiometricPrompt;

public final class PreferenceSwitchToggle extends BiometricPrompt.AuthenticationCallback {
    public final SwitchPreferenceCompat switchPreference;
    // The state the click gave the switch, read before the prompt shows.
    public final boolean checkedByClick;

    public PreferenceSwitchToggle(SwitchPreferenceCompat switchPref) {
        this.switchPreference = switchPref;
        this.checkedByClick = switchPref.isChecked();
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        TwoStatePreference pref = this.switchPreference;
        // Both failure callbacks turn the switch back from the state the click gave it, and a
        // success sets that state again, so a rejected attempt followed by a success or a cancel
        // ends on the outcome.
        pref.setChecked(!this.checkedByClick);
    }

    @Override
    public final void onAuthenticationFailed() {
        TwoStatePreference pref = this.switchPreference;
        pref.setChecked(!this.checkedByClick);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.switchPreference.setChecked(this.checkedByClick);
    }
}
