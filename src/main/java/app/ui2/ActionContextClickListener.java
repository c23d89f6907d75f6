/*
 * Routes a context click on a list item to the owning adapter's listener, with kind picking the
 * types. Kind 0 treats the owner as a ComicListAdapter and forwards the ComicItem with its
 * holder's adapter position. Every other kind treats the owner as a PageAdapter and forwards the
 * FileHeader.
 */
package app.ui2;

import android.view.View;

import app.comic.holder.ComicGridHolder;
import app.comic.holder.ComicItemHolder;
import app.comic.model.FileHeader;
import app.comic.ComicItem;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;

public final class ActionContextClickListener implements View.OnContextClickListener {
    public final int kind;
    public final BaseAdapter owner;
    public final Object item;
    public final ItemViewHolder holder;

    public ActionContextClickListener(BaseAdapter owner, Object item, ItemViewHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final boolean onContextClick(View view) {
        switch (kind) {
            case 0: {
                ComicListAdapter adapter = (ComicListAdapter) owner;
                // While the listener reports favorite mode enabled, the click is dropped. True is
                // still returned, so the event counts as consumed either way.
                if (!adapter.listener.isFavoriteEnabled()) {
                    ComicListener listener = adapter.listener;
                    int position = ((ComicItemHolder) holder).getAdapterPosition();
                    listener.onItemClick(view, (ComicItem) item, position);
                }
                return true;
            }
            default: {
                ItemCallback callback = ((PageAdapter) owner).listener;
                ((ComicGridHolder) holder).getLayoutPosition();
                callback.onItemClick(view, (FileHeader) item);
                return true;
            }
        }
    }
}
