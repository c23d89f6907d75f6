/*
 * Menu entry that opens a delete dialog on the current foreground activity under the tag
 * batch_delete. With batch set, the comic is wrapped in a one-item list for
 * ComicSelectionFragment. Otherwise the file entry is wrapped in a one-item list for
 * FileActionFragment with mode 1.
 */
package app.reader.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.comic.model.FileHeader;
import app.download2.ForegroundActivityTracker;
import app.smb.connect.MultiPurposeHelper;
import app.ui3.BaseDialogFragment;
import app.ui6.ComicSelectionFragment;
import app.ui6.FileActionFragment;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.ArrayList;
import java.util.Collections;

public final class DeleteItem extends MenuItemView {

    public final ComicBookData comic;
    public final FileHeader entry;
    /**
     * Chosen at construction and read on each click to pick between the comic-level dialog and the
     * single-file dialog.
     */
    public final boolean batch;

    public DeleteItem(ViewGroup root, ComicBookData comic, FileHeader entry, MultiPurposeHelper helper, boolean batch
            ) {
        super(root.getContext());
        this.comic = comic;
        this.entry = entry;
        this.batch = batch;
        this.helper = helper;

        iconRes = R.drawable.ic_delete_36dp;
        titleRes = R.string.menu_delete;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);

        Activity act = ForegroundActivityTracker.getInstance().getCurrentActivity();
        // The cast needs the foreground activity to be a FragmentActivity.
        FragmentManager hostDialog = ((FragmentActivity) act).getSupportFragmentManager();
        ArrayList<ComicBookData> batchAction = new ArrayList<>(Collections.singletonList(comic));
        ArrayList<FileHeader> fileAction = null;
        BaseDialogFragment fragment;
        if (batch) {
            fragment = ComicSelectionFragment.newInstance(batchAction);
        } else {
            // With no file entry the click ends here, after the base handling has already run, and
            // no dialog is shown.
            if (entry == null) return;
            fileAction = new ArrayList<>(Collections.singletonList(entry));
            fragment = FileActionFragment.newInstance(fileAction, 1);
        }
        fragment.show(hostDialog, "batch_delete");
    }

}
