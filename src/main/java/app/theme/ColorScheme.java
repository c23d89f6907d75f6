package app.theme;

import br.com.telbetix.leitor_manga.R;

/**
 * The interface colour chosen in settings, stored by key as "interface_theme_color". themeRes is
 * the style set on a context for it; lightTheme and darkTheme are the styles its preview uses.
 */
public enum ColorScheme {
    DEFAULT("default", R.string.theme_color_default, R.style.AppTheme, R.style.AppTheme, 0, false),
    AMOLED("amoled", R.string.theme_color_amoled, R.style.AppTheme_Amoled, R.style.AppTheme_Amoled, 0, false);

    public final String key;
    public final int title;
    public final int lightTheme;
    public final int darkTheme;
    public final int themeRes;
    public final int minSdk;
    public final boolean premium;

    ColorScheme(String key, int title, int lightTheme, int darkTheme, int minSdk, boolean premium) {
        this.key = key;
        this.title = title;
        this.lightTheme = lightTheme;
        this.darkTheme = darkTheme;
        this.themeRes = lightTheme;
        this.minSdk = minSdk;
        this.premium = premium;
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
