/*
 * Opens the library customization popup in mode 1 when its preference is clicked, using the
 * activity of the library settings fragment it holds.
 */
package br.com.telbetix.leitor_manga;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.preference.PreferenceClickListener;
import br.com.telbetix.leitor_manga.flex_layout.LibraryCustomizationPopup;

public final class OpenFlexLayoutModeOneListener implements PreferenceClickListener {
    public final SettingsNavigationActivity.LibrarySettingsFragment settings;

    public OpenFlexLayoutModeOneListener(SettingsNavigationActivity.LibrarySettingsFragment fragment) {
        this.settings = fragment;
    }

    @Override // app.preference.PreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = this.settings.getActivity();
        // Before the fragment has an activity, getActivity() returns null, so the click shows
        // nothing but still returns true.
        if (activity != null) {
            new LibraryCustomizationPopup(activity, 1).show();
        }
        return true;
    }
}
