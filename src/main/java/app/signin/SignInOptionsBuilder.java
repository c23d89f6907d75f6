package app.signin;

import Z2.u_2;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Builder that composes a {@link GoogleSignInOptions}.
 */
public final class SignInOptionsBuilder {
    // The requested scopes; copied into a list in build().
    public HashSet scopes;
    public String serverClientId;
    public Account account;
    public boolean requestServerAuth;
    public boolean requestIdToken;
    public boolean requestEmail;
    public HashMap typeToExtras;
    public String hostedDomain;
    public String sessionId;

    public SignInOptionsBuilder() {
        this.scopes = new HashSet();
        this.typeToExtras = new HashMap();
    }

    /**
     * When scope L is requested, scope K is dropped from the set.
     */
    public final GoogleSignInOptions build() {
        Scope scope = GoogleSignInOptions.L;
        HashSet hashSet = this.scopes;
        if (hashSet.contains(scope)) {
            Scope scope2 = GoogleSignInOptions.K;
            if (hashSet.contains(scope2)) {
                hashSet.remove(scope2);
            }
        }
        // The email scope H is added when email is requested and either there is no account or
        // some scope is already present. An account with an empty scope set gets no scope added.
        if (this.requestEmail && (this.account == null || !hashSet.isEmpty())) {
            this.scopes.add(GoogleSignInOptions.H);
        }
        // Scopes are copied into a new list, so later changes to this builder's set do not reach
        // the built options.
        return new GoogleSignInOptions(3, new ArrayList(this.scopes), this.account, this.requestEmail, this.requestServerAuth, this.requestIdToken, this.serverClientId, this.hostedDomain, this.typeToExtras, this.sessionId);
    }

    /**
     * Starts from existing options. The scopes go into a new set, so adding to it leaves options.b
     * untouched.
     */
    public SignInOptionsBuilder(GoogleSignInOptions options) {
        this.scopes = new HashSet();
        this.typeToExtras = new HashMap();
        u_2.e(options);
        this.scopes = new HashSet(options.b);
        this.requestServerAuth = options.h;
        this.requestIdToken = options.m;
        this.requestEmail = options.d;
        this.serverClientId = options.q;
        this.account = options.c;
        this.hostedDomain = options.x;
        this.typeToExtras = GoogleSignInOptions.t(options.y);
        this.sessionId = options.B;
    }
}
