/*
 * Writes a slider's value to the shared preferences as an int and refreshes the row's value label
 * on every change; kind picks the type the stored preference object is read as.
 */
package app.ui4;

import android.content.SharedPreferences;

import com.google.android.material.slider.Slider;

import br.com.telbetix.leitor_manga.views.preferences.PreferenceRangeSwitch;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceSeekbar;

/**
 * Saves a settings slider's value as an int and shows it in the row's value text. Kind 0: a
 * PreferenceRangeSwitch (under its valueKey); kind 1: a PreferenceSeekbar (under its key).
 */
public final class SliderSyncListener implements Slider.OnChangeListener {
    public final Object preference;
    public final SharedPreferences prefs;
    /**
     * 0 reads preference as a PreferenceRangeSwitch and any other value as a PreferenceSeekbar; it
     * must match the constructor used, or the cast in onValueChange throws.
     */
    public final int kind;

    public SliderSyncListener(PreferenceRangeSwitch preference, SharedPreferences prefs, int kind) {
        this.preference = preference;
        this.prefs = prefs;
        this.kind = kind;
    }

    public SliderSyncListener(PreferenceSeekbar preference, SharedPreferences prefs, int kind) {
        this.preference = preference;
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // The cast truncates toward zero, so 2.7 is stored and shown as 2.
        int intValue = (int) value;
        switch (kind) {
            case 0: {
                PreferenceRangeSwitch rangeSwitch = (PreferenceRangeSwitch) preference;
                if (rangeSwitch.valueKey != null) {
                    // apply() writes in the background; fromUser is not checked, so values set
                    // from code are saved too.
                    prefs.edit().putInt(rangeSwitch.valueKey, intValue).apply();
                }
                // A missing key skips only the save; the label still updates when its formatter
                // and text view exist.
                if (rangeSwitch.labelFormatter != null && rangeSwitch.valueText != null) {
                    rangeSwitch.valueText.setText(rangeSwitch.labelFormatter.getFormattedValue(intValue));
                }
                return;
            }
            default: {
                PreferenceSeekbar seekbar = (PreferenceSeekbar) preference;
                if (seekbar.preferenceKey != null) {
                    prefs.edit().putInt(seekbar.preferenceKey, intValue).apply();
                }
                if (seekbar.labelFormatter != null && seekbar.valueText != null) {
                    seekbar.valueText.setText(seekbar.labelFormatter.getFormattedValue(intValue));
                }
                return;
            }
        }
    }
}
