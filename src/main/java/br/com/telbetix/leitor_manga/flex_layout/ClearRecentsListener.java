/*
 * Empties the recents list when the dialog button is pressed. It deletes every row of the
 * "recents" table, clears the app's in-memory recentComics list, and then refreshes the owner's
 * grid so it redraws from the emptied list.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.DialogInterface;

import app.database.ComicDatabase;
import storage.DatabaseHelper;

import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class ClearRecentsListener implements DialogInterface.OnClickListener {
    public final ComicGridFragment2 owner;

    public ClearRecentsListener(ComicGridFragment2 folderListFragment) {
        this.owner = folderListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComicGridFragment2 folderListFragment = this.owner;
        ((DatabaseHelper) ComicDatabase.getInstance(folderListFragment.activity).recentsHelper).getWritableDatabase().delete("recents", null, null);
        KuroReaderApp instance = KuroReaderApp.getInstance();
        instance.ensureLoaded();
        instance.recentComics.clear();
        folderListFragment.refreshGrid();
    }
}
