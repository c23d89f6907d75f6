package br.com.telbetix.leitor_manga.views.preferences;

import com.google.android.material.slider.LabelFormatter;

/**
 * Label of the mini status bar's opacity slider, in whole percent.
 */
public final class OpacityLabelFormatter implements LabelFormatter {

    @Override
    public final String getFormattedValue(float value) {
        return (int) value + "%";
    }
}
