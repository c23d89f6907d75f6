package listeners;

import java.util.ArrayList;

import app.bookmark.ParcelRecord;
import app.comic.holder.CheckableHolder;
import app.reader.menu.ComicAdapter;
import app.ui.SetupAdapter;
import app.ui3.CheckItemChangeListener;
import app.ui6.ComicSelectionDialog;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * A row of a checkable collection list was checked or unchecked. Kind 2: the collection list of
 * ComicSelectionDialog (SetupAdapter); the record joins or leaves the dialog's selectedComics, which
 * CollectionUpdateThread reads on confirm.
 * Kind 3: the collection list of ComicBookListFragment (ComicAdapter viewType 2, source = the ids of the
 * collections holding the comic, thumbnailLoader = the comic); the comic joins or leaves the collection
 * at once.
 */
public final class CheckedChangeListener implements CheckItemChangeListener {
    public final int kind;
    public final Object adapter;
    public final ParcelRecord record;
    public final CheckableHolder holder;

    public CheckedChangeListener(SetupAdapter adapter, ParcelRecord record, CheckableHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.record = record;
        this.holder = holder;
    }

    public CheckedChangeListener(ComicAdapter adapter, ParcelRecord record, CheckableHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.record = record;
        this.holder = holder;
    }

    @Override
    public final void onCheckChanged(boolean checked) {
        switch (kind) {
            case 3: {
                ComicAdapter comicAdapter = (ComicAdapter) adapter;
                ArrayList collectionIds = (ArrayList) comicAdapter.source;
                ComicBookData comic = (ComicBookData) comicAdapter.thumbnailLoader;
                Integer collectionId = Integer.valueOf(record.index);
                if (checked) {
                    if (!collectionIds.contains(collectionId)) {
                        collectionIds.add(collectionId);
                        KuroReaderApp.getInstance().comicLibrary.insertCollectionBook(record.index, comic.id);
                    }
                } else if (collectionIds.remove(collectionId)) {
                    KuroReaderApp.getInstance().comicLibrary.deleteCollectionBook(record.index, comic.id);
                }
                holder.iconView.setImageResource(checked ? 2131230975 : 2131230976);
                return;
            }
            default:
                ArrayList selected = ((ComicSelectionDialog) ((SetupAdapter) adapter).host).selectedComics;
                if (checked) {
                    if (!selected.contains(record)) {
                        selected.add(record);
                    }
                } else {
                    selected.remove(record);
                }
                holder.iconView.setImageResource(checked ? 2131230975 : 2131230976);
                return;
        }
    }
}
