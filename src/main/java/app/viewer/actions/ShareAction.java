/*
 * Toolbar button that shares the file of the comic open in the reader through an ACTION_SEND
 * intent. On Android N and later it builds a content URI through FileProvider, with the package
 * name plus ".provider" as authority, and grants read access to each activity that can handle the
 * intent. Older versions use a plain file URI. Failures show an alert: one message when no app can
 * handle the intent, another for any other exception.
 */
package app.viewer.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.util.List;

import app.dialogs.DialogUtils;
import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

public final class ShareAction extends ActionButton {
    public ShareAction(Context activity, Boolean controls) {
        super(activity, controls);
    }

    @Override
    public boolean handleLongClick() {
        return true;
    }

    @NonNull
    @Override
    public ActionOptions getConfig() {
        ActionOptions opt = new ActionOptions();
        opt.id = 311;
        opt.kind = 1;
        opt.iconRes = R.drawable.ic_share;
        opt.titleRes = R.string.it_share;
        return opt;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Sharing needs the ReaderFragment's activity and comic data, so with any other host the
        // click does nothing.
        if (!(fragment instanceof ReaderFragment)) return;

        ReaderFragment ctrl = (ReaderFragment) fragment;

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = null;

            // From API 24, exposing a file URI to another app throws FileUriExposedException, so a
            // content URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException when the file is outside the
                // provider's configured paths; that ends in the generic catch below.
                uri = FileProvider.getUriForFile(ctrl.activity,
                        ctrl.activity.getPackageName() + ".provider",
                        ctrl.comicData.getFile());

                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setType("application/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                // queryIntentActivities with MATCH_DEFAULT_ONLY lists the matching activities, and
                // each package gets an explicit read grant on the URI as well as the flag on the
                // intent.
                List<ResolveInfo> resInfoList = ctrl.activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    ctrl.activity.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                uri = Uri.fromFile(ctrl.comicData.getFile());
            }

            // Add the URI to the Intent.
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Set the MIME type.
            sendIntent.setType("application/*");

            // Launch the Intent.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(sendIntent, null);
        } catch (ActivityNotFoundException ex) {
            DialogUtils.showAlert(ctrl.activity, R.drawable.exception_warning, ctrl.activity.getString(R.string.failure_compartilhar_comic_retract),
                    ctrl.activity.getString(R.string.no_app_found_handle_send));
        } catch (Exception ex) {
            DialogUtils.showAlert(ctrl.activity, R.drawable.exception_warning, ctrl.activity.getString(R.string.failure_compartilhar_comic_retract),
                    ctrl.activity.getString(R.string.no_app_share_dialog_message));

        }
    }
}
