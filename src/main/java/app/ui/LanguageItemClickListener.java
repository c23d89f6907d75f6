/*
 * Applies the language picked on the first-setup language page: it saves the clicked item's
 * description under "language", rebuilds the resource configuration from the store's locale, and
 * recreates the setup activity so its views reload under that configuration.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;
import android.widget.AdapterView;

import app.prefs2.PreferenceStore;
import app.ui2.MenuItem2;
import app.ui2.MenuItemAdapter;

import br.com.telbetix.leitor_manga.FirstSetupActivity;

import java.util.Locale;

public final class LanguageItemClickListener implements AdapterView.OnItemClickListener {

    public final SetupAdapter owner;
    public final MenuItemAdapter adapter;

    public LanguageItemClickListener(SetupAdapter setupAdapter, MenuItemAdapter menuItemAdapter) {
        this.owner = setupAdapter;
        this.adapter = menuItemAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SetupAdapter setupAdapter = this.owner;
        FirstSetupActivity firstSetupActivity = (FirstSetupActivity) setupAdapter.host;
        // Position i indexes the adapter's own item list, the items the ListView displays.
        firstSetupActivity.prefs.setString("language", ((MenuItem2) this.adapter.items.get(i)).description);
        PreferenceStore preferenceStore = firstSetupActivity.prefs;
        Locale locale = preferenceStore.getLocale();
        Context context = preferenceStore.context;
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 0.0f;
        // A null locale falls back to the device default, so the configuration is always given a
        // locale.
        if (locale != null) {
            // From API 24 the locale list is set from the language tag; older releases set the
            // single locale and its layout direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(LocaleList.forLanguageTags(locale.toLanguageTag()));
            } else {
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);
            }
        } else {
            locale = Locale.getDefault();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(LocaleList.forLanguageTags(locale.toLanguageTag()));
            } else {
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);
            }
        }
        // Updates both the activity context's resources and the application context's, each with
        // the activity's display metrics.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        context.getApplicationContext().getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // The theme is applied and the activity recreated only after both resource sets carry the
        // new configuration.
        preferenceStore.applyTheme(firstSetupActivity);
        firstSetupActivity.recreate();
    }
}
