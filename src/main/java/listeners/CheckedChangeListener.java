package listeners;

import java.util.ArrayList;

import app.bookmark.ParcelRecord;
import app.comic.holder.CheckableHolder;
import app.ui.SetupAdapter;
import app.ui3.CheckItemChangeListener;
import app.ui6.ComicSelectionDialog;

/**
 * A row of a checkable collection list was checked or unchecked. Kind 2: the collection list of
 * ComicSelectionDialog (SetupAdapter); the record joins or leaves the dialog's selectedComics, which
 * CollectionUpdateThread reads on confirm.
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

    @Override
    public final void onCheckChanged(boolean checked) {
        switch (kind) {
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
