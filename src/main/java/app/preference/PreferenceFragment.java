package app.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of every settings page (SettingsActivity's tabs and SettingsNavigationActivity's detail
 * pages): a PreferenceFragmentCompat whose subclass adds its rows in buildPreferences, called when
 * the fragment creates its preferences.
 */
public abstract class PreferenceFragment extends PreferenceFragmentCompat {

    public abstract void buildPreferences();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        buildPreferences();
    }
}
