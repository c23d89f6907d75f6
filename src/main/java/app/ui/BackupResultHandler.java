/*
 * Receives activity results from the backup/restore flow and turns them into work. Mode 0 treats
 * the returned URI as a restore source and hands it to the activity on the UI thread through a
 * SwitchRunnable with code 12. Any other mode treats the URI as a backup destination and shows a
 * non-cancelable progress dialog tied to a BackupRestoreTask. Results that are not RESULT_OK, or
 * that carry no data intent, are ignored.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

import app.dispatch.BackgroundTask;
import app.dispatch.SwitchRunnable;
import app.ui6.MessageDialogFragment;
import app.download2.RefreshListener;

public final class BackupResultHandler implements RefreshListener {

    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupResultHandler(BackupRestoreActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object input) {
        BackupRestoreActivity activity = this.activity;
        int index = this.mode;
        ActivityResult result = (ActivityResult) input;
        switch (index) {
            case 0:
                int restoreFlags = BackupRestoreActivity.DEFAULT_FLAGS;
                activity.getClass();
                Intent intent;
                // -1 is Activity.RESULT_OK; a canceled result (0) falls through and nothing
                // happens.
                if (result.getResultCode() == -1 && (intent = result.getData()) != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        // A result whose intent has no data URI is dropped here.
                        activity.runOnUiThread(new SwitchRunnable(activity, uri, 12, false));
                    }
                }
                return;
            default:
                int backupFlags = BackupRestoreActivity.DEFAULT_FLAGS;
                activity.getClass();
                Intent backupIntent;
                if (result.getResultCode() == -1 && (backupIntent = result.getData()) != null) {
                    Uri backupUri = backupIntent.getData();
                    MessageDialogFragment dialog = new MessageDialogFragment();
                    dialog.setStyle(0, 2132017479);
                    // Task and dialog hold each other: the task needs the dialog to close or
                    // update it when it ends, and the dialog holds the task as its callback.
                    BackgroundTask task = new BackupRestoreTask(activity, backupUri);
                    task.dialog = dialog;
                    dialog.titleRes = 2131951688;
                    dialog.messageRes = 0;
                    dialog.callback = task;
                    // Not cancelable, so the user cannot dismiss the dialog while the backup is
                    // written; only the task's onError or onSuccess closes it.
                    dialog.setCancelable(false);
                    dialog.show2(activity.getSupportFragmentManager(), "creating_backup");
                }
                return;
        }
    }
}
