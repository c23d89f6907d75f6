package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's default settings file: androidx's PreferenceManager default SharedPreferences, and
 * its file name (androidx keeps the name method private; the name is "<package>_preferences").
 */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
