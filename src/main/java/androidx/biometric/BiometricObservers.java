package androidx.biometric;

import android.os.Handler;
import android.widget.TextView;

/**
 * The package-private members of the biometric library's BiometricFragment and
 * FingerprintDialogFragment that their own LiveData observers call (negative button pressed, help
 * message changed). app.smb.connect.MultiPurposeHelper kinds 19 and default are copies of those two
 * observers; the library has no public API for them, so they go through here.
 */
public final class BiometricObservers {

    private BiometricObservers() {
    }

    public static boolean isManagingDeviceCredentialButton(Object fragment) {
        return ((BiometricFragment) fragment).isManagingDeviceCredentialButton();
    }

    public static void onDeviceCredentialButtonPressed(Object fragment) {
        ((BiometricFragment) fragment).onDeviceCredentialButtonPressed();
    }

    /** The text of the negative button (the override, or the prompt's own), null when none is set. */
    public static CharSequence getNegativeButtonText(Object fragment) {
        return ((BiometricFragment) fragment).mViewModel.getNegativeButtonText();
    }

    public static void sendErrorAndDismiss(Object fragment, int errorCode, CharSequence errorMessage) {
        ((BiometricFragment) fragment).sendErrorAndDismiss(errorCode, errorMessage);
    }

    public static void cancelAuthentication(Object fragment, int canceledFrom) {
        ((BiometricFragment) fragment).cancelAuthentication(canceledFrom);
    }

    public static void setNegativeButtonPressPending(Object fragment, boolean pending) {
        ((BiometricFragment) fragment).mViewModel.setNegativeButtonPressPending(pending);
    }

    public static Handler getHandler(FingerprintDialogFragment fragment) {
        return fragment.mHandler;
    }

    public static Runnable getResetDialogRunnable(FingerprintDialogFragment fragment) {
        return fragment.mResetDialogRunnable;
    }

    public static TextView getHelpMessageView(FingerprintDialogFragment fragment) {
        return fragment.mHelpMessageView;
    }
}
