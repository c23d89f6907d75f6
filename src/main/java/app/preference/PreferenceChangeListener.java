package app.preference;

import androidx.preference.Preference;

/**
 * Told the new value of a setting (a seek bar preference's enable switch passes "1" or "0").
 * It is also androidx's Preference.OnPreferenceChangeListener, so an implementer is passed straight
 * to Preference.setOnPreferenceChangeListener; the change is always accepted.
 */
public interface PreferenceChangeListener extends Preference.OnPreferenceChangeListener {
    void onPreferenceChange(Object newValue);

    @Override
    default boolean onPreferenceChange(Preference preference, Object newValue) {
        onPreferenceChange(newValue);
        return true;
    }
}
