/*
 * STAND-IN glue (not part of the app): in runs and tests (robolectric.properties names this
 * shadow) GoogleAuthUtil.getToken, which asks Google Play services' token service, gets its token
 * from the sign-in stand-in (stubs/signin/GoogleSignInStandIn.token) instead.
 */
package signin;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {
    @Implementation
    protected static String getToken(Context context, String accountName, String scope) {
        // as GoogleAuthUtil does, the account is made first: an empty name is refused
        return GoogleSignInStandIn.token(new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE).name, scope);
    }
}
