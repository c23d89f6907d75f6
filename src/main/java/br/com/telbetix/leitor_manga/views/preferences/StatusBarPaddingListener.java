/*
 * Applies a slider's value as equal left and right padding on a view, converting dp to pixels with
 * the status-bar dialog's context; top and bottom padding are set to 0.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import android.view.View;

import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.slider.Slider;


public final class StatusBarPaddingListener implements Slider.OnChangeListener {
    public final MiniStatusBarPreference.MiniStatusBarDialog statusBar;
    public final View view;

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        applyPadding(slider, value, fromUser);
    }

    public StatusBarPaddingListener(MiniStatusBarPreference.MiniStatusBarDialog statusBar, View view) {
        this.statusBar = statusBar;
        this.view = view;
    }

    public final void applyPadding(Slider slider, float value, boolean fromUser) {
        // Only user drags change the padding; programmatic value changes are ignored. The value is
        // truncated, so 8.9 becomes 8 dp.
        if (fromUser) {
            int paddingDp = (int) value;
            int paddingPx = Utils.dpToPx(statusBar.getContext(), paddingDp);
            view.setPadding(paddingPx, 0, paddingPx, 0);
        }
    }
}
