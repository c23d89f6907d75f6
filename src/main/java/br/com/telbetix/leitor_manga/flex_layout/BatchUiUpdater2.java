/*
 * Applies one batch-selection UI change to the comic grid fragment, run by BatchCallback either on
 * the UI thread or through the list's post. Id 0 refreshes the selected counter and button states,
 * and every other id leaves selection mode.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;

import java.util.Locale;

public final class BatchUiUpdater2 implements Runnable {
    public final int actionId;
    public final ComicGridFragment fragment;

    public BatchUiUpdater2(ComicGridFragment f, int id) {
        this.actionId = id;
        this.fragment = f;
    }

    @Override
    public final void run() {
        ComicGridFragment f = this.fragment;
        switch (actionId) {
            case 0:
                ((TextView) f.rootView.findViewById(R.id.label_selected_counter)).setText(String.format(Locale.getDefault(), "%d/%d", f.adapter.selected.size(), f.selectedItems.size()));
                // Each button is enabled only while at least one item is selected, so an empty
                // selection disables all four.
                f.rootView.findViewById(R.id.batch_menu_cancel).setEnabled(!f.adapter.selected.isEmpty());
                f.rootView.findViewById(R.id.batch_menu_delete).setEnabled(!f.adapter.selected.isEmpty());
                f.rootView.findViewById(R.id.batch_menu_close).setEnabled(!f.adapter.selected.isEmpty());
                f.rootView.findViewById(R.id.batch_menu_move_up).setEnabled(!f.adapter.selected.isEmpty());
                break;
            // Ids 1, 2, 3 and the default do the same thing; only id 0 differs.
            case 1:
                f.setSelectionMode(false);
                break;
            case 2:
                f.setSelectionMode(false);
                break;
            case 3:
                f.setSelectionMode(false);
                break;
            default:
                f.setSelectionMode(false);
                break;
        }
    }
}
