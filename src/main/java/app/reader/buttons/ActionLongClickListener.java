/*
 * Handles long presses with the same type and target dispatch as the click listener. Type 0
 * forwards to an ActionButton, and the other two branches collect diagnostic logs and hand them to
 * a share chooser. One branch shares the app log and a fresh logcat dump as separate attachments;
 * the default branch zips both into one archive first. Both log branches return true, so they
 * consume the press. Type 0 returns true for pro actions and the button's handleLongClick result
 * otherwise.
 */
package app.reader.buttons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import br.com.telbetix.leitor_manga.AboutActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.ui6.InfoDialog;

import app.dialogs.DialogUtils;

public final class ActionLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final Object target;

    public ActionLongClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        final Object target = this.target;
        final int type = this.type;
        switch (type) {
            case 0:
                ActionButton actionButton = (ActionButton) target;
                final boolean result;
                // A pro action shows the pro dialog and consumes the press instead of calling
                // handleLongClick.
                if (actionButton.getConfig().isProFeature) {
                    InfoDialog.newInstance().show(actionButton.fragment.getChildFragmentManager(), "dialog_pro");
                    result = true;
                } else {
                    result = actionButton.handleLongClick();
                }
                return result;
            case 1:
                int aboutState = AboutActivity.DEFAULT_VALUE;
                final AboutActivity activity = (AboutActivity) target;
                String arr = activity.getFilesDir().getAbsolutePath();
                arr = String.format("%s/kts_log.txt", arr);
                String arr2 = activity.getFilesDir().getAbsolutePath();
                arr2 = String.format("%s/logcat.txt", arr2);
                final String[] arr3 = new String[]{arr, arr2};
                DialogUtils.showToast(activity, R.drawable.ic_star_outline_white_24dp, "Sharing app log", null);
                // Dumps logcat to a file and shares it together with the app log
                try {
                    // Any older dump is removed before logcat -d writes a new one to the same
                    // path.
                    if (new File(arr2).exists()) {
                        new File(arr2).delete();
                    }
                    Runtime.getRuntime().exec("logcat -d -f " + arr2);
                    final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    final ArrayList uris = new ArrayList();
                    for (int i = 0; i < arr3.length; i++) {
                        Uri fromFile;
                        // From Android N, files are shared as content URIs from the app's
                        // FileProvider, and each activity able to handle the intent gets read
                        // access to each URI. Older versions pass plain file URIs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fromFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(arr3[i]));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Iterator it = activity.getPackageManager().queryIntentActivities(intent, 65536).iterator();
                            while (it.hasNext()) {
                                activity.grantUriPermission(((ResolveInfo) it.next()).activityInfo.packageName, fromFile, 1);
                            }
                        } else {
                            fromFile = Uri.fromFile(new File(arr3[i]));
                        }
                        uris.add(fromFile);
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    intent.setType("vnd.android.cursor.dir/email");
                    String[] emails = new String[]{"apps@reader.example"};
                    intent.putExtra("android.intent.extra.EMAIL", emails);
                    intent.putExtra("android.intent.extra.TEXT", activity.buildBugReport());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("android.intent.extra.SUBJECT", "Kuro Reader LOG");
                    Intent chooser = activity.createChooser(intent);
                    activity.startActivity(chooser);
                } catch (Exception e) {
                    Log.e("ReportBug", "Failed to create share intent", e);
                }
                // Returns true whether or not sharing succeeded, because any exception above is
                // only logged.
                return true;
            default:
                SettingsNavigationActivity.AboutFragment aboutFragment = (SettingsNavigationActivity.AboutFragment) target;
                Context context = aboutFragment.getContext();
                // Without a context nothing is shared, but the press is still consumed.
                if (context != null) {
                    try {
                        File filesDir = context.getFilesDir();
                        File ktsLog = new File(filesDir, "kts_log.txt");
                        File logcat = new File(filesDir, "logcat.txt");
                        File logsZip = new File(filesDir, "logs.zip");
                        if (logcat.exists()) {
                            logcat.delete();
                        }
                        // The fresh dump and the existing app log go into logs.zip. The dump is
                        // deleted once zipped, so only the archive remains.
                        SettingsNavigationActivity.AboutFragment.dumpLogcat(logcat);
                        Utils.zipFiles(logsZip, ktsLog, logcat);
                        logcat.delete();

                        File[] filesToUpload = new File[]{logsZip};
                        ArrayList uris = new ArrayList();
                        File f = filesToUpload[0];
                        // Only an existing archive is attached. If zipping produced nothing, the
                        // chooser still opens with an empty stream list.
                        if (f.exists()) {
                            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f));
                        }

                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("message/rfc822");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"apps@reader.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Kuro Reader LOG");
                        intent.putExtra(Intent.EXTRA_TEXT, aboutFragment.buildBugReport());
                        // Read access is granted by a flag on the intent here, instead of per
                        // receiving app as in the other branch.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, "Share LOGs");
                        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        Log.e("ReportBug", "Failed to create share intent", e);
                    }
                }
                return true;
        }
    }
}
