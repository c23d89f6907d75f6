/*
 * STAND-IN (not part of the app): plays Google's sign-in service (SignInHubActivity) and Google's
 * token service for runs and tests on this machine, where no Google Play services exist. It does
 * not sign anybody in: it makes the account the sign-in flow would return (a GoogleSignInAccount
 * for the given e-mail with the drive.appdata scope), stores it where the sign-in activity leaves
 * it (the sign-in's store of this process, kept in memory and on disk, where
 * GoogleSignIn.getLastSignedInAccount looks), and returns the result Intent that the sign-in
 * activity hands back (read by GoogleSignIn.getSignedInAccountFromIntent). As the token service it
 * hands out an OAuth token made from the account name and scope (token); GoogleAuthUtil.getToken
 * answers with it in runs and tests through src/test/java/signin/ShadowGoogleAuthUtil.java.
 */
package signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleSignInStandIn {
    public static final String DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";

    private GoogleSignInStandIn() {
    }

    /** Signs the e-mail in and returns the sign-in activity's result data. */
    public static Intent signIn(Context context, String email) {
        Scope driveScope = new Scope(DRIVE_APPDATA);
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google")).requestExtraScopes(driveScope);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(driveScope).build();
        // What SignInHubActivity does with a signed-in account (zbn: the sign-in's store).
        zbn.zbc(context).zbe(options, account);
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }

    /** The OAuth token the token service hands out for the account name and scope. */
    public static String token(String accountName, String scope) {
        return "standin." + Base64.getUrlEncoder().withoutPadding().encodeToString((accountName + " " + scope).getBytes(StandardCharsets.UTF_8));
    }

    /** The data of a cancelled or failed sign-in. */
    public static Intent failure() {
        Intent data = new Intent();
        data.putExtra("googleSignInStatus", Status.RESULT_CANCELED);
        return data;
    }
}
