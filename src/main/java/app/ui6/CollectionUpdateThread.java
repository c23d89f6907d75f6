package app.ui6;

import android.app.Activity;

import androidx.fragment.app.M_2;
import androidx.fragment.app.v_2;

import app.bookmark.ParcelRecord;
import app.dispatch.SwitchRunnable;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;

import tasks.DelayedScrollTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the main thread. Mode 0 adds every comic to every selected collection; any other mode
 * removes every comic from collectionId.
 */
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
				ArrayList list2 = KuroReaderApp.getInstance().comicLibrary.getComicCollectionIds(bookData.id);

				// A comic in no collection is added to all selected ones directly. Otherwise,
				// collections that already contain it are skipped so it is not added twice.
				if (list2.size() == 0) {
					for (ParcelRecord record : (ArrayList<ParcelRecord>) dialog.selectedComics) {
						KuroReaderApp.getInstance().comicLibrary.addComicToCollection(record.index, bookData.id);
					}
				}
				else {
					for (ParcelRecord parcelable : (ArrayList<ParcelRecord>) dialog.selectedComics) {
						if (!list2.contains(parcelable.index)) {
							KuroReaderApp.getInstance().comicLibrary.addComicToCollection(parcelable.index, bookData.id);
						}
					}
				}
				if (dialog.i()!=null) dialog.Q().runOnUiThread(new DelayedScrollTask(i+2, 11, dialog));
			}
			dialog.b0(false, false);
			break;
		default:
			ComicSelectionDialog dialog2 = owner;
			M_2 FH = dialog2.i().v();
			int k = dialog2.comics.size();
            for (int i = 0; i != k; i++) { 
				ComicBookData bookData = (ComicBookData) dialog2.comics.get(i);
				KuroReaderApp.getInstance().comicLibrary.removeComicFromCollection(dialog2.collectionId, bookData.id);
				if (dialog2.i()!=null) dialog2.Q().runOnUiThread(new DelayedScrollTask(i+2, 11, dialog2));
			}
			// After removal, each SeriesDetailFragment receives the removed comics on its
			// activity's UI thread. A fragment with no activity is skipped.
			if (FH!=null){
				for (v_2 FS : (List<v_2>) FH.c.k()){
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
			dialog2.b0(false, false);
			break;
		}
	}
}
