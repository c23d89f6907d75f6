package app.ui;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.biometric.q_2;
import androidx.biometric.r_2;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.preference.PreferenceClickListener;
import app.util.ColorStateListLoader;
import br.com.telbetix.leitor_manga.NavigationSwitchSync;
import br.com.telbetix.leitor_manga.PreferenceSwitchToggleAlt;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

/**
 * Biometric preference click listeners for SettingsNavigationActivity.SecuritySettingsFragment.
 * Mode 0 requires a secure device lock before prompting; other modes prompt directly.
 */
public final class BiometricToggleListener implements PreferenceClickListener {
    public final SettingsNavigationActivity.SecuritySettingsFragment owner;
    /**
     * The switch passed to the authentication callbacks. The clicked preference is also cast to
     * SwitchPreferenceCompat, so this listener must be attached to one.
     */
    public final SwitchPreferenceCompat sw;
    public final int mode;

    public BiometricToggleListener(SettingsNavigationActivity.SecuritySettingsFragment owner, SwitchPreferenceCompat sw, int mode) {
        this.owner = owner;
        this.mode = mode;
        this.sw = sw;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: // check device lock, then prompt
                SettingsNavigationActivity.SecuritySettingsFragment fragment = owner;
                // If i() is null, no prompt runs and the clicked switch gets M(false).
                if (fragment.i() != null) {
                    KeyguardManager km = fragment.i().getSystemService(KeyguardManager.class);
                    boolean hasLock = km.isDeviceSecure();
                    // Without a secure lock screen no prompt is shown. The user gets a toast and
                    // is sent to the system security settings instead. If that settings screen is
                    // missing, the exception is only logged.
                    if (!hasLock) {
                        try {
                            ((SwitchPreferenceCompat) preference).M(false);
                            Toast.makeText(fragment.i(), R.string.toast_no_device_lock, Toast.LENGTH_LONG).show();
                            fragment.X(new Intent(Settings.ACTION_SECURITY_SETTINGS), null);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each click creates a new executor and r_2 and stores them on the
                        // fragment, replacing those from any earlier click.
                        fragment.executor = ColorStateListLoader.createExecutor(fragment.i());
                        // Mode 0 reports the result through NavigationSwitchSync, while the other
                        // mode uses PreferenceSwitchToggleAlt.
                        fragment.biometricManager = new r_2(fragment.i(), fragment.executor, new NavigationSwitchSync(fragment, sw));
                        q_2 builder = new q_2();
                        builder.a = fragment.o(R.string.pref_private_dir_biometrics);
                        builder.c = 33023;
                        q_2 promptInfo = builder.a();
                        fragment.biometricManager.a(promptInfo);
                    }
                } else
                    ((SwitchPreferenceCompat) preference).M(false);
                // Both modes return false.
                return false;
            default: // prompt for authentication
                SettingsNavigationActivity.SecuritySettingsFragment securityFragment = owner;
                if (securityFragment.i() != null) {
                    securityFragment.executor = ColorStateListLoader.createExecutor(securityFragment.i());
                    securityFragment.biometricManager = new r_2(securityFragment.i(), securityFragment.executor, new PreferenceSwitchToggleAlt(sw));
                    q_2 promptBuilder = new q_2();
                    promptBuilder.a = securityFragment.o(R.string.pref_private_dir_biometrics);
                    promptBuilder.c = 33023;
                    q_2 builtPromptInfo = promptBuilder.a();
                    securityFragment.biometricManager.a(builtPromptInfo);
                } else
                    ((SwitchPreferenceCompat) preference).M(false);
                return false;
        }
    }
}
