package app.drawable.state;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.comic.RarArchiveException;
import app.comic.SevenZipException;
import app.comic.ZipArchiveException;
import app.comic.model.FileHeader;
import app.drivesync.ui.SyncListener;
import app.model.PageHistoryListener;
import app.ui.reader.EditChapterDialog;
import app.ui5.DialogActions;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import breadcrumb.BreadcrumbItem;
import breadcrumb.BreadcrumbListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;

/**
 * Several small roles, chosen by kind (R8 merged them into one class):
 * 2 (target: the modular reader's BookLoadTask): the listener of its page history (ResourceHolder);
 * like the flex reader's (ActionCallback 29) it has nothing to update.
 * 14 (target: the Exception a book failed to open with): errorCode()/getMessageRes() give the
 * string resource that explains it, or -1 for archive errors (zip, 7z, rar), whose callers print
 * the archive's own code.
 * 19 (target: FileManagerFlexFragment): the breadcrumb listener; a click on a segment opens that
 * folder of the current source.
 * 20 (target: the BookLoadTask of a Fragment showing the reader): the error dialog's actions; either button closes
 * the reader's activity.
 * 25 (target: EditChapterDialog): the page listener of its contents grid; a tapped page (0-based)
 * goes into the 1-based page field (whose watcher loads the preview) and the grid closes.
 * The scene-transition role (makeSceneTransition(...).options) was AndroidX's ActivityOptionsCompat:
 * callers use ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs).toBundle().
 */
public final class ActivityOptionsHelper implements DialogActions, BreadcrumbListener, SyncListener, PageHistoryListener {
    public final int kind;
    public final Object target;

    public ActivityOptionsHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public int getMessageRes() {
        Object error = target;
        if (error instanceof ZipArchiveException || error instanceof SevenZipException
                || error instanceof RarArchiveException) {
            return -1;
        }
        if (error instanceof SecurityException || error instanceof FileNotFoundException) {
            return R.string.lack_permission;
        }
        if (error instanceof IOException) {
            return R.string.error_file_corrupt;
        }
        return R.string.error_occurred;
    }

    public int errorCode() {
        return getMessageRes();
    }

    @Override
    public void onItemClick(BreadcrumbItem item) {
        FileManagerFlexFragment fragment = (FileManagerFlexFragment) target;
        FileHeader current = (FileHeader) fragment.fileManager.name;
        if (item == null || item.path == null || current == null) {
            return;
        }
        FileHeader folder = FileHeader.fromLogin(current.provider, null, item.path);
        folder.loginId = current.loginId;
        fragment.loadFolder(folder, null);
    }

    @Override
    public void onPositiveClick() {
        closeReader();
    }

    @Override
    public void onNegativeClick() {
        closeReader();
    }

    private void closeReader() {
        Object owner = target instanceof app.reader.BookLoadTask ? ((app.reader.BookLoadTask) target).owner : target;
        if (owner instanceof Fragment) {
            Activity activity = ((Fragment) owner).getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onStatus(int pageIndex) {
        EditChapterDialog dialog = (EditChapterDialog) target;
        if (dialog.pageInputLayout != null && dialog.pageInputLayout.getEditText() != null) {
            dialog.pageInputLayout.getEditText().setText(String.valueOf(pageIndex + 1));
        }
        dialog.hideContentPanel();
    }

    // The dialog's grid never enters selection mode (its fragment's flag is false).
    @Override
    public void onScopesChanged(HashSet scopes) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onToggled(boolean dualPanelLayVisible) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onReset() {
    }
}
