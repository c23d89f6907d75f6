package app.ui;

import app.preference.PreferenceChangeListener;
import br.com.telbetix.leitor_manga.views.preferences.SimpleMenuPreference;

public final class InvertedValueListener implements PreferenceChangeListener {
    public final SimpleMenuPreference menuPreference;

    public InvertedValueListener(SimpleMenuPreference menuPreference) {
        this.menuPreference = menuPreference;
    }

    @Override
    public void onPreferenceChange(Object preference) {
        // The value must be a non-null Boolean, or unboxing or the cast throws. A true value is
        // passed on as false.
        boolean inverted = !(Boolean) preference;
        menuPreference.z(inverted);
    }
}
