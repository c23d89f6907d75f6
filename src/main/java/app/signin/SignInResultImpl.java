package app.signin;

import X2.l_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Pairs the signed-in account with the status of the attempt. q() returns only the status.
 */
public final class SignInResultImpl implements l_2 {
    public final GoogleSignInAccount account;
    public final Status status;

    public SignInResultImpl(GoogleSignInAccount googleSignInAccount, Status status) {
        this.account = googleSignInAccount;
        this.status = status;
    }

    @Override
    public final Status q() {
        return this.status;
    }
}
