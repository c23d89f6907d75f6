/*
 * Receives thumbnail load results for a list cell and applies them only if the cell is still at
 * the position it had when the load began. Kind 0 serves ComicListAdapter cells with a
 * ComicItemHolder cover view. Other kinds serve PageThumbnailAdapter cells with a PosterHolder
 * image view. getBounds reports the current size of the target view. The two load callbacks
 * compare the holder's adapter position with the inherited field a before touching the view.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import app.comic.holder.ComicItemHolder;
import app.comic.holder.PosterHolder;
import br.com.telbetix.leitor_manga.R;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;

public final class ThumbnailTarget3 extends app.imageloader.LoadTarget {
    public final int kind;
    public final BaseAdapter owner;
    public final ItemViewHolder holder;

    public ThumbnailTarget3(BaseAdapter owner, ItemViewHolder holder, View view, ItemViewHolder holder2, int kind) {
        // The superclass receives holder, while the field keeps holder2, which supplies the view
        // measured in getBounds().
        super(holder, view);
        this.kind = kind;
        this.owner = owner;
        this.holder = holder2;
    }

    @Override
    public final Rect getBounds() {
        switch (kind) {
            case 0: {
                ComicItemHolder comicHolder = (ComicItemHolder) holder;
                try {
                    // The view's current size is used as is, so a view not yet laid out gives a 0
                    // by 0 rectangle.
                    int fullWidth = comicHolder.coverView.getWidth();
                    int fullHeight = comicHolder.coverView.getHeight();
                    ComicListAdapter adapter = (ComicListAdapter) owner;
                    int width = fullWidth;
                    int height = fullHeight;
                    if (width == 0) {
                        width = fullWidth;
                        adapter.getClass();
                    }
                    if (height == 0) {
                        adapter.getClass();
                        height = fullHeight;
                    }
                    return new Rect(0, 0, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            default: {
                PosterHolder posterHolder = (PosterHolder) holder;
                try {
                    int fullWidth = posterHolder.imageView.getWidth();
                    int fullHeight = posterHolder.imageView.getHeight();
                    PageThumbnailAdapter adapter = (PageThumbnailAdapter) owner;
                    int width = fullWidth;
                    int height = fullHeight;
                    if (width == 0) {
                        width = fullWidth;
                        adapter.getClass();
                    }
                    if (height == 0) {
                        adapter.getClass();
                        height = fullHeight;
                    }
                    return new Rect(0, 0, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }

    @Override
    public final void onLoadFailed() {
        switch (kind) {
            case 0: {
                ItemViewHolder itemHolder = (ItemViewHolder) this.b;
                // On failure, a cell still at the same position gets the blocked icon, and a cell
                // that was reused for another item is left alone.
                if (itemHolder.getAdapterPosition() == a) {
                    ((ComicItemHolder) itemHolder).coverView.setImageResource(R.drawable.baseline_block_24);
                    return;
                }
                return;
            }
            default: {
                ItemViewHolder itemHolder = (ItemViewHolder) this.b;
                if (itemHolder.getAdapterPosition() == a) {
                    ((PosterHolder) itemHolder).imageView.setImageResource(R.drawable.baseline_block_24);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onResourceReady(Bitmap bitmap) {
        switch (kind) {
            case 0: {
                ItemViewHolder itemHolder = (ItemViewHolder) this.b;
                // A bitmap that arrives after the cell moved to another position is recycled at
                // once, since no view will show it.
                if (itemHolder.getAdapterPosition() == a) {
                    ((ComicItemHolder) itemHolder).coverView.setImageBitmap(bitmap);
                    return;
                } else {
                    bitmap.recycle();
                    return;
                }
            }
            default: {
                ItemViewHolder itemHolder = (ItemViewHolder) this.b;
                // Same position check as kind 0, applied to the poster image view. A stale result
                // is recycled rather than drawn.
                if (itemHolder.getAdapterPosition() == a) {
                    ((PosterHolder) itemHolder).imageView.setImageBitmap(bitmap);
                    return;
                } else {
                    bitmap.recycle();
                    return;
                }
            }
        }
    }
}
