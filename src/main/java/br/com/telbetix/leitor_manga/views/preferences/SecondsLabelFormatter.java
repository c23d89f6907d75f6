/*
 * Labels a slider value as whole seconds in the default locale; %.0f rounds, so 2.6 shows as "3s".
 */
package br.com.telbetix.leitor_manga.views.preferences;

import java.util.Locale;

import com.google.android.material.slider.LabelFormatter;

public final class SecondsLabelFormatter implements LabelFormatter {

    @Override
    public final String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.0fs", value);
    }
}
