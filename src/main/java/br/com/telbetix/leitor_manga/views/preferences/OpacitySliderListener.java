package br.com.telbetix.leitor_manga.views.preferences;

import com.google.android.material.slider.Slider;

/**
 * Stores the mini status bar's opacity (percent) once the user lets go of its slider.
 */
public final class OpacitySliderListener implements Slider.OnSliderTouchListener {
    public final MiniStatusBarPreference.MiniStatusBarDialog dialog;

    public OpacitySliderListener(MiniStatusBarPreference.MiniStatusBarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        dialog.settings.setInt((int) slider.getValue(), "mini_status_transparency_value");
    }
}
