/*
 * Toggles the no-books message after a library filter finishes with i results, reading the library
 * only after ensureLoaded.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.widget.Filter;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

public final class FilterResultListener implements Filter.FilterListener {
    public final InputTextWatcher owner;

    public FilterResultListener(InputTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onFilterComplete(int i) {
        LibraryFlexFragment libraryFlexFragment = (LibraryFlexFragment) this.owner.target;
        KuroReaderApp instance = KuroReaderApp.getInstance();
        instance.ensureLoaded();
        boolean hasComics = !instance.comics.isEmpty();
        View view = libraryFlexFragment.rootView;
        View findViewById = view.findViewById(R.id.noBooksLayout);
        // 0 is View.VISIBLE and 8 is View.GONE; e.g. 0 results with 40 comics shows the message,
        // while any results or an empty library hide it.
        int visibility = 0;
        if (i != 0 || !hasComics) {
            visibility = 8;
        }
        findViewById.setVisibility(visibility);
    }
}
