package br.com.telbetix.leitor_manga;

import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import common.DocumentFileUtils;

public final class PreferenceSwitchToggle extends DocumentFileUtils {
    public final SwitchPreferenceCompat switchPreference;

    public PreferenceSwitchToggle(SwitchPreferenceCompat switchPref) {
        this.switchPreference = switchPref;
    }

    @Override // common.DocumentFileUtils
    public final void onStart() {
        TwoStatePreference pref = this.switchPreference;
        // Both callbacks pass the negation of i2 to M, read at call time. onClick is empty, so a
        // click changes nothing here.
        pref.M(!pref.i2);
    }

    @Override // common.DocumentFileUtils
    public final void onResume() {
        TwoStatePreference pref = this.switchPreference;
        pref.M(!pref.i2);
    }

    @Override // common.DocumentFileUtils
    public final void onClick() {
    }
}
