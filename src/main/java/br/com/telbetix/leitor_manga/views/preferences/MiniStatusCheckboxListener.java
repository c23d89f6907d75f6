/*
 * Picks a branch by the clicked checkbox's view id; each branch first writes the matching boolean
 * through the dialog's settings, then adjusts the dialog's preview views to match. An id that
 * matches no branch changes nothing. All state read or changed here belongs to the dialog.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import app.download2.ReaderUtils;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * The checkboxes of the mini status bar dialog: each stores its setting and updates the preview
 * the same way the dialog does when it binds them.
 */
public final class MiniStatusCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    public final MiniStatusBarPreference.MiniStatusBarDialog dialog;

    public MiniStatusCheckboxListener(MiniStatusBarPreference.MiniStatusBarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        MiniStatusBarPreference.MiniStatusBarDialog d = this.dialog;
        int id = button.getId();
        if (id == R.id.mini_status_bar_battery_checkbox) {
            d.settings.setBoolean("mini_status_show_battery", checked);
            // Battery shows as an icon plus a text, so both views are toggled together.
            d.batteryIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
            d.batteryText.setVisibility(checked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.mini_status_bar_clock_checkbox) {
            d.settings.setBoolean("mini_status_show_clock", checked);
            d.clockText.setVisibility(checked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.mini_status_bar_chapter_name_checkbox) {
            d.settings.setBoolean("mini_status_show_chapter_name", checked);
            // The chapter name is made INVISIBLE rather than GONE, so it keeps its space in the
            // preview layout.
            d.chapterNameText.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        } else if (id == R.id.mini_status_bar_current_page_checkbox) {
            d.settings.setBoolean("mini_status_show_current_page", checked);
            // Current page and total pages share one text, so both branches rebuild it instead of
            // toggling a view.
            d.updatePageCountText();
        } else if (id == R.id.mini_status_bar_total_pages_checkbox) {
            d.settings.setBoolean("mini_status_show_total_pages", checked);
            d.updatePageCountText();
        } else if (id == R.id.mini_status_bar_pages_percent_checkbox) {
            d.settings.setBoolean("mini_status_show_pages_percent", checked);
            d.pagesPercentText.setVisibility(checked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.mini_status_bar_padding_checkbox) {
            d.settings.setBoolean("mini_status_enable_padding_seekbar", checked);
            // Disabling the slider keeps its value, so checking the box again brings back the last
            // padding.
            d.paddingSlider.setEnabled(checked);
            // The slider holds dp, converted to pixels here; unchecked means zero padding on both
            // sides.
            int padding = checked ? Utils.dpToPx(d.getContext(), (int) d.paddingSlider.getValue()) : 0;
            d.rootView.findViewById(R.id.mini_status_bar_layout).setPadding(padding, 0, padding, 0);
        } else if (id == R.id.mini_status_bar_transparency_checkbox) {
            d.settings.setBoolean("mini_status_enable_transparency", checked);
            d.transparencySlider.setEnabled(checked);
            // Unchecked is treated as 100, the same case as the slider at its top value.
            float transparency = checked ? d.transparencySlider.getValue() : 100.0f;
            int backgroundColor = ReaderUtils.resolveThemeColor(d.getContext(), 2130970029);
            // At 100 the resolved theme colour is set as is; below it, the colour gets the value
            // as alpha percent.
            if (transparency == 100.0f) {
                d.rootView.findViewById(R.id.mini_status_bar_layout).setBackgroundColor(backgroundColor);
            } else {
                d.rootView.findViewById(R.id.mini_status_bar_layout).setBackgroundColor(Color.parseColor(ReaderUtils.toHexColorWithAlpha(backgroundColor, (int) transparency)));
            }
        }
    }
}
