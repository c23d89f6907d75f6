/*
 * Runs a biometric or device-credential prompt when a switch on the security settings page is
 * tapped. Mode 0 first uses KeyguardManager to check that the device has a secure lock; without
 * one it unchecks the switch, shows a toast and opens the system security settings instead of
 * prompting. Any other mode prompts at once. Each prompt is stored in the fragment's executor and
 * biometricManager fields. Its result goes to a callback that receives the switch sw:
 * NavigationSwitchSync for mode 0, PreferenceSwitchToggleAlt otherwise.
 */
package app.ui;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import app.preference.PreferenceClickListener;
import androidx.preference.SwitchPreferenceCompat;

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
     * The switch handed to the prompt callback; the direct setChecked(false) calls act on the
     * clicked preference instead.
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
                // If getActivity() is null, no prompt runs and the clicked switch gets setChecked(false).
                if (fragment.getActivity() != null) {
                    KeyguardManager km = fragment.getActivity().getSystemService(KeyguardManager.class);
                    // isDeviceSecure reports whether a PIN, pattern or password protects the
                    // device.
                    boolean hasLock = km.isDeviceSecure();
                    if (!hasLock) {
                        try {
                            ((SwitchPreferenceCompat) preference).setChecked(false);
                            Toast.makeText(fragment.getActivity(), R.string.toast_no_device_lock, Toast.LENGTH_LONG).show();
                            fragment.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS), null);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each click creates a new executor and BiometricPrompt and stores them on the
                        // fragment, replacing those from any earlier click.
                        fragment.executor = ContextCompat.getMainExecutor(fragment.getActivity());
                        // The main executor makes the prompt's callbacks run on the main thread,
                        // where UI such as the switch may be changed.
                        fragment.biometricManager = new BiometricPrompt(fragment.getActivity(), fragment.executor, new NavigationSwitchSync(fragment, sw));
                        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                        builder.setTitle(fragment.getString(R.string.pref_private_dir_biometrics));
                        builder.setAllowedAuthenticators(33023);
                        BiometricPrompt.PromptInfo promptInfo = builder.build();
                        // authenticate shows the prompt and returns at once; the outcome arrives
                        // later through the NavigationSwitchSync callback, not through this
                        // method's return value.
                        fragment.biometricManager.authenticate(promptInfo);
                    }
                } else
                    ((SwitchPreferenceCompat) preference).setChecked(false);
                return false;
            default: // prompt for authentication
                SettingsNavigationActivity.SecuritySettingsFragment securityFragment = owner;
                // Unlike mode 0, this branch skips the device-lock check, so the prompt is shown
                // whatever lock the device has.
                if (securityFragment.getActivity() != null) {
                    securityFragment.executor = ContextCompat.getMainExecutor(securityFragment.getActivity());
                    securityFragment.biometricManager = new BiometricPrompt(securityFragment.getActivity(), securityFragment.executor, new PreferenceSwitchToggleAlt(sw));
                    BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
                    promptBuilder.setTitle(securityFragment.getString(R.string.pref_private_dir_biometrics));
                    promptBuilder.setAllowedAuthenticators(33023);
                    BiometricPrompt.PromptInfo builtPromptInfo = promptBuilder.build();
                    securityFragment.biometricManager.authenticate(builtPromptInfo);
                } else
                    ((SwitchPreferenceCompat) preference).setChecked(false);
                return false;
        }
    }
}
