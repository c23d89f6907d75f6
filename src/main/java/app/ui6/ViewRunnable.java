/*
 * Refreshes a fragment's list on whatever thread runs it. Kind 0 casts the target to
 * SeriesDetailFragment and notifies its adapter. Any other kind casts it to LibraryFlexFragment,
 * turns on the favorite filter of its ComicListAdapter6 and then notifies.
 */
package app.ui6;

import androidx.fragment.app.Fragment;

import app.ui2.ComicListAdapter6;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;

public final class ViewRunnable implements Runnable {
	public final int kind;
	public final Fragment target;
	
	public ViewRunnable(int kind, Fragment target) {
		this.kind = kind;
		this.target = target;
	}
	
    @Override
    public final void run() {
		switch (kind) {
		case 0:
			((SeriesDetailFragment) target).adapter.notifyDataSetChanged();
			break;

		default:
			final LibraryFlexFragment lff = (LibraryFlexFragment) target;
			((ComicListAdapter6) lff.adapter).applyFavoriteFilter(true);
			// The notify comes after the filter is switched on, so the redraw shows the filtered
			// data.
			lff.adapter.notifyDataSetChanged();
			break;
		}
	}
}
