/*
 * Holds sign-in settings in public mutable fields, starting either empty or filled from an
 * existing GoogleSignInOptions, and turns them into a new GoogleSignInOptions through the library
 * builder in build(). Callers may change any field between construction and build(), and each
 * build() call starts a fresh library builder, so it can be called more than once.
 */
package app.signin;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.internal.Preconditions;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Builder that composes a {@link GoogleSignInOptions}.
 */
public final class SignInOptionsBuilder {
    // The requested scopes; copied into a list in build().
    public HashSet scopes;
    /**
     * Used by both the ID token and the server auth code requests in build(); while null, neither
     * is requested even when its flag is true.
     */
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
     * Builds through the library's GoogleSignInOptions.Builder, which applies the scope rules
     * itself (games-lite drops games; email adds the email scope).
     */
    public final GoogleSignInOptions build() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder();
        for (Object scope : this.scopes) {
            builder.requestScopes((Scope) scope);
        }
        if (this.requestEmail) {
            builder.requestEmail();
        }
        if (this.requestIdToken && this.serverClientId != null) {
            builder.requestIdToken(this.serverClientId);
        }
        if (this.requestServerAuth && this.serverClientId != null) {
            builder.requestServerAuthCode(this.serverClientId);
        }
        // Only the account's name reaches the built options.
        if (this.account != null) {
            builder.setAccountName(this.account.name);
        }
        if (this.hostedDomain != null) {
            builder.setHostedDomain(this.hostedDomain);
        }
        if (this.sessionId != null) {
            builder.setLogSessionId(this.sessionId);
        }
        return builder.build();
    }

    public SignInOptionsBuilder(GoogleSignInOptions options) {
        this.scopes = new HashSet();
        this.typeToExtras = new HashMap();
        Preconditions.checkNotNull(options);
        // A new set replaces the one made above, so adding scopes to this builder leaves the
        // collection returned by options untouched.
        this.scopes = new HashSet(options.getScopes());
        this.requestServerAuth = options.isServerAuthCodeRequested();
        this.requestIdToken = options.isIdTokenRequested();
        // requestEmail is inferred from the email scope being present, so options built with
        // requestEmail come back with the flag set, and build() also keeps the scope itself
        // through the scope loop.
        this.requestEmail = options.getScopes().contains(new Scope(Scopes.EMAIL));
        this.serverClientId = options.getServerClientId();
        this.account = options.getAccount();
        this.sessionId = options.getLogSessionId();
    }
}
