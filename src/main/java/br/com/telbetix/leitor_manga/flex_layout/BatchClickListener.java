/*
 * Handles clicks on the comic grid's batch-selection toolbar, with actionId choosing the action.
 * The actions are going back, opening the customization popup, selecting all, opening one of four
 * dialogs over the adapter's selection, or closing batch mode. Each dialog gets a BatchCallback as
 * its dismiss listener, so closing it runs a BatchUiUpdater2 that leaves selection mode. All
 * branches work on state held by the fragment: its activity, adapter selection and root view.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.widget.TextView;

import app.ui3.BaseDialogFragment;
import app.ui6.ComicSelectionFragment;
import app.ui6.ComicSelectionDialog;
import app.ui6.RadioChoiceDialog;
import app.ui6.DeleteComicsDialog;

import br.com.telbetix.leitor_manga.R;

import java.util.Locale;

public final class BatchClickListener implements View.OnClickListener {
    public final int actionId;
    public final ComicGridFragment fragment;

    public BatchClickListener(ComicGridFragment f, int id) {
        this.actionId = id;
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        ComicGridFragment f = this.fragment;
        switch (actionId) {
            case 0:
                f.activity.onBackPressed();
                break;
            case 1:
                new LibraryCustomizationPopup(f.activity, 2).show();
                break;
            case 2:
                f.adapter.selectAll();
                // After select-all the four buttons are enabled without checking the selection
                // size, unlike BatchUiUpdater2 id 0. The counter shows selected size over
                // f.selectedItems size, as "5/20".
                f.rootView.findViewById(R.id.batch_menu_cancel).setEnabled(true);
                f.rootView.findViewById(R.id.batch_menu_delete).setEnabled(true);
                f.rootView.findViewById(R.id.batch_menu_close).setEnabled(true);
                f.rootView.findViewById(R.id.batch_menu_move_up).setEnabled(true);
                ((TextView) f.rootView.findViewById(R.id.label_selected_counter)).setText(String.format(Locale.getDefault(), "%d/%d", f.adapter.selected.size(), f.selectedItems.size()));
                break;
            case 3:
                BaseDialogFragment ch = ComicSelectionFragment.newInstance(f.adapter.selected);
                // Each dialog gets a different dismiss id; this one (2) becomes updater id 3.
                ch.dismissListener = new BatchCallback(f, 2);
                ch.show2(f.getFragmentManager(), "batch_delete");
                break;
            case 4:
                BaseDialogFragment col = ComicSelectionDialog.newInstance(f.adapter.selected, false, null);
                col.dismissListener = new BatchCallback(f, 0);
                col.show2(f.getFragmentManager(), "batch_collection");
                break;
            case 5:
                BaseDialogFragment ch1 = RadioChoiceDialog.newInstance(f.adapter.selected);
                ch1.dismissListener = new BatchCallback(f, 3);
                ch1.show2(f.getFragmentManager(), "batch_set_status");
                break;
            case 6:
                BaseDialogFragment ch2 = DeleteComicsDialog.newInstance(f.adapter.selected, false);
                ch2.dismissListener = new BatchCallback(f, 1);
                ch2.show2(f.getFragmentManager(), "batch_favorite");
                break;
            default:
                // Ids above 6 close batch mode. The menu is hidden, selection mode ends and the
                // selection is cleared, and every item is rebound so rows reflect the empty
                // selection.
                f.rootView.findViewById(R.id.batch_menu_layout).setVisibility(View.GONE);
                f.setSelectionMode(false);
                f.adapter.selected.clear();
                f.adapter.notifyDataSetChanged();
                break;
        }
    }
}
