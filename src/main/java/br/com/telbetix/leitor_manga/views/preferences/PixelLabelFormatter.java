/*
 * Turns a slider value, taken as dp, into a pixel label such as "24px", using the status-bar
 * dialog's context for the dp-to-pixel conversion.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.slider.LabelFormatter;

public final class PixelLabelFormatter implements LabelFormatter {
    public final MiniStatusBarPreference.MiniStatusBarDialog statusBar;

    public PixelLabelFormatter(MiniStatusBarPreference.MiniStatusBarDialog statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public final String getFormattedValue(float value) {
        // The cast truncates toward zero, so 4.7 is converted as 4 dp.
        int dpValue = (int) value;
        int pxValue = Utils.dpToPx(statusBar.getContext(), dpValue);
        return pxValue + "px";
    }
}
