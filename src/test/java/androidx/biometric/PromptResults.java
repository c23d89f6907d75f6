package androidx.biometric;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/** What the system does when the user tries a shown BiometricPrompt: it reports the result to the prompt's model. */
public final class PromptResults {
    private PromptResults() {
    }

    public static void succeed(FragmentActivity activity) {
        new ViewModelProvider(activity).get(BiometricViewModel.class).setAuthenticationResult(
                new BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL));
    }

    /** A rejected attempt (a finger that does not match): the prompt stays open for another. */
    public static void reject(FragmentActivity activity) {
        new ViewModelProvider(activity).get(BiometricViewModel.class).setAuthenticationFailurePending(true);
    }
}
