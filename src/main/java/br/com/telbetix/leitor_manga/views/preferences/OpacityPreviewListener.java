package br.com.telbetix.leitor_manga.views.preferences;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.slider.Slider;

import app.download2.ReaderUtils;

/**
 * Previews the mini status bar's opacity while its slider moves: 100 shows the theme colour as
 * is, any other value that colour with the value as alpha percent.
 */
public final class OpacityPreviewListener implements Slider.OnChangeListener {
    public final View statusBar;
    public final int color;

    public OpacityPreviewListener(View statusBar, int color) {
        this.statusBar = statusBar;
        this.color = color;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        if (value == 100.0f) {
            statusBar.setBackgroundColor(color);
        } else {
            statusBar.setBackgroundColor(Color.parseColor(ReaderUtils.toHexColorWithAlpha(color, (int) value)));
        }
    }
}
