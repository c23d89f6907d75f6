/*
 * Formats a slider value as a whole-number percent label in the default locale, so 42.6 becomes
 * 43%.
 */
package br.com.telbetix.leitor_manga;

import java.util.Locale;

import com.google.android.material.slider.LabelFormatter;

public final class PercentFormatter implements LabelFormatter {
    @Override
    public final String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.0f%%", Float.valueOf(value));
    }
}
