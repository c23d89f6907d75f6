package app.theme;

import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

/**
 * The interface colour chosen in settings, stored by key as "interface_theme_color". getThemeRes()
 * is the style set on a context for it: darkTheme or lightTheme as PreferenceStore.isDarkTheme
 * says (the night mode stays off), like the previews PreferenceColorScheme draws.
 */
public enum ColorScheme {
    DEFAULT("default", R.string.theme_color_default, R.style.AppTheme, R.style.AppTheme_Dark, 0, false),
    // Premium: this (free) build never offers AMOLED black (SettingsActivity and
    // SettingsNavigationActivity always disable "theme_amoled_dark"), so its tile shows the pro
    // dialog and PreferenceStore.applyTheme ignores it.
    AMOLED("amoled", R.string.theme_color_amoled, R.style.AppTheme_Amoled, R.style.AppTheme_Amoled, 0, true);

    public final String key;
    public final int title;
    public final int lightTheme;
    public final int darkTheme;
    public final int minSdk;
    public final boolean premium;

    ColorScheme(String key, int title, int lightTheme, int darkTheme, int minSdk, boolean premium) {
        this.key = key;
        this.title = title;
        this.lightTheme = lightTheme;
        this.darkTheme = darkTheme;
        this.minSdk = minSdk;
        this.premium = premium;
    }

    public int getThemeRes() {
        return PreferenceStore.isDarkTheme(KuroReaderApp.getInstance()) ? darkTheme : lightTheme;
    }

    /**
     * The scheme stored under key; DEFAULT for null or an unknown key.
     */
    public static ColorScheme fromKey(String key) {
        for (ColorScheme scheme : values()) {
            if (scheme.key.equals(key)) {
                return scheme;
            }
        }
        return DEFAULT;
    }
}
