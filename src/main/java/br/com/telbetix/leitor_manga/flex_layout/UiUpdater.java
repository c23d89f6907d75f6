/*
 * Applies a selection change to SeriesDetailFragment on the UI thread; LibraryCallback posts or
 * runs it. Kind 0 refreshes the selection counter, and enables the delete, edit, bookmark-favorite
 * and download buttons only while at least one item is selected. Every other kind leaves selection
 * mode.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;

import java.util.Locale;

public final class UiUpdater implements Runnable {
    public final int kind;
    public final SeriesDetailFragment owner;

    public UiUpdater(SeriesDetailFragment seriesDetailFragment, int i) {
        this.kind = i;
        this.owner = seriesDetailFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SeriesDetailFragment seriesDetailFragment = this.owner;
        switch (this.kind) {
            // The counter reads selected over total, so 3 selected out of 20 gives "3/20", with
            // digits formatted for the default locale.
            case 0:
                ((TextView) seriesDetailFragment.rootView.findViewById(R.id.selectItems_text)).setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(seriesDetailFragment.adapter.selectedItems.size()), Integer.valueOf(seriesDetailFragment.adapter.allItems.size())));
                seriesDetailFragment.rootView.findViewById(R.id.deleteItems).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                seriesDetailFragment.rootView.findViewById(R.id.editItems).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                seriesDetailFragment.rootView.findViewById(R.id.bookmarkFavoriteItems).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                seriesDetailFragment.rootView.findViewById(R.id.downloadItems).setEnabled(!seriesDetailFragment.adapter.selectedItems.isEmpty());
                return;
            // Kinds 1, 2 and 3 and the default branch all do the same thing; they match the four
            // dismiss kinds that LibraryCallback maps onto them.
            case 1:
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
