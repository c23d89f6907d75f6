package br.com.telbetix.leitor_manga;

import androidx.preference.SwitchPreferenceCompat;

import app.ui5.DialogActions;

public final class SwitchPreferenceResetListener implements DialogActions {
    public final SwitchPreferenceCompat switchPreference;

    public SwitchPreferenceResetListener(SwitchPreferenceCompat pref) {
        this.switchPreference = pref;
    }

    @Override // app.ui5.DialogActions
    public final void onPositiveClick() {
    }

    @Override // app.ui5.DialogActions
    public final void onNegativeClick() {
        // Only the negative choice acts, by passing false to setChecked. The positive choice does nothing.
        this.switchPreference.setChecked(false);
    }
}
