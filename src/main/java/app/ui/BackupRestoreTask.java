/*
 * Background job that writes a backup to a URI through the activity, then closes out the progress
 * dialog attached to it. execute runs the export. onError and onSuccess both first check that the
 * dialog is still added. If it is, they post a TaskRunnable to the dialog's view, with code 1 on
 * error and 2 on success, or dismiss the dialog at once when it has no view.
 */
package app.ui;

import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

import app.dispatch.BackgroundTask;
import app.ui6.TaskRunnable;

public final class BackupRestoreTask extends BackgroundTask {

    public final BackupRestoreActivity activity;
    public final Uri uri;

    public BackupRestoreTask(BackupRestoreActivity activity, Uri uri) {
        super(10);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void execute() {
        activity.exportBackup(uri);
    }

    @Override
    public final void onError(Exception e) {
        // dialog is inherited and is set by BackupResultHandler before the dialog is shown. A null
        // or detached dialog leaves nothing to update.
        Fragment dialog = (DialogFragment) this.dialog;
        if (dialog != null && dialog.isAdded()) {
            DialogFragment dialogFragment = (DialogFragment) this.dialog;
            if (dialogFragment.getView() != null) {
                // Posting defers the follow-up to the view's message queue on the UI thread
                // instead of running it in this callback.
                dialogFragment.getView().post(new TaskRunnable(this, 1));
            } else {
                dialogFragment.dismiss();
            }
        }
    }

    @Override
    public final void onSuccess() {
        Fragment dialog = (DialogFragment) this.dialog;
        if (dialog != null && dialog.isAdded()) {
            DialogFragment dialogFragment = (DialogFragment) this.dialog;
            if (dialogFragment.getView() != null) {
                dialogFragment.getView().post(new TaskRunnable(this, 2));
            } else {
                dialogFragment.dismiss();
            }
        }
    }
}
