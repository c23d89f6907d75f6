/*
 * Receives the result of the Google sign-in started from the sync screen. On failure it turns the
 * sign-in button back into an enabled "connect" button and shows an error dialog with the
 * exception message. On success it marks the fragment signed in, refreshes its UI and restores the
 * button. It then records the account's email on a ContentOverlayController created for the Drive
 * app-data scope, stores the account on the fragment and calls bindAccount last.
 */
package app.drivesync.ui;

import android.accounts.Account;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.dialogs.DialogUtils;

import overlay.ContentOverlayController;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Collections;

public final class DriveSignInCallback implements OnSuccessListener, OnFailureListener {
    public final GoogleDriveSyncFragment fragment;

    public DriveSignInCallback(GoogleDriveSyncFragment googleDriveSyncFragment) {
        this.fragment = googleDriveSyncFragment;
    }

    @Override // OnFailureListener
    public void onFailure(Exception exc) {
        GoogleDriveSyncFragment googleDriveSyncFragment = fragment;
        // SignInClickListener mode 0 disabled the button and labelled it "starting", and both
        // outcomes here re-enable it.
        googleDriveSyncFragment.signInButton.setEnabled(true);
        googleDriveSyncFragment.signInButton.setText(R.string.connect);
        // The message is the problem_login format string filled with the exception message; a null
        // message is formatted as the text null.
        DialogUtils.showDialog(googleDriveSyncFragment.getContext(), R.drawable.baseline_error_24, String.format(googleDriveSyncFragment.getString(R.string.problem_login), exc.getMessage()), null);
    }

    @Override // OnSuccessListener
    public void onSuccess(Object obj) {
        // The result is cast without a check, so any other result type throws ClassCastException.
        GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) obj;
        GoogleDriveSyncFragment googleDriveSyncFragment = fragment;
        googleDriveSyncFragment.signedIn = true;
        googleDriveSyncFragment.refreshSyncUi();
        googleDriveSyncFragment.signInButton.setEnabled(true);
        googleDriveSyncFragment.signInButton.setText(R.string.connect);

        ContentOverlayController forScopes = ContentOverlayController.forScopes(googleDriveSyncFragment.getContext(), Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
        String accountName = googleSignInAccount.getEmail();
        Account account;
        // With no email, view is set to null instead of building an Account.
        if (accountName == null) {
            account = null;
        } else {
            account = new Account(accountName, "com.google");
        }
        forScopes.view = account != null ? account.name : null;

        // The account is assigned after refreshSyncUi has already run, and bindAccount is the
        // final step.
        googleDriveSyncFragment.account = googleSignInAccount;
        googleDriveSyncFragment.bindAccount();
    }
}
