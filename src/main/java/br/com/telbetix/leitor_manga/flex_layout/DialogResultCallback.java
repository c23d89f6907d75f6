/*
 * Adapts a LibraryFlexFragment to four listener roles: pull-to-refresh, selection change, dialog
 * dismissal and folder change. A selection change posts SelectionCounterUpdater code 0 to the
 * recycler view. A dismissal runs an updater on the UI thread, with a code mapped from the action
 * code. A refresh opens the fragment's update dialog. A folder change reloads the library only
 * when the enabled scan folders differ from the stored library folders.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.library.ActionCallback;
import app.reader2.PageInfo;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.ui3.DismissCallback;

public final class DialogResultCallback implements SwipeRefreshLayout.OnRefreshListener, ActionCallback, DismissCallback {
    public final int action;
    public final LibraryFlexFragment fragment;

    public DialogResultCallback(LibraryFlexFragment libraryFlexFragment, int n) {
        action = n;
        fragment = libraryFlexFragment;
    }

    @Override
    public void onSelectionChanged() {
        LibraryFlexFragment libraryFlexFragment = this.fragment;
        // Posting to the recycler view puts the counter update on the UI thread's queue instead of
        // running it inside the dialog's callback.
        libraryFlexFragment.recyclerView.post(new SelectionCounterUpdater(libraryFlexFragment, 0));
    }

    // Reloads the library when the scanned folders changed
    public void onFoldersChanged() {
        // Every action code takes the same steps here. MainMenuClickListener gives folder pickers
        // code 5 or 7, and both reach this method the same way.
        switch (action) {
            case 5:
                {
                    LibraryFlexFragment libraryFlexFragment = this.fragment;
                    // When the enabled folders are unchanged, nothing reloads. When they differ,
                    // the app's comics are loaded first, then the fragment's content is rebuilt,
                    // and finally the recent comics are reloaded.
                    if (!PageInfo.sameEnabledPages(libraryFlexFragment.app.scanFolders, com.google.android.gms.internal.auth.n_2.getLibraryFolders())) {
                        libraryFlexFragment.app.loadComics();
                        libraryFlexFragment.reloadContent();
                        libraryFlexFragment.app.loadRecentComics();
                    }
                    return;
                }
            default:
                {
                    LibraryFlexFragment libraryFlexFragment = this.fragment;
                    if (!PageInfo.sameEnabledPages(libraryFlexFragment.app.scanFolders, com.google.android.gms.internal.auth.n_2.getLibraryFolders())) {
                        libraryFlexFragment.app.loadComics();
                        libraryFlexFragment.reloadContent();
                        libraryFlexFragment.app.loadRecentComics();
                    }
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        fragment.showUpdateDialog();
    }

    @Override
    public void onDismissed() {
        // Maps dismissal codes to updater codes: 2 to 2, 3 to 1, 4 to 3, and any other code to 4.
        // MainMenuClickListener uses 2 for "batch_delete", 3 for "batch_favorite", 4 for
        // "batch_collection" and 6 for "batch_set_status", so 6 lands on 4.
        switch (action) {
            case 2:
                {
                    LibraryFlexFragment libraryFlexFragment = this.fragment;
                    libraryFlexFragment.activity.runOnUiThread(new SelectionCounterUpdater(libraryFlexFragment, 2));
                    return;
                }
            case 3:
                {
                    LibraryFlexFragment libraryFlexFragment = this.fragment;
                    libraryFlexFragment.activity.runOnUiThread(new SelectionCounterUpdater(libraryFlexFragment, 1));
                    return;
                }
            case 4:
                {
                    LibraryFlexFragment libraryFlexFragment = this.fragment;
                    libraryFlexFragment.activity.runOnUiThread(new SelectionCounterUpdater(libraryFlexFragment, 3));
                    return;
                }
            default:
                {
                    LibraryFlexFragment libraryFlexFragment = this.fragment;
                    libraryFlexFragment.activity.runOnUiThread(new SelectionCounterUpdater(libraryFlexFragment, 4));
                    return;
                }
        }
    }
}
