package br.com.telbetix.leitor_manga.views.preferences;

import br.com.telbetix.leitor_manga.utils.Utils;

import O3.h_2;

public final class PixelLabelFormatter implements h_2 {
    public final MiniStatusBarPreference.MiniStatusBarDialog statusBar;

    public PixelLabelFormatter(MiniStatusBarPreference.MiniStatusBarDialog statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public final String a(float value) {
        // The value is truncated to whole dp before conversion, e.g. 4.9 becomes 4 dp; the label
        // shows the resulting pixel count.
        int dpValue = (int) value;
        int pxValue = Utils.dpToPx(statusBar.k(), dpValue);
        return pxValue + "px";
    }
}
