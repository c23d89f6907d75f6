package br.com.telbetix.leitor_manga.views.preferences;

import com.google.android.material.slider.Slider;

/**
 * Stores the mini status bar's side padding (dp) once the user lets go of its slider.
 */
public final class PaddingSliderListener implements Slider.OnSliderTouchListener {
    public final MiniStatusBarPreference.MiniStatusBarDialog dialog;

    public PaddingSliderListener(MiniStatusBarPreference.MiniStatusBarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        dialog.settings.setInt((int) slider.getValue(), "mini_status_enable_padding_seekbar_spacing");
    }
}
