/*
 * Handles clicks on the comic list's batch toolbar, with the action code fixed at construction
 * choosing what a click does. Select-all and invert change the adapter's selectedItems and then
 * sync the toolbar, where the four batch buttons follow the selection and a counter shows selected
 * over total. Four codes open a dialog on the current selection and attach a BatchDialogCallback,
 * whose own code picks the BatchUiUpdater that ends selection mode once the dialog is dismissed.
 * The rest leave selection mode, go back, or open the customization popup.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.widget.TextView;

import app.ui2.ComicListAdapter;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.RadioChoiceDialog;
import app.ui6.DeleteComicsDialog;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import app.ui3.BaseDialogFragment;
import app.comic.holder.ComicItemHolder;

import java.util.ArrayList;
import java.util.Locale;

public final class BatchActionListener implements View.OnClickListener {

    public final int action;

    public final ComicListFragment fragment;

    public BatchActionListener(ComicListFragment comicListFragment, int action) {
        this.action = action;
        this.fragment = comicListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ComicListFragment comicListFragment = this.fragment;
        switch (this.action) {
            case 0:
                comicListFragment.adapter.selectAll();
                // After select-all the buttons are enabled without checking the selection, and the
                // counter that follows divides the selection size by the fragment's allItems.
                comicListFragment.rootView.findViewById(R.id.ic_encrypt_folder).setEnabled(true);
                comicListFragment.rootView.findViewById(R.id.ic_export_pdf_selected).setEnabled(true);
                comicListFragment.rootView.findViewById(R.id.ic_rename_selected).setEnabled(true);
                comicListFragment.rootView.findViewById(R.id.select_sharing_options).setEnabled(true);
                ((TextView) comicListFragment.rootView.findViewById(R.id.selectedItemTextView)).setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(comicListFragment.adapter.selectedItems.size()), Integer.valueOf(comicListFragment.allItems.size())));
                return;
            case 1: {
                // Invert the selection of the shown items
                ComicListAdapter comicListAdapter = comicListFragment.adapter;
                // The comics' rows follow the subfolders' rows: the loop walks the comics' positions.
                int firstComic = comicListAdapter.items.size() - comicListAdapter.pendingItems.size();
                // With 10 rows and 7 comics, firstComic is 3, so positions 3 to 9 read
                // pendingItems 0 to 6.
                for (int i = firstComic; i < comicListAdapter.items.size(); i++) {
                    ComicBookData data = (ComicBookData) comicListAdapter.pendingItems.get(i - firstComic);
                    ArrayList selected = comicListAdapter.selectedItems;
                    boolean wasSelected;
                    // remove returns true when the comic was already selected, so one call both
                    // tests and drops it; otherwise the comic is added.
                    if (!selected.remove(data)) {
                        selected.add(data);
                        wasSelected = false;
                    } else {
                        wasSelected = true;
                    }
                    // Only rows currently bound have a holder; for off-screen rows this is null
                    // and their icon is left to the next bind, while the selection itself has
                    // still changed.
                    ComicItemHolder holder = (ComicItemHolder) comicListAdapter.recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        // The icon is swapped directly instead of notifying the adapter, using one
                        // drawable id for a row just deselected and the other for one just
                        // selected.
                        holder.statusIcon.setImageResource(wasSelected ? 2131230976 : 2131230977);
                    }
                }
                // Unlike select-all, invert can empty the selection, so each button follows
                // whether anything is left selected.
                comicListFragment.rootView.findViewById(R.id.ic_encrypt_folder).setEnabled(!comicListFragment.adapter.selectedItems.isEmpty());
                comicListFragment.rootView.findViewById(R.id.ic_export_pdf_selected).setEnabled(!comicListFragment.adapter.selectedItems.isEmpty());
                comicListFragment.rootView.findViewById(R.id.ic_rename_selected).setEnabled(!comicListFragment.adapter.selectedItems.isEmpty());
                comicListFragment.rootView.findViewById(R.id.select_sharing_options).setEnabled(!comicListFragment.adapter.selectedItems.isEmpty());
                ((TextView) comicListFragment.rootView.findViewById(R.id.selectedItemTextView)).setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(comicListFragment.adapter.selectedItems.size()), Integer.valueOf(comicListFragment.allItems.size())));
                return;
            }
            case 2: {
                // Cases 2 to 5 hand the adapter's live selectedItems list to the dialog; their
                // callback codes are 1, 2, 0 and 3 in turn, and each of these leads to
                // BatchUiUpdater turning selection mode off.
                BaseDialogFragment dialog = ComicSelectionFragment.newInstance(comicListFragment.adapter.selectedItems);
                dialog.dismissListener = new BatchDialogCallback(comicListFragment, 1);
                dialog.show(comicListFragment.getParentFragmentManager(), "batch_delete");
                return;
            }
            case 3: {
                BaseDialogFragment dialog = ComicSelectionDialog.newInstance(comicListFragment.adapter.selectedItems, false, null);
                dialog.dismissListener = new BatchDialogCallback(comicListFragment, 2);
                dialog.show(comicListFragment.getParentFragmentManager(), "batch_collection");
                return;
            }
            case 4: {
                BaseDialogFragment dialog = RadioChoiceDialog.newInstance(comicListFragment.adapter.selectedItems);
                dialog.dismissListener = new BatchDialogCallback(comicListFragment, 0);
                dialog.show(comicListFragment.getParentFragmentManager(), "batch_set_status");
                return;
            }
            case 5: {
                BaseDialogFragment dialog = DeleteComicsDialog.newInstance(comicListFragment.adapter.selectedItems, false);
                dialog.dismissListener = new BatchDialogCallback(comicListFragment, 3);
                dialog.show(comicListFragment.getParentFragmentManager(), "batch_favorite");
                return;
            }
            case 6:
                // Leave selection mode
                comicListFragment.rootView.findViewById(2131361865).setVisibility(View.GONE);
                comicListFragment.setSelectionMode(false);
                // The selection is emptied before notifyDataSetChanged so that the rebound rows
                // find nothing selected.
                comicListFragment.adapter.selectedItems.clear();
                comicListFragment.adapter.notifyDataSetChanged();
                return;
            case 7:
                comicListFragment.activity.onBackPressed();
                return;
            // Codes above 7 open LibraryCustomizationPopup with mode 2.
            default:
                new LibraryCustomizationPopup(comicListFragment.activity, 2).show();
                return;
        }
    }
}
