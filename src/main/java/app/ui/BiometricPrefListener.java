/*
 * Handles clicks on a biometric switch in the general settings screen by showing a BiometricPrompt
 * whose callback decides the switch state. Kind 0 first requires a secure lock screen and reports
 * through SettingsSwitchSync. Any other kind goes straight to the prompt and reports through
 * PreferenceSwitchToggle. The executor and prompt are stored in the fragment's executor and
 * biometricManager fields, so each click replaces the previous ones. With no attached activity,
 * the switch is simply unchecked.
 */
package app.ui;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import app.preference.PreferenceClickListener;
import androidx.preference.SwitchPreferenceCompat;

import br.com.telbetix.leitor_manga.PreferenceSwitchToggle;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsSwitchSync;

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
        // Any non-zero kind takes this branch; only kind 0 checks the lock screen first.
        if (this.kind != 0) {
            if (generalSettingsFragment.getActivity() != null) {
                // The main-thread executor makes the prompt deliver its callbacks on the UI
                // thread, where the callback updates the switch.
                generalSettingsFragment.executor = ContextCompat.getMainExecutor(generalSettingsFragment.getActivity());
                generalSettingsFragment.biometricManager = new BiometricPrompt(generalSettingsFragment.getActivity(), generalSettingsFragment.executor, new PreferenceSwitchToggle(this.switchPref));
                BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
                promptBuilder.setTitle(generalSettingsFragment.getString(2131951660));
                // Weak biometrics or device credential
                promptBuilder.setAllowedAuthenticators(33023);
                BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();
                generalSettingsFragment.biometricManager.authenticate(promptInfo);
            } else {
                ((SwitchPreferenceCompat)preference).setChecked(false);
            }
            // Returns false on every path; the switch's final state comes from the prompt callback
            // or from the direct setChecked calls.
            return false;
        }
        if (generalSettingsFragment.getActivity() != null) {
            // isDeviceSecure reports whether a PIN, pattern or password protects the device;
            // without one, the prompt is never shown.
            if (!generalSettingsFragment.getActivity().getSystemService(KeyguardManager.class).isDeviceSecure()) {
                // Without a screen lock the setting cannot be enabled
                try {
                    ((SwitchPreferenceCompat)preference).setChecked(false);
                    Toast.makeText(generalSettingsFragment.getActivity(), 2131952968, Toast.LENGTH_LONG).show();
                    // The switch is unchecked and the toast shown before this launch, so if no
                    // activity handles the intent, the catch only logs and the user still sees the
                    // message.
                    generalSettingsFragment.startActivity(new Intent("android.settings.SECURITY_SETTINGS"), null);
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    activityNotFoundException.printStackTrace();
                }
            } else {
                generalSettingsFragment.executor = ContextCompat.getMainExecutor(generalSettingsFragment.getActivity());
                // Same prompt setup as the other branch, except the callback also receives the
                // fragment through SettingsSwitchSync.
                generalSettingsFragment.biometricManager = new BiometricPrompt(generalSettingsFragment.getActivity(), generalSettingsFragment.executor, new SettingsSwitchSync(generalSettingsFragment, this.switchPref));
                BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
                promptBuilder.setTitle(generalSettingsFragment.getString(2131951660));
                promptBuilder.setAllowedAuthenticators(33023);
                BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();
                generalSettingsFragment.biometricManager.authenticate(promptInfo);
            }
        } else {
            ((SwitchPreferenceCompat)preference).setChecked(false);
        }
        return false;
    }
}
