package app.preference;

import androidx.preference.Preference;

/**
 * The click listener of the settings rows; it is androidx's Preference.OnPreferenceClickListener,
 * so an implementer is passed straight to Preference.setOnPreferenceClickListener.
 */
public interface PreferenceClickListener extends Preference.OnPreferenceClickListener {
}
