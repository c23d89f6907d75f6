package app.ui;

import android.net.Uri;

import androidx.fragment.app.m_2;
import androidx.fragment.app.v_2;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

import app.dispatch.BackgroundTask;
import app.ui6.TaskRunnable;

/**
 * Writes a backup to the chosen URI in the background and closes the progress dialog when
 * finished.
 */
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
        v_2 dialog = (m_2) this.dialog;
        // Error and success differ only in the TaskRunnable mode posted: 1 on error, 2 on success.
        // Nothing happens without a dialog.
        if (dialog != null && dialog.t()) {
            m_2 dialogFragment = (m_2) this.dialog;
            if (dialogFragment.S0 != null) {
                dialogFragment.S0.post(new TaskRunnable(this, 1));
            } else {
                dialogFragment.a0();
            }
        }
    }

    @Override
    public final void onSuccess() {
        v_2 dialog = (m_2) this.dialog;
        if (dialog != null && dialog.t()) {
            m_2 dialogFragment = (m_2) this.dialog;
            if (dialogFragment.S0 != null) {
                dialogFragment.S0.post(new TaskRunnable(this, 2));
            } else {
                dialogFragment.a0();
            }
        }
    }
}
