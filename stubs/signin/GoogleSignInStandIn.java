/*
 * STAND-IN (not part of the app): plays Google's sign-in service (SignInHubActivity) for runs and
 * tests on this machine, where no Google Play services exist. It does not sign anybody in: it
 * makes the account the sign-in flow would return (a GoogleSignInAccount for the given e-mail with
 * the drive.appdata scope), stores it where Google's sign-in keeps the last signed-in account
 * (so GoogleSignIn.getLastSignedInAccount finds it), and returns the result Intent that the
 * sign-in activity hands back (read by GoogleSignIn.getSignedInAccountFromIntent).
 */
package signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInStandIn {
    public static final String DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";

    private GoogleSignInStandIn() {
    }

    /** Signs the e-mail in and returns the sign-in activity's result data. */
    public static Intent signIn(Context context, String email) {
        Scope driveScope = new Scope(DRIVE_APPDATA);
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google")).requestExtraScopes(driveScope);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(driveScope).build();
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, options);
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }

    /** The data of a cancelled or failed sign-in. */
    public static Intent failure() {
        Intent data = new Intent();
        data.putExtra("googleSignInStatus", Status.RESULT_CANCELED);
        return data;
    }
}
