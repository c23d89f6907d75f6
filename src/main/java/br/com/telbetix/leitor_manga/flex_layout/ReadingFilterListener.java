/*
 * Reacts to the library's reading-filter spinner: a real choice is saved in shared preferences,
 * the library adapter's items are rebuilt by ComicListAdapter6.filterLibraryBooks, and the list is
 * scrolled to the top and redrawn. Choosing the first entry instead puts the spinner back on the
 * saved filter.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.ui2.ComicListAdapter6;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

public final class ReadingFilterListener implements AdapterView.OnItemSelectedListener {

    public final LibraryFlexFragment fragment;

    public final Spinner spinner;

    public ReadingFilterListener(LibraryFlexFragment libraryFragment, Spinner spinner) {
        this.fragment = libraryFragment;
        this.spinner = spinner;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        LibraryFlexFragment libraryFragment = this.fragment;
        if (position == 0) {
            // The first entry is not a filter: restore the stored one
            libraryFragment.selectionMode = 0;
            // This method stores only nonzero positions and the default is 1, so the restored
            // selection re-enters this method through the real-filter branch below.
            this.spinner.setSelection(((SharedPreferences) libraryFragment.app.settings.preferences).getInt("lib_reading_filter", 1));
            return;
        }
        libraryFragment.selectionMode = 2;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) libraryFragment.app.settings.editor;
        editor.putInt("lib_reading_filter", position).apply();
        editor.commit();
        ComicListAdapter6 libraryAdapter = (ComicListAdapter6) libraryFragment.adapter;
        libraryAdapter.items = ComicListAdapter6.filterLibraryBooks();
        int size = libraryAdapter.items.size();
        KuroReaderApp kuroReaderApp = KuroReaderApp.getInstance();
        kuroReaderApp.ensureLoaded();
        boolean hasComics = !kuroReaderApp.comics.isEmpty();
        // The empty-result message shows only when the filter leaves 0 items yet the library has
        // comics; with no comics at all it stays hidden.
        libraryFragment.rootView.findViewById(R.id.librarymessage).setVisibility((size != 0 || !hasComics) ? View.GONE : View.VISIBLE);
        libraryFragment.recyclerView.scrollToPosition(0);
        libraryFragment.adapter.notifyDataSetChanged();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView parent) {
    }
}
