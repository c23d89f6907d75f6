/*
 * Relays dialog events from a series detail screen back to its SeriesDetailFragment2, turning each
 * event into a SelectionUpdateRunnable. A selection change always posts code 0 to the fragment's
 * view, so the counter and buttons refresh on the UI thread. A dismissal runs, on the UI thread, a
 * runnable whose code comes from the action code set at construction.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.library.ActionCallback;
import app.ui3.DismissCallback;

public final class BatchDialogCallback2 implements DismissCallback, ActionCallback {
    public final int action;
    public final SeriesDetailFragment2 fragment;

    public BatchDialogCallback2(SeriesDetailFragment2 seriesDetailFragment, int n) {
        action = n;
        fragment = seriesDetailFragment;
    }

    @Override
    public void onSelectionChanged() {
        SeriesDetailFragment2 seriesDetailFragment = this.fragment;
        seriesDetailFragment.getView().post(new SelectionUpdateRunnable(seriesDetailFragment, 0));
    }

    @Override
    public void onDismissed() {
        SeriesDetailFragment2 seriesDetailFragment = this.fragment;
        // Maps dialog codes to runnable codes: 0 to 1, 1 to 3, 2 to 2, and anything else to 4. In
        // SelectionUpdateRunnable, codes 1 through 4 all just turn selection mode off.
        switch (action) {
            case 0:
                seriesDetailFragment.activity.runOnUiThread(new SelectionUpdateRunnable(seriesDetailFragment, 1));
                return;
            case 1:
                seriesDetailFragment.activity.runOnUiThread(new SelectionUpdateRunnable(seriesDetailFragment, 3));
                return;
            case 2:
                seriesDetailFragment.activity.runOnUiThread(new SelectionUpdateRunnable(seriesDetailFragment, 2));
                return;
            default:
                seriesDetailFragment.activity.runOnUiThread(new SelectionUpdateRunnable(seriesDetailFragment, 4));
                return;
        }
    }
}
