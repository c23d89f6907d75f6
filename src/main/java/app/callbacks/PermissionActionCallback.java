package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import app.dialogs.DialogUtils;
import app.download2.ReaderUtils;
import app.download2.RefreshListener;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * Result of a folder picker (OPEN_DOCUMENT_TREE) opened for a required folder; kind picks the
 * screen. Kind 6: PermissionManagerActivity.launchTreePickerAt; the picked tree is handled as that
 * activity's own tree result (request 104). Kind 11: SAFMigrationAndroid11Activity.
 * requestStorageAccess; a tree that holds the folder is granted and stored under the folder's path
 * (granted_uri), and the list is bound again so the row loses its warning.
 */
public final class PermissionActionCallback implements RefreshListener {
    public final Object target;
    public final int kind;
    public final String path;

    public PermissionActionCallback(Object target, int kind, String path) {
        this.target = target;
        this.kind = kind;
        this.path = path;
    }

    @Override
    public final void onResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        switch (kind) {
            case 11: {
                SAFMigrationAndroid11Activity activity = (SAFMigrationAndroid11Activity) target;
                // -1 is RESULT_OK; a cancelled pick changes nothing.
                if (activityResult.getResultCode() != -1 || activityResult.getData() == null
                        || activityResult.getData().getData() == null) {
                    return;
                }
                Intent data = activityResult.getData();
                Uri treeUri = data.getData();
                String selectedPath = ReaderUtils.resolveTreeUriPath(activity, treeUri);
                // The picked folder must be the required one or one of its parents.
                if (selectedPath == null || !Utils.isInFolder(path, selectedPath)) {
                    DialogUtils.show(activity, 2131231103, activity.getString(2131952699), null);
                    return;
                }
                activity.grantUriPermission(activity.getPackageName(), treeUri, 3);
                activity.getContentResolver().takePersistableUriPermission(treeUri, data.getFlags() & 3);
                KuroReaderApp.getInstance().settings.addGrantedUri(path, treeUri.toString());
                activity.storageAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                PermissionManagerActivity activity = (PermissionManagerActivity) target;
                activity.requiredPath = path;
                activity.onActivityResult(104, activityResult.getResultCode(), activityResult.getData());
                return;
            }
        }
    }
}
