package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Pairs the signed-in account with the status of the attempt. getStatus() returns only the status.
 */
public final class SignInResultImpl implements Result {
    public final GoogleSignInAccount account;
    public final Status status;

    public SignInResultImpl(GoogleSignInAccount googleSignInAccount, Status status) {
        this.account = googleSignInAccount;
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
