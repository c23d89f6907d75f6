/*
 * Dispatches each click on the backup/restore screen by the mode fixed at construction. Modes 1
 * and 2 open a document picker through the activity's lifecycleHelper and pass a
 * BackupResultHandler that receives the picked URI: mode 1 for a new backup file, 0 for a file to
 * restore. Mode 4 checks the checkboxes, then shows a non-cancelable MessageDialogFragment. That
 * dialog and its RestoreBackupTask callback each hold a reference to the other. Mode 7 writes the
 * backup into the app's internal files directory and returns a readable URI to the calling
 * activity. Modes 5, 6 and 8, and any unknown mode, finish the activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

import app.dialogs.DialogUtils;
import app.download2.ReaderUtils;
import app.ui6.MessageDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Handles the button clicks on {@link BackupRestoreActivity}, dispatching on
 * the mode given for each button.
 */
public final class BackupClickListener implements View.OnClickListener
{
    /**
     * Chooses the branch taken in onClick; it cannot change after construction, so each behaviour
     * needs its own listener instance.
     */
    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupClickListener(BackupRestoreActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View buttonView)
    {
        BackupRestoreActivity act = activity;
        // Any mode outside 0 to 7 falls into the cancel branch together with mode 8.
        switch(mode)
        {
            case 0: // hide warning message
                ReaderUtils.fadeOutAndHide(act.altRestoreView);
                break;

            case 1: // create file (choose location - backup)
            {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The custom MIME type and the suggested name below are handed to the document
                // provider that creates the file.
                intent.setType("application/x-krbx");

                // File creation
                String name = "KuroReader_Backup_(" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis()) + ").krbx";
                // EXTRA_TITLE is only a suggestion the user may edit. Formatting with Locale.US
                // keeps the date digits ASCII on every device, giving a name shaped like
                // KuroReader_Backup_(YYYY-MM-DD).krbx.
                intent.putExtra(Intent.EXTRA_TITLE, name);

                // The second argument tells BackupResultHandler which request produced the result:
                // 1 here, 0 for the restore picker in case 2.
                BackupResultHandler callback = new BackupResultHandler(act, 1);
                act.lifecycleHelper.launch(intent, callback);
                break;
            }

            case 2: // restore backup - choose file
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                Intent chooserIntent = Intent.createChooser(intent, act.getString(2131951714));
                BackupResultHandler callback = new BackupResultHandler(act, 0);
                act.lifecycleHelper.launch(chooserIntent, callback);
                break;
            }

            case 3: // go to restore page
            {
                act.setupRestoreTargets();
                break;
            }

            case 4: // create cover
            {
                // The dialog opens only when altCheckBox is checked and at least one of the other
                // four checkboxes is checked; each failure shows its own toast.
                if(act.altCheckBox.isChecked())
                {
                    if(!act.extraCheckBox.isChecked() && !act.secondaryCheckBox.isChecked() && !act.tertiaryCheckBox.isChecked() && !act.quaternaryCheckBox.isChecked())
                    {
                        DialogUtils.showToast(act, 2131231135, 2131951702, 0);
                    }
                    else
                    {
                        MessageDialogFragment generateCoverDialog = new MessageDialogFragment();
                        generateCoverDialog.setStyle(0, 2132017479);
                        // The task is given the dialog and set as the dialog's callback before
                        // show(), so both links exist before the dialog is on screen.
                        RestoreBackupTask callback = new RestoreBackupTask(0, act);

                        callback.dialog = generateCoverDialog;

                        generateCoverDialog.titleRes = 2131951716;
                        generateCoverDialog.messageRes = 0;
                        generateCoverDialog.callback = callback;
                        // Not cancelable, so neither back press nor an outside touch dismisses it.
                        generateCoverDialog.setCancelable(false);

                        generateCoverDialog.show(act.getSupportFragmentManager(), "generate_cover_fragment");
                    }
                } else
                {
                    DialogUtils.showToast(act, 2131231000, 2131951713, 0);
                }
                break;
            }

            case 5: // close
            {
                act.finish();
                break;
            }

            case 6: // close
            {
                act.finish();
                break;
            }

            case 7: // export the backup and return it to the caller
            {
                // A fixed name in getFilesDir(). Any earlier copy is deleted first, so
                // exportBackup starts without a leftover file.
                File file = new File(act.getFilesDir(), "KuroReader_Backup.krbx");
                if(file.exists())
                {
                    file.delete();
                }

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // check OS version
                {
                    uri = FileProvider.getUriForFile(act, (act.getPackageName() + ".provider"), file);
                }
                else
                {
                    uri = Uri.fromFile(file);
                }

                // Writes the backup to the URI built above; this comes before the URI is handed to
                // the caller.
                act.exportBackup(uri);// generate krbx file

                Intent resultIntent = new Intent();
                resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Read access is granted on the URI to each package whose activity resolves
                // resultIntent under MATCH_DEFAULT_ONLY. This is in addition to the grant flag set
                // on the intent itself.
                for (ResolveInfo resolveInfo : act.getPackageManager().queryIntentActivities(resultIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    act.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Set Uri file to intent

                resultIntent.setData(uri);
                // The calling activity receives RESULT_OK with the backup's URI as the intent
                // data.
                act.setResult(Activity.RESULT_OK, resultIntent);
                act.finish();
                break;
            }

            case 8: // cancel
            default:
            {
                // No data intent is set, so the caller sees only the cancelled result code.
                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
                break;
            }
        }
    }
}
