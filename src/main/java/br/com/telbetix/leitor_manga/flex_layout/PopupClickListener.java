package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

/**
 * The three buttons of the library appearance drawer. Kind 0 (close) dismisses the popup, kind 1
 * (restore, category view) puts the category card options back to their defaults and redraws the
 * drawer, kind 2 (more) opens the full settings.
 */
public final class PopupClickListener implements View.OnClickListener {
    public final LibraryCustomizationPopup popup;
    public final int kind;

    public PopupClickListener(LibraryCustomizationPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.popup.dismiss();
                return;
            case 1: {
                // The keys CategoryDisplayPrefs.loadSettings reads; without them it uses its
                // defaults.
                SharedPreferences.Editor editor = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).edit();
                String[] keys = {"categories_scroll_long_title", "categories_list_grid_name", "categories_list_grid_show_count",
                        "categories_list_grid_solid_border", "categories_list_grid_solid_bg", "categories_list_grid_show_progress",
                        "categories_list_expanded_name", "categories_list_expanded_show_count", "categories_list_expanded_solid_border",
                        "categories_list_expanded_solid_bg", "categories_list_expanded_show_progress",
                        "categories_list_simple_show_count", "categories_list_simple_show_progress"};
                for (String key : keys) {
                    editor.remove(key);
                }
                editor.apply();
                this.popup.setupButtons();
                this.popup.onPreferenceChanged(keys[0]);
                return;
            }
            default:
                this.popup.dismiss();
                this.popup.host.startActivity(new Intent(this.popup.host, SettingsNavigationActivity.class));
                return;
        }
    }
}
