package app.drivesync.ui;

import app.auth.SignInFactory;
import app.common.Preconditions;
import app.signin.SignInClient;
import app.signin2.SignInHelper;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.n_2;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Mode 0 starts sign-in; every other mode signs out with options built the same way but without
 * the Drive scope.
 */
public final class SignInClickListener implements View.OnClickListener {
    public final int mode;
    public final GoogleDriveSyncFragment fragment;

    public SignInClickListener(GoogleDriveSyncFragment googleDriveSyncFragment, int i) {
        this.mode = i;
        this.fragment = googleDriveSyncFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                GoogleDriveSyncFragment googleDriveSyncFragment = this.fragment;
                // The button is disabled so a second tap cannot launch another sign-in;
                // DriveSignInCallback re-enables it on success or failure.
                googleDriveSyncFragment.signInButton.setText(R.string.starting);
                googleDriveSyncFragment.signInButton.setEnabled(false);
                GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.C;
                new HashSet<>();
                new HashMap<>();
                Preconditions.checkNotNull(googleSignInOptions);
                // The scopes are copied into a new set, so adding and removing below leaves the
                // shared default options unchanged.
                HashSet scopes = new HashSet<>(googleSignInOptions.b);
                boolean requestFlag = googleSignInOptions.d;
                String firstOption = googleSignInOptions.q;
                Account account = googleSignInOptions.c;
                String secondOption = googleSignInOptions.x;
                HashMap extensions = GoogleSignInOptions.t(googleSignInOptions.y);
                String lastOption = googleSignInOptions.B;
                scopes.add(GoogleSignInOptions.D);
                // This scope gives access to the app's own hidden data folder on Drive.
                Scope driveScope = new Scope(1, "https://www.googleapis.com/auth/drive.appdata");
                Scope[] extraScopes = new Scope[0];
                scopes.add(driveScope);
                // The extra-scope array is empty, so this adds nothing.
                scopes.addAll(Arrays.asList(extraScopes));
                // When L is present, K is removed, so the two are never requested together.
                if (scopes.contains(GoogleSignInOptions.L)) {
                    Scope replacedScope = GoogleSignInOptions.K;
                    if (scopes.contains(replacedScope)) {
                        scopes.remove(replacedScope);
                    }
                }
                // H is added only when the request flag is set and either there is no account or
                // some scope is already present.
                if (requestFlag && (account == null || !scopes.isEmpty())) {
                    scopes.add(GoogleSignInOptions.H);
                }
                // The options are rebuilt from the copied set; the defaults read above carry over
                // unchanged.
                GoogleSignInOptions google_signin_options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, requestFlag, googleSignInOptions.h, googleSignInOptions.m, firstOption, secondOption, extensions, lastOption);
                SignInClient signInClient = SignInFactory.getClient(googleDriveSyncFragment.R(), google_signin_options);
                n_2 launcher = googleDriveSyncFragment.signInLauncher;
                int status = signInClient.getImplementation();
                // Status 3 launches the fallback intent, 4 launches the plain sign-in intent, and
                // any other nonzero value launches the no-implementation intent.
                int i = status - 1;
                if (status != 0) {
                    GoogleSignInOptions signInOptions = (GoogleSignInOptions) signInClient.apiOptions;
                    Context context = signInClient.context;
                    Object[] logArgs = new Object[0];
                    if (i != 2) {
                        if (i != 3) {
                            SignInHelper.logger.d("getNoImplementationSignInIntent()", logArgs);
                            Intent signInIntent = SignInHelper.createSignInIntent(context, signInOptions);
                            // The action is set after the intent is built, so it replaces whatever
                            // action createSignInIntent set.
                            signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                            launcher.a(signInIntent, null);
                            return;
                        }
                        Intent intent = SignInHelper.createSignInIntent(context, signInOptions);
                        launcher.a(intent, null);
                        return;
                    }
                    SignInHelper.logger.d("getFallbackSignInIntent()", logArgs);
                    Intent intent2 = SignInHelper.createSignInIntent(context, signInOptions);
                    intent2.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                    launcher.a(intent2, null);
                    return;
                }
                throw null;
            default:
                // The sign-out client needs options equal to sign-in apart from the Drive scope,
                // which is not added here.
                GoogleDriveSyncFragment googleDriveSyncFragment2 = this.fragment;
                googleDriveSyncFragment2.getClass();
                GoogleSignInOptions googleSignInOptions2 = GoogleSignInOptions.C;
                new HashSet<>();
                new HashMap<>();
                Preconditions.checkNotNull(googleSignInOptions2);
                HashSet scopes2 = new HashSet<>(googleSignInOptions2.b);
                boolean requestFlag2 = googleSignInOptions2.d;
                String firstOption2 = googleSignInOptions2.q;
                Account account2 = googleSignInOptions2.c;
                String secondOption2 = googleSignInOptions2.x;
                HashMap extensions2 = GoogleSignInOptions.t(googleSignInOptions2.y);
                String lastOption2 = googleSignInOptions2.B;
                scopes2.add(GoogleSignInOptions.D);
                if (scopes2.contains(GoogleSignInOptions.L)) {
                    Scope replacedScope2 = GoogleSignInOptions.K;
                    if (scopes2.contains(replacedScope2)) {
                        scopes2.remove(replacedScope2);
                    }
                }
                if (requestFlag2 && (account2 == null || !scopes2.isEmpty())) {
                    scopes2.add(GoogleSignInOptions.H);
                }
                GoogleSignInOptions google_signin_options2 = new GoogleSignInOptions(3, new ArrayList<>(scopes2), account2, requestFlag2, googleSignInOptions2.h, googleSignInOptions2.m, firstOption2, secondOption2, extensions2, lastOption2);
                SignInClient signOutClient = SignInFactory.getClient(googleDriveSyncFragment2.R(), google_signin_options2);
                signOutClient.signOut();
                // The flag is cleared before refreshSyncUi so the refresh draws the signed-out
                // state.
                googleDriveSyncFragment2.signedIn = false;
                googleDriveSyncFragment2.refreshSyncUi();
        }
    }
}
