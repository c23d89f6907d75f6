/*
 * Carries out, on a worker thread, the collection edits started from ComicSelectionDialog. Mode 0
 * adds each of the dialog's comics to every selected collection, skipping collections that already
 * hold that comic. Any other mode removes each comic from the dialog's collectionId, then posts a
 * SwitchRunnable with the comic list to each SeriesDetailFragment. Both modes post a
 * DelayedScrollTask to the UI thread after each comic and dismiss the dialog at the end.
 */
package app.ui6;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.bookmark.ParcelRecord;
import app.dispatch.SwitchRunnable;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;

import app.scroll.DelayedScrollTask;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUpdateThread extends Thread {
	public final int mode;
	public final ComicSelectionDialog owner;

	public CollectionUpdateThread(ComicSelectionDialog owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			ComicSelectionDialog dialog = owner;
			int j = dialog.comics.size();
            for (int i = 0; i != j; i++) { 
				ComicBookData bookData = (ComicBookData) dialog.comics.get(i);
				// This list is checked against each selected record's index, so it holds the
				// collection ids that already contain this comic. When it is empty, the comic goes
				// into every selected collection without checks.
				ArrayList list2 = KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(bookData.id);

				if (list2.size() == 0) {
					for (ParcelRecord record : (ArrayList<ParcelRecord>) dialog.selectedComics) {
						KuroReaderApp.getInstance().comicLibrary.insertCollectionBook(record.index, bookData.id);
					}
				}
				else {
					for (ParcelRecord parcelable : (ArrayList<ParcelRecord>) dialog.selectedComics) {
						if (!list2.contains(parcelable.index)) {
							KuroReaderApp.getInstance().comicLibrary.insertCollectionBook(parcelable.index, bookData.id);
						}
					}
				}
				// After each comic a task is posted with i+2, so three comics post 2, 3 and 4.
				// Once the dialog has no activity the posting is skipped, but the database work on
				// the remaining comics goes on.
				if (dialog.getActivity()!=null) dialog.requireActivity().runOnUiThread(new DelayedScrollTask(i+2, 11, dialog));
			}
			dialog.dismiss();
			break;
		default:
			ComicSelectionDialog dialog2 = owner;
			FragmentManager FH = dialog2.getActivity().getSupportFragmentManager();
			int k = dialog2.comics.size();
            for (int i = 0; i != k; i++) { 
				ComicBookData bookData = (ComicBookData) dialog2.comics.get(i);
				// Each comic is removed only from the single collection whose id the dialog
				// received.
				KuroReaderApp.getInstance().comicLibrary.deleteCollectionBook(dialog2.collectionId, bookData.id);
				if (dialog2.getActivity()!=null) dialog2.requireActivity().runOnUiThread(new DelayedScrollTask(i+2, 11, dialog2));
			}
			if (FH!=null){
				// Only fragments of type SeriesDetailFragment are updated, each through its own
				// activity field; a fragment whose activity field is null is skipped.
				for (Fragment FS : FH.getFragments()){
					if (FS instanceof SeriesDetailFragment){
						SeriesDetailFragment SF = (SeriesDetailFragment) FS;
						ArrayList list = dialog2.comics;
						Activity activity = SF.activity;
						if (activity != null) {
							activity.runOnUiThread(new SwitchRunnable(SF, list, 19, false));
						}
					}
				}
			}
			dialog2.dismiss();
			break;
		}
	}
}
