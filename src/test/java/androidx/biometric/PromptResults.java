package androidx.biometric;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/** What the system does when the user passes a shown BiometricPrompt: it reports the result to the prompt's model. */
public final class PromptResults {
    private PromptResults() {
    }

    public static void succeed(FragmentActivity activity) {
        new ViewModelProvider(activity).get(BiometricViewModel.class).setAuthenticationResult(
                new BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL));
    }
}
