/*
 * Handles clicks on the batch-selection bar of a series detail screen, with one listener per
 * button and the action code chosen at construction deciding what the click does. Clicks read and
 * change the adapter's selectedItems and comics lists directly, then refresh the four batch
 * buttons and the "selected/total" counter. Codes 5, 6, 7 and any code above 7 open a dialog over
 * the current selection and attach a BatchDialogCallback2. When that dialog is dismissed, the
 * callback makes the fragment leave selection mode.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.widget.TextView;

import app.bookmark.ParcelRecord;
import app.comic.holder.ComicBookHolder;
import app.ui2.ComicListAdapter5;
import app.ui3.BaseDialogFragment;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.DeleteComicsDialog;
import app.ui6.RadioChoiceDialog;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.ArrayList;
import java.util.Locale;

public final class BatchMenuClickListener implements View.OnClickListener {
    public final int action;
    public final SeriesDetailFragment2 fragment;

    public BatchMenuClickListener(SeriesDetailFragment2 seriesDetailFragment, int n) {
        action = n;
        fragment = seriesDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        SeriesDetailFragment2 fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.showBatchStatusPopup();
                return;
            case 1:
                // The bar is hidden and selection mode turned off before the selection is cleared,
                // and then the visible rows are refreshed so their selection state is drawn again.
                fragment.rootView.findViewById(2131361865).setVisibility(View.GONE);
                fragment.setSelectionMode(false);
                fragment.adapter.selectedItems.clear();
                fragment.adapter.refreshVisibleItems();
                return;
            case 2:
                new LibraryCustomizationPopup(fragment.activity, 2).show();
                return;
            case 3:
                // After selectAll the selection cannot be empty, so the four buttons are enabled
                // without a check. The counter then reads total/total, for example "12/12".
                fragment.adapter.selectAll();
                fragment.rootView.findViewById(2131362878).setEnabled(true);
                fragment.rootView.findViewById(2131362880).setEnabled(true);
                fragment.rootView.findViewById(2131362876).setEnabled(true);
                fragment.rootView.findViewById(2131362898).setEnabled(true);
                ((TextView) fragment.rootView.findViewById(2131363278))
                        .setText(String.format(Locale.getDefault(), "%d/%d",
                        Integer.valueOf(fragment.adapter.selectedItems.size()),
                        Integer.valueOf(fragment.adapter.comics.size())));
                return;
            case 4:
                {
                    // Inverts the selection of every comic in the list
                    ComicListAdapter5 listAdapter = fragment.adapter;
                    // Iterating by index keeps i equal to the adapter position, so the matching
                    // row holder can be looked up in the same pass.
                    for (int i = 0; i < listAdapter.comics.size(); i++) {
                        ComicBookData data = (ComicBookData) listAdapter.comics.get(i);
                        ArrayList selectedComics = listAdapter.selectedItems;
                        boolean removed;
                        // remove returns false when the comic was not selected, and then it is
                        // added instead; removed records the new state for the icon. For example,
                        // with comics A, B and C and only A selected, the loop leaves B and C
                        // selected.
                        if (!selectedComics.remove(data)) {
                            selectedComics.add(data);
                            removed = false;
                        } else {
                            removed = true;
                        }
                        // Only rows that are currently laid out have a holder; for other positions
                        // this returns null and the icon update is skipped.
                        ComicBookHolder holder = (ComicBookHolder) listAdapter.recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            // One drawable marks a deselected row and the other a selected row,
                            // chosen by the state the loop just set.
                            holder.iconView.setImageResource(removed ? 2131230976 : 2131230977);
                        }
                    }
                    // The buttons follow whether anything is still selected, because inverting a
                    // full selection empties it. With all 3 of 3 selected, the inversion leaves 0,
                    // so all four buttons are disabled and the counter reads "0/3".
                    fragment.rootView.findViewById(2131362878).setEnabled(!fragment.adapter.selectedItems.isEmpty());
                    fragment.rootView.findViewById(2131362880).setEnabled(!fragment.adapter.selectedItems.isEmpty());
                    fragment.rootView.findViewById(2131362876).setEnabled(!fragment.adapter.selectedItems.isEmpty());
                    fragment.rootView.findViewById(2131362898).setEnabled(!fragment.adapter.selectedItems.isEmpty());
                    ((TextView) fragment.rootView.findViewById(2131363278))
                            .setText(String.format(Locale.getDefault(), "%d/%d",
                            Integer.valueOf(fragment.adapter.selectedItems.size()),
                            Integer.valueOf(fragment.adapter.comics.size())));
                    return;
                }
            case 5:
                {
                    // Dismissal code 1 leads to SelectionUpdateRunnable code 3, which turns
                    // selection mode off.
                    BaseDialogFragment dialog = ComicSelectionFragment.newInstance(fragment.adapter.selectedItems);
                    dialog.dismissListener = new BatchDialogCallback2(fragment, 1);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_delete");
                    return;
                }
            case 6:
                {
                    ParcelRecord category;
                    // The series' collection is looked up only when the fragment's icon matches
                    // this drawable. Otherwise null is passed and the flag is false, so the dialog
                    // gets no preset collection.
                    if (fragment.icon == 2131230965) {
                        category = KuroReaderApp.getInstance().comicLibrary.getCollection(fragment.series);
                    } else {
                        category = null;
                    }
                    BaseDialogFragment dialog = ComicSelectionDialog.newInstance(fragment.adapter.selectedItems,
                            category != null, category);
                    // Dismissal code 3 falls into the default branch of BatchDialogCallback2,
                    // which gives runnable code 4.
                    dialog.dismissListener = new BatchDialogCallback2(fragment, 3);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_collection");
                    return;
                }
            case 7:
                {
                    BaseDialogFragment dialog = RadioChoiceDialog.newInstance(fragment.adapter.selectedItems);
                    // Dismissal code 0 maps to runnable code 1.
                    dialog.dismissListener = new BatchDialogCallback2(fragment, 0);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_set_status");
                    return;
                }
            default:
                {
                    // Reached by code 8 and by any other code not handled above. The false flag is
                    // fixed here, while the library screen's version derives it from
                    // selectionMode.
                    BaseDialogFragment dialog = DeleteComicsDialog.newInstance(fragment.adapter.selectedItems, false);
                    // Dismissal code 2 maps to runnable code 2.
                    dialog.dismissListener = new BatchDialogCallback2(fragment, 2);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_favorite");
                    return;
                }
        }
    }
}
