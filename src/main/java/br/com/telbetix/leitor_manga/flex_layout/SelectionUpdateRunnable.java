/*
 * Applies UI updates to a series detail fragment, mostly posted by BatchDialogCallback2. Code 0
 * rewrites the "selected/total" counter from the adapter's selectedItems and comics lists. It also
 * enables the four batch buttons only while something is selected. Every other code turns
 * selection mode off.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.TextView;

import java.util.Locale;

public final class SelectionUpdateRunnable implements Runnable {
    public final int action;
    public final SeriesDetailFragment2 fragment;

    public SelectionUpdateRunnable(SeriesDetailFragment2 seriesDetailFragment, int n) {
        action = n;
        fragment = seriesDetailFragment;
    }

    @Override
    public final void run() {
        SeriesDetailFragment2 seriesDetailFragment = this.fragment;
        switch (action) {
            case 0:
                ((TextView) seriesDetailFragment.rootView.findViewById(2131363278))
                        .setText(String.format(Locale.getDefault(), "%d/%d",
                        Integer.valueOf(seriesDetailFragment.adapter.selectedItems.size()),
                        Integer.valueOf(seriesDetailFragment.adapter.comics.size())));
                // With 2 of 10 comics selected, the label reads "2/10" and all four buttons are
                // enabled. With 0 selected, the label reads "0/10" and all four are disabled.
                seriesDetailFragment.rootView.findViewById(2131362878).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                seriesDetailFragment.rootView.findViewById(2131362880).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                seriesDetailFragment.rootView.findViewById(2131362876).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                seriesDetailFragment.rootView.findViewById(2131362898).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                return;
            case 1:
                // Codes 1, 2, 3 and any other non-zero code all take this same step.
                seriesDetailFragment.setSelectionMode(false);
                return;
            case 2:
                seriesDetailFragment.setSelectionMode(false);
                return;
            case 3:
                seriesDetailFragment.setSelectionMode(false);
                return;
            default:
                seriesDetailFragment.setSelectionMode(false);
                return;
        }
    }
}
