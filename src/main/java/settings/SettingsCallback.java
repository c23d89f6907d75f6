package settings;

/**
 * Told when the settings dialog it was handed to is dismissed.
 */
public interface SettingsCallback {

    void onDismiss();
}
