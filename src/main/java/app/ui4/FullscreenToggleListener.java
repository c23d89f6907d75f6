/*
 * Handles the fullscreen switch in the timeout dialog: stores the checked state under the dialog's
 * key and enables the fullscreen slider only while the switch is on.
 */
package app.ui4;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;

import com.google.android.material.slider.RangeSlider;

public final class FullscreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final FullscreenPreference.FullscreenTimeoutDialog dialog;
    public final SharedPreferences prefs; public final View sliderContainer;
    public FullscreenToggleListener(FullscreenPreference.FullscreenTimeoutDialog dialog, SharedPreferences prefs, View sliderContainer) { this.dialog = dialog; this.prefs = prefs; this.sliderContainer = sliderContainer; }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Throws NullPointerException if dialog is null, before anything is written.
        dialog.getClass();
        SharedPreferences.Editor editor = prefs.edit().putBoolean(dialog.keyName, checked);
        ((RangeSlider) sliderContainer.findViewById(R.id.fullscreen_slider)).setEnabled(checked);
        // apply updates memory at once; commit then writes the same edit synchronously.
        editor.apply();
        editor.commit();

    }
}
