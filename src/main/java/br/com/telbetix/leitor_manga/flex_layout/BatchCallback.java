/*
 * Routes batch-dialog events back to the comic grid: each dismiss posts a BatchUiUpdater2 to the
 * UI thread, and each selection change posts a counter refresh to the comic list. The actionId set
 * by BatchClickListener picks the updater.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.library.ActionCallback;
import app.ui3.DismissCallback;

public final class BatchCallback implements DismissCallback, ActionCallback {
    public final int actionId;
    public final ComicGridFragment fragment;

    public BatchCallback(ComicGridFragment f, int id) {
        this.actionId = id;
        this.fragment = f;
    }

    @Override
    public void onDismissed() {
        ComicGridFragment f = this.fragment;
        // Dismiss ids map to updater ids 0→1, 1→4, 2→3 and anything else →2. BatchUiUpdater2
        // leaves selection mode for each of those updater ids.
        switch (actionId) {
            case 0:
                f.activity.runOnUiThread(new BatchUiUpdater2(f, 1));
                break;
            case 1:
                f.activity.runOnUiThread(new BatchUiUpdater2(f, 4));
                break;
            case 2:
                f.activity.runOnUiThread(new BatchUiUpdater2(f, 3));
                break;
            default:
                f.activity.runOnUiThread(new BatchUiUpdater2(f, 2));
                break;
        }
    }

    @Override
    public void onSelectionChanged() {
        ComicGridFragment f = this.fragment;
        // Posting through the list view queues the refresh on the UI thread behind pending
        // messages instead of running it inline.
        f.comicList.post(new BatchUiUpdater2(f, 0));
    }
}
