package app.ui;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.biometric.q_2;
import androidx.biometric.r_2;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.preference.PreferenceClickListener;
import app.util.ColorStateListLoader;
import br.com.telbetix.leitor_manga.PreferenceSwitchToggle;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsSwitchSync;

/**
 * kind 0 guards enabling the lock setting. It requires a secure device, then prompts, with
 * SettingsSwitchSync handling the outcome. Other kinds prompt without that check, using
 * PreferenceSwitchToggle.
 */
public final class BiometricPrefListener
implements PreferenceClickListener {
    public final int kind;
    public final SettingsActivity.GeneralSettingsFragment settings;
    public final SwitchPreferenceCompat switchPref;

    public BiometricPrefListener(SettingsActivity.GeneralSettingsFragment generalSettingsFragment, SwitchPreferenceCompat switchPreferenceCompat, int n5) {
        this.kind = n5;
        this.settings = generalSettingsFragment;
        this.switchPref = switchPreferenceCompat;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.GeneralSettingsFragment generalSettingsFragment = this.settings;
        if (this.kind != 0) {
            // Without a host activity no prompt can be built, so the switch is turned back off.
            // The clicked preference must be a SwitchPreferenceCompat.
            if (generalSettingsFragment.i() != null) {
                generalSettingsFragment.mainExecutor = ColorStateListLoader.getMainExecutor(generalSettingsFragment.i());
                generalSettingsFragment.biometricPrompt = new r_2(generalSettingsFragment.i(), generalSettingsFragment.mainExecutor, new PreferenceSwitchToggle(this.switchPref));
                q_2 promptBuilder = new q_2();
                promptBuilder.a = generalSettingsFragment.o(2131951660);
                // Weak biometrics or device credential
                promptBuilder.c = 33023;
                q_2 promptInfo = promptBuilder.a();
                generalSettingsFragment.biometricPrompt.a(promptInfo);
            } else {
                ((SwitchPreferenceCompat)preference).M(false);
            }
            // Both kinds return false whatever the outcome.
            return false;
        }
        if (generalSettingsFragment.i() != null) {
            // KeyguardManager.isDeviceSecure needs API 23 or later.
            if (!generalSettingsFragment.i().getSystemService(KeyguardManager.class).isDeviceSecure()) {
                // Without a screen lock the setting cannot be enabled
                try {
                    ((SwitchPreferenceCompat)preference).M(false);
                    Toast.makeText(generalSettingsFragment.i(), 2131952968, 1).show();
                    // Opening the security settings may throw ActivityNotFoundException. The
                    // switch is already off and the toast already shown by then.
                    generalSettingsFragment.X(new Intent("android.settings.SECURITY_SETTINGS"), null);
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    activityNotFoundException.printStackTrace();
                }
            } else {
                generalSettingsFragment.mainExecutor = ColorStateListLoader.getMainExecutor(generalSettingsFragment.i());
                generalSettingsFragment.biometricPrompt = new r_2(generalSettingsFragment.i(), generalSettingsFragment.mainExecutor, new SettingsSwitchSync(generalSettingsFragment, this.switchPref));
                q_2 promptBuilder = new q_2();
                promptBuilder.a = generalSettingsFragment.o(2131951660);
                // This is the same authenticator set as the other branch, so change both together.
                promptBuilder.c = 33023;
                q_2 promptInfo = promptBuilder.a();
                generalSettingsFragment.biometricPrompt.a(promptInfo);
            }
        } else {
            ((SwitchPreferenceCompat)preference).M(false);
        }
        return false;
    }
}
