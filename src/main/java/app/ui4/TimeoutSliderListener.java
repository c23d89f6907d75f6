/*
 * Updates the fullscreen timeout label and the stored value as the slider moves. The label is the
 * caption, a space, then the disabled text for 0 or a plural with the seconds.
 */
package app.ui4;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;

public final class TimeoutSliderListener implements RangeSlider.OnChangeListener {
    public final FullscreenPreference.FullscreenTimeoutDialog dialog;
    public final TextView labelView; public final SharedPreferences prefs;
    public TimeoutSliderListener(FullscreenPreference.FullscreenTimeoutDialog dialog, TextView labelView, SharedPreferences prefs) { this.dialog = dialog; this.labelView = labelView; this.prefs = prefs; }

    @Override public final void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        StringBuilder sb = new StringBuilder();
        sb.append(dialog.getString(R.string.fullscreen_toggle_slider_time)).append(" ");
        // The cast truncates, so 4.9 gives 4 seconds.
        int secs = (int) value;
        String display = secs == 0 ? dialog.getString(R.string.fullscreen_toggle_slider_time_disabled)
                : dialog.getResources().getQuantityString( R.plurals.fullscreen_timeout, secs, secs);
        sb.append(display);

        labelView.setText(sb.toString());

        // Saved on every change, including ones not made by the user, since fromUser is not
        // checked.
        SharedPreferences.Editor editor = prefs.edit().putInt("fullscreen_timeout", secs);
        editor.apply();
        editor.commit();

    }
}
