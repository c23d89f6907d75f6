/*
 * Reacts to the reading-state spinner on a comic's detail screen. A chosen state rewrites the
 * comic's dates and page counters, saves them to the library database and to the app's copy, and
 * broadcasts a book-list update. Position 0 is not a state: it sends the spinner back to the
 * stored reading filter. A one-element flag array shared with the caller can swallow the next
 * selection.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import broadcast.LocalBroadcaster;
import app.library.LibraryAction;

public final class ReadingFilterSelectionListener implements AdapterView.OnItemSelectedListener {
    public final boolean[] skipNextSelection;
    public final Spinner spinner;
    public final ComicDetailFragment fragment;

    public ReadingFilterSelectionListener(ComicDetailFragment comicDetailFragment, Spinner spinner, boolean[] z) {
        this.fragment = comicDetailFragment;
        this.spinner = spinner;
        this.skipNextSelection = z;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        ComicDetailFragment fragment = this.fragment;
        // Position 0 restores the stored reading filter selection
        if (i == 0) {
            // Defaults to 1 when unset. If this differs from the current position, the spinner
            // reports a new selection to this listener.
            int readFilter = ((SharedPreferences) fragment.app.settings.prefs).getInt("lib_reading_filter", 1);
            this.spinner.setSelection(readFilter);
            return;
        }
        boolean[] skipNextSelection = this.skipNextSelection;
        // Checked only after position 0, so a pending skip survives a reset to the stored filter.
        if (skipNextSelection[0]) {
            skipNextSelection[0] = false;
            return;
        }
        if (i != 1) {
            // Position 2 marks the comic as started: savedPage becomes at least 1 and maxPage
            // equals it. For example, savedPage 0 becomes 1 with maxPage 1.
            if (i == 2) {
                fragment.comicData.lastRead = System.currentTimeMillis() / 1000;
                ComicBookData comicBookData = fragment.comicData;
                comicBookData.savedPage = Math.max(1, comicBookData.savedPage);
                ComicBookData comicBookData2 = fragment.comicData;
                comicBookData2.maxPage = comicBookData2.savedPage;
            } else if (i == 3) {
                fragment.comicData.lastRead = System.currentTimeMillis() / 1000;
                ComicBookData comicBookData3 = fragment.comicData;
                comicBookData3.savedPage = Math.max(1, comicBookData3.savedPage);
                ComicBookData comicBookData4 = fragment.comicData;
                comicBookData4.maxPage = comicBookData4.numPages;
            }
        } else {
            // Position 1 resets to unread: both timestamps become now in epoch seconds and both
            // page counters become 0. Positions above 3 change no field but are still saved and
            // broadcast.
            fragment.comicData.addDate = System.currentTimeMillis() / 1000;
            fragment.comicData.lastRead = System.currentTimeMillis() / 1000;
            ComicBookData comicBookData5 = fragment.comicData;
            comicBookData5.savedPage = 0;
            comicBookData5.maxPage = 0;
        }
        KuroReaderApp.getInstance().comicLibrary.updateComicReading(fragment.comicData.id, fragment.comicData.lastRead, fragment.comicData.addDate, fragment.comicData.savedPage, fragment.comicData.maxPage);
        KuroReaderApp.getInstance().updateComic(fragment.comicData);

        Intent localIntent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
        localIntent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
        LocalBroadcaster.getInstance(fragment.hostActivity).send(localIntent);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
