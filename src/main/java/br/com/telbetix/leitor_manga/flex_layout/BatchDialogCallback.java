/*
 * Receives a dialog's selection and dismissal events and forwards each to the UI thread as a
 * BatchUiUpdater.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.library.ActionCallback;
import app.ui3.DismissCallback;

public final class BatchDialogCallback implements DismissCallback, ActionCallback {

    public final int action;

    public final ComicListFragment fragment;

    public BatchDialogCallback(ComicListFragment comicListFragment, int action) {
        this.action = action;
        this.fragment = comicListFragment;
    }

    @Override // callbacks.ActionCallback
    public final void onSelectionChanged() {
        ComicListFragment comicListFragment = this.fragment;
        comicListFragment.recyclerView.post(new BatchUiUpdater(comicListFragment, 0));
    }

    @Override // app.ui3.DismissCallback
    public final void onDismissed() {
        int action = this.action;
        ComicListFragment comicListFragment = this.fragment;
        // Maps this callback's code to an updater code (0 to 3, 1 to 1, 2 to 2, anything else to
        // 4); each of those updater codes turns selection mode off.
        switch (action) {
            case 0:
                comicListFragment.activity.runOnUiThread(new BatchUiUpdater(comicListFragment, 3));
                return;
            case 1:
                comicListFragment.activity.runOnUiThread(new BatchUiUpdater(comicListFragment, 1));
                return;
            case 2:
                comicListFragment.activity.runOnUiThread(new BatchUiUpdater(comicListFragment, 2));
                return;
            default:
                comicListFragment.activity.runOnUiThread(new BatchUiUpdater(comicListFragment, 4));
                return;
        }
    }
}
