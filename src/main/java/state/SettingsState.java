package state;

import android.content.SharedPreferences;

/**
 * What SettingsNavigationActivity read, when it opened, of the settings that need a restart once
 * changed (its restartPreferenceKeys), and the preferences they were read from.
 */
public final class SettingsState {
    public SharedPreferences prefs;
    public String smbBackend;
    public boolean forceNotchSpace;
    public boolean thumbnailEngineV2;
    public boolean adaptiveLibraryFilename;
    public String sortingOrder;
}
