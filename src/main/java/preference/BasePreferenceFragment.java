package preference;

import app.preference.PreferenceFragment;

/**
 * SettingsActivity's tab pages: an app.preference.PreferenceFragment whose page adds its rows in
 * createPreferences, from an XML preference screen (addPreferencesFromXml).
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
    public abstract void createPreferences();

    @Override
    public void buildPreferences() {
        createPreferences();
    }

    public final void addPreferencesFromXml(int xmlRes) {
        addPreferencesFromResource(xmlRes);
    }
}
