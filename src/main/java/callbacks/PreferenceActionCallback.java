package callbacks;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import app.prefs2.PreferenceStore;
import app.ui.CacheSummaryUpdater;
import app.ui3.DismissCallback;
import app.ui5.ConfirmDialogFragment;
import app.ui6.CacheSettingsDialog;
import br.com.telbetix.leitor_manga.SwitchPreferenceResetListener;
import br.com.telbetix.leitor_manga.SwitchPreferenceResetListenerAlt;

/**
 * Clicks on settings rows that open a dialog; kind picks the row.
 * 1: rendering mode (SettingsNavigationActivity reader page): the rendering-mode dialog; once it
 * closes, the row's summary and the rows that only apply to mode 1 (page_pre_render, max_res,
 * dynamic_background, found in the given category) follow the stored mode.
 * 7 and 8: adaptive_library_filename switch (SettingsActivity library page, SettingsNavigationActivity
 * metadata page): turning it on shows what it does; its "Turn off" button (the dialog's second,
 * which calls onNegativeClick) turns it off again, Cancel keeps it on.
 * 10: thumbnail colour depth: the colour-depth dialog, whose summary is refreshed when it closes.
 */
public final class PreferenceActionCallback implements Preference.OnPreferenceClickListener, DismissCallback {
    public final Fragment fragment;
    public final int kind;
    public final Preference preference;
    public final PreferenceCategory category;

    public PreferenceActionCallback(Fragment fragment, int kind, Preference preference) {
        this.fragment = fragment;
        this.kind = kind;
        this.preference = preference;
        this.category = null;
    }

    public PreferenceActionCallback(Fragment fragment, Preference preference, PreferenceCategory category, int kind) {
        this.fragment = fragment;
        this.kind = kind;
        this.preference = preference;
        this.category = category;
    }

    @Override
    public final boolean onPreferenceClick(Preference clicked) {
        switch (kind) {
            case 1: {
                CacheSettingsDialog dialog = new CacheSettingsDialog(3);
                dialog.setStyle(2, 2132017479);
                dialog.dismissListener = this;
                dialog.show(fragment.requireActivity().getSupportFragmentManager(), "render_mode_dialog");
                return false;
            }
            case 7:
            case 8: {
                SwitchPreferenceCompat sw = (SwitchPreferenceCompat) preference;
                // Only turning the switch on asks; turning it off needs no confirmation.
                if (sw.isChecked()) {
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
                    dialog.positiveTextRes = br.com.telbetix.leitor_manga.R.string.adaptive_library_filename_off;
                    dialog.configure(2131952927, 2131952928, true, false,
                            kind == 7 ? new SwitchPreferenceResetListener(sw) : new SwitchPreferenceResetListenerAlt(sw));
                    dialog.show(fragment.requireActivity().getSupportFragmentManager(), "adaptive_filename_dialog");
                }
                return false;
            }
            default: {
                CacheSettingsDialog dialog = new CacheSettingsDialog(4);
                dialog.setStyle(2, 2132017479);
                dialog.dismissListener = new CacheSummaryUpdater(preference, 2);
                dialog.show(fragment.requireActivity().getSupportFragmentManager(), "thumb_color_dialog");
                return false;
            }
        }
    }

    @Override
    public final void onDismissed() {
        // Kind 1: the rendering-mode dialog closed.
        int renderingMode = PreferenceStore.getRenderingMode();
        if (renderingMode == 0) {
            preference.setSummary(2131953067);
        } else if (renderingMode == 1) {
            preference.setSummary(2131953065);
        }
        String[] modeOneKeys = {"page_pre_render", "max_res", "dynamic_background"};
        for (String key : modeOneKeys) {
            Preference dependent = category.findPreference(key);
            if (dependent != null) {
                dependent.setVisible(renderingMode == 1);
            }
        }
    }
}
