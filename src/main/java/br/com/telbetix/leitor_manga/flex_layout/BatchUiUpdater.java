/*
 * Runnable that applies one deferred change to a ComicListFragment, chosen by its action code;
 * BatchDialogCallback queues it on the UI thread. Code 0 refreshes the selection counter and the
 * batch buttons, and every other code, including those without their own case, just turns
 * selection mode off.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.TextView;

import app.ui2.ComicListAdapter;
import br.com.telbetix.leitor_manga.R;

import java.util.Locale;

public final class BatchUiUpdater implements Runnable {

    public final int action;

    public final ComicListFragment fragment;

    public BatchUiUpdater(ComicListFragment comicListFragment, int action) {
        this.action = action;
        this.fragment = comicListFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        ComicListFragment comicListFragment = this.fragment;
        switch (action) {
            case 0:
                TextView textView = (TextView) comicListFragment.rootView.findViewById(R.id.selectedItemTextView);
                Locale locale = Locale.getDefault();
                ComicListAdapter comicListAdapter = comicListFragment.adapter;
                // The total here is adapter.items, whereas BatchActionListener divides by the
                // fragment's allItems.
                textView.setText(String.format(locale, "%d/%d", Integer.valueOf(comicListAdapter.selectedItems.size()), Integer.valueOf(comicListAdapter.items.size())));
                ComicListAdapter comicListAdapter2 = comicListFragment.adapter;
                // Each of the four batch buttons is enabled only while the selection is non-empty,
                // the same rule as BatchActionListener's invert case.
                comicListFragment.rootView.findViewById(R.id.ic_encrypt_folder).setEnabled(!comicListAdapter2.selectedItems.isEmpty());
                comicListFragment.rootView.findViewById(R.id.ic_export_pdf_selected).setEnabled(!comicListAdapter2.selectedItems.isEmpty());
                comicListFragment.rootView.findViewById(R.id.ic_rename_selected).setEnabled(!comicListAdapter2.selectedItems.isEmpty());
                comicListFragment.rootView.findViewById(R.id.select_sharing_options).setEnabled(!comicListAdapter2.selectedItems.isEmpty());
                return;
            case 1:
                comicListFragment.setSelectionMode(false);
                return;
            case 2:
                comicListFragment.setSelectionMode(false);
                return;
            case 3:
                comicListFragment.setSelectionMode(false);
                return;
            default:
                comicListFragment.setSelectionMode(false);
                return;
        }
    }
}
