/*
 * Handles the buttons of a comic detail screen, with the action code given at construction
 * deciding what a click does. It can open the comic in the viewer, show a collection, preview or
 * info dialog, go back, or, for any code above 4, share the comic file. Every branch reads the
 * fragment's comic data and host activity at click time, so it acts on whatever comic the screen
 * currently shows.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.dialogs.DialogUtils;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import androidx.core.util.Pair;
import androidx.core.app.ActivityOptionsCompat;
import app.library.ReaderMode;
import app.ui6.ComicBookListFragment;
import app.ui6.ComicPreviewDialog;
import app.ui6.InfoDialog;

import java.util.List;

public final class ComicActionListener implements View.OnClickListener {

    /**
     * 0 opens the viewer, 1 to 4 open dialogs or pop the back stack, and every other value shares
     * the file.
     */
    public final int action;
    public final ComicDetailFragment fragment;

    public ComicActionListener(ComicDetailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ComicDetailFragment fragment = this.fragment;
        switch (action) {
            case 0:
                NoOpMapCallback noOpMapCallback = new NoOpMapCallback(2);
                // Installed before the launch so the callback is in place when the cover
                // transition starts.
                fragment.hostActivity.setExitSharedElementCallback(noOpMapCallback);
                Intent intent = new Intent(fragment.getContext(), ViewerActivity.class);
                ComicBookData comicBookData = fragment.comicData;
                intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
                intent.putExtra("comic_data", comicBookData);
                intent.putExtra("cover", comicBookData.cover);
                // The metadata title is used only when info and its title are non-null and
                // use_metadata_title is on. Otherwise the title is built from the comic data.
                intent.putExtra("title", ((comicBookData.info == null || comicBookData.info.getTitle() == null) || !KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false)) ? Utils.buildComicTitle(comicBookData) : fragment.comicData.info.getTitle());

                // The detail screen's item list is published as the app's current list before the
                // viewer starts.
                KuroReaderApp.getInstance().setCurrentList(fragment.items);
                View findViewById = fragment.rootView.findViewById(R.id.cover);
                Pair callable = new Pair(findViewById, "cover_transit");
                // The cover view paired with the name cover_transit is the shared element, so the
                // cover animates into the viewer.
                fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.hostActivity, callable).toBundle());
            return;
            case 1:
                ComicBookListFragment.newInstance(fragment.comicData).show(fragment.hostActivity.getSupportFragmentManager(), "manage_collection_dialog");
                return;
            case 2:
                fragment.hostActivity.getSupportFragmentManager().popBackStack();
                return;
            case 3:
                // Shown with the child fragment manager, so this dialog belongs to the detail
                // fragment rather than to the activity.
                ComicPreviewDialog.newInstance(fragment.comicData).show(fragment.getChildFragmentManager(), "cover_selector");
                return;
            case 4:
                InfoDialog.newInstance().show(fragment.hostActivity.getSupportFragmentManager(), "dialog_pro");
                return;
            default:
                {
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(fragment.hostActivity, fragment.hostActivity.getPackageName() + ".provider", fragment.comicData.getFile());
                            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            List<ResolveInfo> resInfoList = fragment.hostActivity.getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                fragment.hostActivity.getApplicationContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            // Below Android 7 a plain file URI is shared.
                            fileUri = Uri.fromFile(fragment.comicData.getFile());
                        }
                        intent2.putExtra("android.intent.extra.STREAM", fileUri);
                        intent2.setType("application/*");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        fragment.startActivity(intent2, null);
                    } catch (ActivityNotFoundException exception) {
                        String title = fragment.hostActivity.getString(R.string.info_send_error_title);
                        String message = fragment.hostActivity.getString(R.string.info_send_error_message);
                        DialogUtils.showMessage(fragment.hostActivity, R.drawable.ic_error_black_24dp, title, message);
                    } catch (Exception exception) {
                        String title = fragment.hostActivity.getString(R.string.info_send_error_title);
                        String message = fragment.hostActivity.getString(R.string.info_send_error_file_message);
                        DialogUtils.showMessage(fragment.hostActivity, R.drawable.ic_error_black_24dp, title, message);
                    }
                    return;
                }
        }
    }
}
