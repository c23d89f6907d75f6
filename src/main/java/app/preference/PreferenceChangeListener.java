package app.preference;

/**
 * Told the new value of a setting (a seek bar preference's enable switch passes "1" or "0").
 */
public interface PreferenceChangeListener {
    void onPreferenceChange(Object newValue);
}
