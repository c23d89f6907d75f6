/*
 * Enables a menu preference only while another preference's new Boolean value is false, and lets
 * every change be saved by returning true.
 */
package app.ui;

import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.views.preferences.SimpleMenuPreference;

public final class InvertedValueListener implements Preference.OnPreferenceChangeListener {
    public final SimpleMenuPreference menuPreference;

    public InvertedValueListener(SimpleMenuPreference menuPreference) {
        this.menuPreference = menuPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object preference) {
        // Example: switching the value on (true) disables menuPreference.
        boolean inverted = !(Boolean) preference;
        menuPreference.setEnabled(inverted);
        return true;
    }
}
