/*
 * Maps the name cover_transit to the cover view of the list item at position for a shared-element
 * transition. kind selects both the type of source and the list: 0 an ActionCallback's
 * ComicGridFragment, 1 a MultiPurposeHelper's ComicListFragment, otherwise a
 * FileManagerServiceReceiver's file list.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.comic.holder.ComicItemHolder;
import app.comic.holder.ComicGridHolder;
import app.smb.connect.MultiPurposeHelper;
import app.dispatch.BackgroundTask;
import app.callback.ActionCallback;
import recycler.ItemViewHolder;

import java.util.Map;

public final class TransitCoverMapper extends BackgroundTask {
    public final Object source;
    public final int kind;
    public final int position;

    public TransitCoverMapper(int position, int kind, Object source) {
        super(0);
        this.kind = kind;
        this.source = source;
        this.position = position;
    }

    @Override
    public final void onMapSharedElements(Map map) {
        switch (this.kind) {
            case 0: {
                // findViewHolderForAdapterPosition returns null when the item is not laid out;
                // then, or for another holder type, the map is left as it was.
                ItemViewHolder holder = (ItemViewHolder) ((ComicGridFragment) ((ActionCallback) this.source).fragment).comicList.findViewHolderForAdapterPosition(this.position);
                if (holder instanceof ComicItemHolder) {
                    map.clear();
                    map.put("cover_transit", ((ComicItemHolder) holder).coverView);
                    return;
                }
                return;
            }
            case 1: {
                ItemViewHolder holder = (ItemViewHolder) ((ComicListFragment) ((MultiPurposeHelper) this.source).value).recyclerView.findViewHolderForAdapterPosition(this.position);
                if (holder instanceof ComicItemHolder) {
                    map.clear();
                    map.put("cover_transit", ((ComicItemHolder) holder).coverView);
                    return;
                }
                return;
            }
            default: {
                ItemViewHolder holder = (ItemViewHolder) ((FileManagerServiceReceiver) this.source).fragment.fileList.findViewHolderForAdapterPosition(this.position);
                // Here the map is cleared before the type check, so without a ComicGridHolder no
                // element is shared.
                map.clear();
                if (holder instanceof ComicGridHolder) {
                    map.put("cover_transit", ((ComicGridHolder) holder).coverView);
                    return;
                }
                return;
            }
        }
    }
}
