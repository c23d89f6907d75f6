package app.theme;

import br.com.telbetix.leitor_manga.R;

/**
 * Light, dark or system-following interface, stored as the int "theme_mode" (value, also its id).
 * AUTO follows the system night mode, which exists from Android 10.
 */
public enum InterfaceTheme {
    AUTO(0, R.string.theme_mode_auto, 29),
    LIGHT(1, R.string.theme_mode_light, 0),
    DARK(2, R.string.theme_mode_dark, 0);

    public final int value;
    public final int id;
    public final int title;
    public final int preview;
    public final int minSdk;
    public final boolean premium;

    InterfaceTheme(int value, int title, int minSdk) {
        this.value = value;
        this.id = value;
        this.title = title;
        this.preview = 0;
        this.minSdk = minSdk;
        this.premium = false;
    }

    /**
     * The theme stored as value; LIGHT for null or an unknown value.
     */
    public static InterfaceTheme fromValue(Integer value) {
        if (value != null) {
            for (InterfaceTheme theme : values()) {
                if (theme.value == value) {
                    return theme;
                }
            }
        }
        return LIGHT;
    }

    public static InterfaceTheme fromId(int id) {
        return fromValue(id);
    }
}
