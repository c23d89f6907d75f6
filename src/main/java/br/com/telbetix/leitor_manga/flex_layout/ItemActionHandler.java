/*
 * Handles swipes for two lists. Action 0 removes a comic from the recent list shown by
 * ComicGridFragment2, and any other action removes a bookmark from BookmarkSortDialog. Each swipe
 * first deletes the stored record, then removes the item from the adapter's list and notifies the
 * adapter, then updates the empty-state views. Dragging is disabled.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;

import app.ui2.BookmarkListAdapter;
import app.database.ComicDatabase;
import app.ui6.BookmarkSortDialog;
import app.model.ReadPosition;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

public final class ItemActionHandler extends ItemTouchHelper.Callback {
    /**
     * Selects which fragment type host is cast to in onSwiped; a host of the wrong type throws
     * ClassCastException.
     */
    public final int actionId;
    public final Fragment host;

    public ItemActionHandler(int i, Fragment fragment) {
        this.actionId = i;
        this.host = fragment;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Both action ids return the same movement flags, so only the result of the swipe differs.
        switch (this.actionId) {
            case 0:
                return 2056;
            default:
                return 2056;
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Items are only swiped away, never dragged.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder itemViewHolder, int direction) {
        Fragment fragment = this.host;
        switch (this.actionId) {
            case 0:
                // The holder position indexes the adapter's list directly, so the database row and
                // the list item removed belong to the same comic.
                int absoluteAdapterPosition = itemViewHolder.getPosition();
                ComicGridFragment2 comicGridFragment2 = (ComicGridFragment2) fragment;
                ComicDatabase comicDatabase = comicGridFragment2.app.comicLibrary;
                ComicBookData item = (ComicBookData) comicGridFragment2.adapter.comics.get(absoluteAdapterPosition);
                comicDatabase.getClass();
                // Library comics are matched by id, loose files by their path
                StringBuilder whereClause;
                // The path is quoted with sqlEscapeString, so quotes in file names stay inside the
                // SQL literal; a path containing O'Neil becomes 'O''Neil'.
                if (item.serieId == 0) {
                    whereClause = new StringBuilder("path= ");
                    whereClause.append(DatabaseUtils.sqlEscapeString(item.filepath));
                } else {
                    whereClause = new StringBuilder("lib_id= ");
                    whereClause.append(item.id);
                }
                ((SQLiteDatabase) comicDatabase.recentsWritable).delete("recents", whereClause.toString(), null);
                // The list removal and notifyItemRemoved follow the delete, so the grid animates
                // out the removed cell and the later positions shift down by one.
                comicGridFragment2.adapter.comics.remove(absoluteAdapterPosition);
                comicGridFragment2.adapter.notifyItemRemoved(absoluteAdapterPosition);
                int size = comicGridFragment2.adapter.comics.size();
                comicGridFragment2.showMessage(comicGridFragment2.getResources().getQuantityString(R.plurals.numberOfItemsFound, size, Integer.valueOf(size)));
                // When the last item is gone, the grid gives way to the empty view and the loading
                // indicator is hidden as well.
                if (size == 0) {
                    comicGridFragment2.showMessage("");
                    comicGridFragment2.recyclerView.setVisibility(View.GONE);
                    comicGridFragment2.emptyView.setVisibility(View.VISIBLE);
                    comicGridFragment2.loadingView.setVisibility(View.GONE);
                    return;
                }
                comicGridFragment2.recyclerView.setVisibility(View.VISIBLE);
                comicGridFragment2.emptyView.setVisibility(View.GONE);
                return;
            default:
                // The bookmark is deleted by its chapter value. The same holder position is then
                // used to drop it from the list, and the whole list is rebound with
                // notifyDataSetChanged.
                KuroReaderApp.getInstance().comicLibrary.deleteBookmark(((ReadPosition) ((BookmarkSortDialog) fragment).adapter.bookmarks.get(itemViewHolder.getPosition())).chapter);
                ((BookmarkSortDialog) fragment).adapter.bookmarks.remove(itemViewHolder.getPosition());
                ((BookmarkSortDialog) fragment).adapter.notifyDataSetChanged();
                // The empty view is only ever shown here, never hidden, because a swipe can only
                // shrink the list.
                if (((BookmarkSortDialog) fragment).adapter.bookmarks.size() == 0) {
                    ((BookmarkSortDialog) fragment).emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
