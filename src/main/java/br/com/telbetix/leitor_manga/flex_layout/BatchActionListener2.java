/*
 * Dispatches clicks on a mode number to the batch actions of a SeriesDetailFragment's current
 * selection. Modes 0, 5 and 6 work directly on the owner's adapter, views or back stack. Modes 1
 * to 4 open a dialog built from the adapter's selected items and attach a LibraryCallback with a
 * different code for each dialog. Any other mode opens a LibraryCustomizationPopup.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.widget.TextView;

import app.bookmark.ParcelRecord;
import app.ui3.BaseDialogFragment;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.DeleteComicsDialog;
import app.ui6.RadioChoiceDialog;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Locale;

public final class BatchActionListener2 implements View.OnClickListener {
    /**
     * Set at construction and never changed. Values outside 0 to 6, including negative ones, go to
     * the default branch.
     */
    public final int mode;
    public final SeriesDetailFragment owner;

    public BatchActionListener2(SeriesDetailFragment seriesDetailFragment, int i) {
        this.mode = i;
        this.owner = seriesDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        boolean z = true;
        SeriesDetailFragment owner = this.owner;
        switch (mode) {
            case 0:
                // After everything is selected, the four batch buttons are enabled and the counter
                // shows selected over total; for example, 12 selected out of 12 gives "12/12".
                owner.adapter.selectAll();
                owner.rootView.findViewById(2131362878).setEnabled(true);
                owner.rootView.findViewById(2131362880).setEnabled(true);
                owner.rootView.findViewById(2131362876).setEnabled(true);
                owner.rootView.findViewById(2131362898).setEnabled(true);
                ((TextView) owner.rootView.findViewById(2131363278)).setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(owner.adapter.selectedItems.size()), Integer.valueOf(owner.adapter.comics.size())));
                return;
            case 1: {
                BaseDialogFragment dialogFragment = ComicSelectionFragment.newInstance(owner.adapter.selectedItems);
                dialogFragment.dismissListener = new LibraryCallback(owner, 1);
                dialogFragment.show2(owner.getParentFragmentManager(), "batch_delete");
                return;
            }
            case 2: {
                ParcelRecord collection = null;
                // Only a collection view passes its collection to the dialog
                if (owner.icon == 2131230965) {
                    collection = KuroReaderApp.getInstance().comicLibrary.getCollection(owner.series);
                }
                // z tells the dialog whether a collection was found. It is true only when the
                // owner's icon matched and getCollection returned non-null.
                if (collection == null) {
                    z = false;
                }
                BaseDialogFragment dialogFragment = ComicSelectionDialog.newInstance(owner.adapter.selectedItems, z, collection);
                dialogFragment.dismissListener = new LibraryCallback(owner, 3);
                dialogFragment.show2(owner.getParentFragmentManager(), "batch_collection");
                return;
            }
            case 3: {
                BaseDialogFragment dialogFragment = RadioChoiceDialog.newInstance(owner.adapter.selectedItems);
                dialogFragment.dismissListener = new LibraryCallback(owner, 0);
                dialogFragment.show2(owner.getParentFragmentManager(), "batch_set_status");
                return;
            }
            case 4: {
                BaseDialogFragment dialogFragment = DeleteComicsDialog.newInstance(owner.adapter.selectedItems, false);
                dialogFragment.dismissListener = new LibraryCallback(owner, 2);
                dialogFragment.show2(owner.getParentFragmentManager(), "batch_favorite");
                return;
            }
            case 5:
                owner.rootView.findViewById(2131361865).setVisibility(View.GONE);
                owner.setSelectionMode(false);
                // The selection is cleared before notifyDataSetChanged, so the rebound rows no
                // longer appear selected.
                owner.adapter.selectedItems.clear();
                owner.adapter.notifyDataSetChanged();
                return;
            case 6:
                owner.activity.getSupportFragmentManager().popBackStack();
                return;
            default:
                // Reached for every mode other than 0 to 6.
                new LibraryCustomizationPopup(owner.activity, 2).show();
                return;
        }
    }
}
