/*
 * Click handler that starts a backup/restore activity for a result. It copies a base intent, then
 * tags the copy with this package's name, a fixed action code and a fixed content URI typed as a
 * backup file. Mode 0 and the default branch build the same intent and differ only in the package
 * of the target component. The result comes back through the RefreshListener given at
 * construction, passed to the activity's lifecycleHelper.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

import app.dispatch2.TaggedHandler;
import app.download2.RefreshListener;

public final class BackupRestoreClickListener implements View.OnClickListener {

    public final int mode;
    public final BackupRestoreActivity activity;
    public final Intent intent;
    public final RefreshListener listener;

    /**
     * A TaggedHandler is stored in a RefreshListener field, so TaggedHandler must implement that
     * interface. A type of 0 selects the first target package and any other value selects the
     * second.
     */
    public BackupRestoreClickListener(BackupRestoreActivity activity, Intent intent, TaggedHandler handler, int type) {
        this.mode = type;
        this.activity = activity;
        this.intent = intent;
        this.listener = handler;
    }

    @Override
    public final void onClick(View view) {
        RefreshListener refreshListener = this.listener;
        Intent intent = this.intent;
        BackupRestoreActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                int flags = BackupRestoreActivity.DEFAULT_FLAGS;
                activity.getClass();
                // Works on a copy so the stored intent is not altered and every click starts from
                // the same extras.
                Intent backupIntent = new Intent(intent);
                backupIntent.putExtra("origin", activity.getPackageName());
                backupIntent.putExtra("action", 16231);
                // setDataAndType sets both values together; separate setData and setType calls
                // would each clear the other.
                backupIntent.setDataAndType(Uri.parse("content://null.null/null.krbx"), "application/x-krbx");
                backupIntent.setComponent(new ComponentName("br.com.telbetix.leitor_manga", "br.com.telbetix.leitor_manga.BackupRestoreActivity"));
                activity.lifecycleHelper.launch(backupIntent, refreshListener);
                break;
            }
            default: {
                int flags = BackupRestoreActivity.DEFAULT_FLAGS;
                activity.getClass();
                Intent exportIntent = new Intent(intent);
                exportIntent.putExtra("origin", activity.getPackageName());
                exportIntent.putExtra("action", 16231);
                exportIntent.setDataAndType(Uri.parse("content://null.null/null.krbx"), "application/x-krbx");
                exportIntent.setComponent(new ComponentName("br.com.telbetix.leitor_manga_pro", "br.com.telbetix.leitor_manga.BackupRestoreActivity"));
                activity.lifecycleHelper.launch(exportIntent, refreshListener);
                break;
            }
        }
    }
}
