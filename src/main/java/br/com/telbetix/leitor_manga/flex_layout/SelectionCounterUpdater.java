/*
 * Runnable that acts on a LibraryFlexFragment by mode. Mode 0 refreshes the selection bar from the
 * ComicListAdapter6 adapter: it shows the selected count over the total, such as 3/20, and enables
 * the mark-category, filter, move-to-top and category buttons only while at least one item is
 * selected. Modes 1, 2, 3 and any other value all turn search mode off.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.TextView;

import app.ui2.ComicListAdapter6;

import br.com.telbetix.leitor_manga.R;

import java.util.Locale;

public final class SelectionCounterUpdater implements Runnable {
    public final int mode;
    public final LibraryFlexFragment fragment;

    public SelectionCounterUpdater(LibraryFlexFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        LibraryFlexFragment fragment = this.fragment;
        switch (mode) {
            // The counter is formatted with the default locale, so its digits follow the user's
            // number format.
            case 0:
                ((TextView) fragment.rootView.findViewById(R.id.selected_count_text)).setText(String.format(Locale.getDefault(), "%d/%d", ((ComicListAdapter6) fragment.adapter).selectedItems.size(), ((ComicListAdapter6) fragment.adapter).items.size()));
                // With an empty selection all four buttons are disabled, since no batch action has
                // a target.
                fragment.rootView.findViewById(R.id.lib_mode_action_mark_category).setEnabled(!((ComicListAdapter6) fragment.adapter).selectedItems.isEmpty());
                fragment.rootView.findViewById(R.id.lib_mode_action_filter).setEnabled(!((ComicListAdapter6) fragment.adapter).selectedItems.isEmpty());
                fragment.rootView.findViewById(R.id.lib_mode_action_move_top).setEnabled(!((ComicListAdapter6) fragment.adapter).selectedItems.isEmpty());
                fragment.rootView.findViewById(R.id.lib_mode_action_category).setEnabled(!((ComicListAdapter6) fragment.adapter).selectedItems.isEmpty());
                break;
            case 1:
                fragment.setSearchMode(false);
                break;
            case 2:
                fragment.setSearchMode(false);
                break;
            case 3:
                fragment.setSearchMode(false);
                break;
            default:
                fragment.setSearchMode(false);
                break;
        }
    }
}
