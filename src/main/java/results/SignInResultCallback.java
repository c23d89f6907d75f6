package results;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.drivesync.ui.DriveSignInCallback;

import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Receives the sign-in activity's result for the Drive sync screen: the account read from the
 * result data goes to DriveSignInCallback, a failed or cancelled sign-in to its failure branch.
 */
public final class SignInResultCallback implements ActivityResultCallback<ActivityResult> {
    public final GoogleDriveSyncFragment fragment;

    public SignInResultCallback(GoogleDriveSyncFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        DriveSignInCallback callback = new DriveSignInCallback(fragment);
        GoogleSignIn.getSignedInAccountFromIntent(result.getData()).addOnSuccessListener(callback).addOnFailureListener(callback);
    }
}
