/*
 * Handles the two Drive account buttons on the sync screen, chosen by mode. Mode 0 starts Google
 * sign-in: it disables the sign-in button, builds a client that asks for the email and the Drive
 * app-data scope, and launches its intent through the fragment's signInLauncher. Any other mode
 * signs out: it calls the sign-in client's signOut and broadcasts a logout request to the cloud
 * sync service. It then clears the fragment's account and signed-in flag and refreshes its UI.
 */
package app.drivesync.ui;

import app.cloudsync.SyncRequest;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

import broadcast.BroadcastQueue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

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
                googleDriveSyncFragment.signInButton.setText(R.string.starting);
                // DriveSignInCallback re-enables the button on either outcome.
                googleDriveSyncFragment.signInButton.setEnabled(false);
                Scope driveScope = new Scope("https://www.googleapis.com/auth/drive.appdata");
                // Email is requested because DriveSignInCallback builds an Account from
                // getEmail(); without it that path gets null.
                GoogleSignInOptions google_signin_options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(driveScope).build();
                GoogleSignInClient signInClient = GoogleSignIn.getClient(googleDriveSyncFragment.requireContext(), google_signin_options);
                ActivityResultLauncher<Intent> launcher = googleDriveSyncFragment.signInLauncher;
                launcher.launch(signInClient.getSignInIntent());
                return;
            default:
                GoogleDriveSyncFragment googleDriveSyncFragment2 = this.fragment;
                googleDriveSyncFragment2.getClass();
                GoogleSignInOptions google_signin_options2 = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                GoogleSignInClient signOutClient = GoogleSignIn.getClient(googleDriveSyncFragment2.requireContext(), google_signin_options2);
                // signOut returns a Task that is not awaited, so the local state below is cleared
                // without waiting for it.
                signOutClient.signOut();
                // The running sync service logs out too, which stops its automatic sync.
                Intent logout = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
                logout.putExtra("CloudSyncService", SyncRequest.REQUEST_LOGOUT);
                BroadcastQueue.getInstance(googleDriveSyncFragment2.requireContext().getApplicationContext()).send(logout);
                // These fields are cleared before refreshSyncUi so the refreshed UI shows the
                // signed-out state.
                googleDriveSyncFragment2.account = null;
                googleDriveSyncFragment2.signedIn = false;
                googleDriveSyncFragment2.refreshSyncUi();
        }
    }
}
