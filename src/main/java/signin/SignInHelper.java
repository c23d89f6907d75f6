package signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** The Google account signed in last on this device, or null (GoogleSignIn.getLastSignedInAccount). */
public final class SignInHelper {
    private SignInHelper() {
    }

    public static GoogleSignInAccount lastAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }
}
