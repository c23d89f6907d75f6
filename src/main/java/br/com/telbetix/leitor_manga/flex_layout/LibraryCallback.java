/*
 * Turns selection and dismiss events into UiUpdater tasks for SeriesDetailFragment. A selection
 * change posts UiUpdater kind 0 on the RecyclerView to refresh the selection counter and buttons.
 * A dismissal runs UiUpdater kind 1, 2, 3 or 4 on the UI thread, for this callback's kind 0, 1, 2
 * or any other value; each of those kinds leaves selection mode.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.library.ActionCallback;
import app.ui3.DismissCallback;

public final class LibraryCallback implements DismissCallback, ActionCallback {
    public final int kind;
    public final SeriesDetailFragment owner;

    public LibraryCallback(SeriesDetailFragment seriesDetailFragment, int i) {
        this.kind = i;
        this.owner = seriesDetailFragment;
    }

    @Override // actions.ActionCallback
    public void onSelectionChanged() {
        this.owner.recyclerView.post(new UiUpdater(this.owner, 0));
    }

    @Override // app.ui3.DismissCallback
    public void onDismissed() {
        switch (this.kind) {
            case 0:
                this.owner.activity.runOnUiThread(new UiUpdater(this.owner, 1));
                return;
            case 1:
                this.owner.activity.runOnUiThread(new UiUpdater(this.owner, 2));
                return;
            case 2:
                this.owner.activity.runOnUiThread(new UiUpdater(this.owner, 3));
                return;
            default:
                this.owner.activity.runOnUiThread(new UiUpdater(this.owner, 4));
                return;
        }
    }
}
