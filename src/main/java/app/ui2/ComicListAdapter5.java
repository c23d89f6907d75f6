/*
 * Feeds comic cards to a RecyclerView and keeps a multi-selection set for them. Each full bind
 * fills the card's text fields from the comic and enqueues a cover thumbnail on a ThumbnailPool
 * configured in the constructor; recycling unbinds the cover view, and detaching releases the
 * pool. Partial binds with payload 1000 or 1002 refresh only part of a row, and scheduleLoad
 * triggers the 1000 path when the prefs show a badge or progress. selectAll and clearSelection
 * change selectedItems, then repaint icons only on rows that are currently attached.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.comic.holder.ComicBookHolder;
import app.dispatch.SwitchRunnable;
import app.download2.ComicSelectionView;
import app.image.codec.StreamImageDecoder;
import app.library.ActionCallback;
import app.prefs.LibraryCardPrefs;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequestBuilder;
import app.imageloader.ThumbnailRequest;

public final class ComicListAdapter5 extends BaseAdapter {
    /**
     * This is the backing list for count, ids and lookup, and removeComics changes it in place;
     * because items and allItems start as this same object, removals show through them as well.
     */
    public final ArrayList comics;
    /** The same list as comics (the series screens read it under these names). */
    public ArrayList items;
    public ArrayList allItems;
    public RecyclerView recyclerView;
    public final ThumbnailPool imageLoader;
    public ActionCallback selectionListener;
    public final LibraryCardPrefs actionState;
    /**
     * Holds ComicBookData objects; contains and remove match them with equals.
     */
    public final ArrayList selectedItems = new ArrayList();
    public int position = 0;
    /**
     * -1 means no index is selected, and clearSelection resets it to that value.
     */
    public int selectedIndex = -1;
    /**
     * While this is null, bind and attach leave the divider and selection icon untouched.
     */
    public ThumbnailCallback selectionMode;

    public ComicListAdapter5(ArrayList comics, Activity activity) {
        this.comics = comics;
        this.items = comics;
        this.allItems = comics;
        // One prefs instance, built with true, is shared by every holder that onCreateViewHolder
        // makes.
        this.actionState = new LibraryCardPrefs(true);
        int cardWidth = Utils.dpToPx(activity, 200);
        ThumbnailRequestBuilder optionsBuilder = ThumbnailRequestBuilder.newBuilder();
        optionsBuilder.threadCount = 4;
        optionsBuilder.poolSize = 4;
        optionsBuilder.width = cardWidth;
        // Height is 1.5 times the card width, truncated to int; a width of 525 px gives 787.
        // RGB_565 stores two bytes per pixel and has no alpha.
        optionsBuilder.height = (int) (cardWidth * 1.5);
        optionsBuilder.config = Bitmap.Config.RGB_565;
        this.imageLoader = optionsBuilder.build();
    }

    @Override
    public final int getItemCount() {
        return this.comics.size();
    }

    @Override
    public final long getItemId(int i) {
        // Row ids come from the comic's id field, not from its position.
        return getItem(i).id;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Attaching restarts the loader's executors, which pairs with the release done on detach.
        if (this.imageLoader != null) {
            this.imageLoader.ensureExecutors();
        }
        // Posted, so it runs from the RecyclerView's message queue after this method returns.
        this.recyclerView.post(new SwitchRunnable(this, recyclerView, 13, false));
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ComicBookHolder comicHolder = (ComicBookHolder) holder;
        // The old bitmap is cleared first, so a reused holder does not show the previous comic
        // while the new cover loads.
        comicHolder.coverView.setImageBitmap(null);
        ComicBookData comic = getItem(position);
        comicHolder.bindFilename(comic);
        comicHolder.bindSeries(comic);
        comicHolder.bindAuthor(comic);
        comicHolder.bindVolume(comic);
        comicHolder.bindPageCount(comic);
        comicHolder.bindAlternateName(comic);
        if (comicHolder.extraView != null) {
            comicHolder.extraView.setVisibility(comic.isHD ? View.VISIBLE : View.GONE);
        }
        comicHolder.bindBadge(comic);
        comicHolder.animateProgress(comic);
        comicHolder.applyBackground();

        // Each full bind builds a new request aimed at this holder's cover view and stores it on
        // the holder, where onViewRecycled can reach it.
        ThumbnailTarget2 target = new ThumbnailTarget2(this, comicHolder, comicHolder.coverView, 0);
        ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.imageLoader);
        options.setComic(comic);
        options.target = target;
        comicHolder.thumbnailRequest = options.build();
        comicHolder.thumbnailRequest.enqueue();
        // The divider and selection icon are set only when both dividerView and selectionMode
        // exist, and the icon is set only in favorite mode, with one id for selected comics and
        // another for the rest.
        if (comicHolder.dividerView != null && this.selectionMode != null) {
            comicHolder.dividerView.setVisibility(this.selectionMode.isFavoriteEnabled() ? View.VISIBLE : View.GONE);
            if (this.selectionMode.isFavoriteEnabled()) {
                comicHolder.iconView.setImageResource(this.selectedItems.contains(comic) ? 2131230977 : 2131230976);
            }
        }
        // A new ComicSelectionView wraps the row root on every full bind, and its listener carries
        // this adapter, the comic, the bound position and the holder.
        ComicSelectionView view = new ComicSelectionView(comicHolder.root);
        view.listener = new StreamImageDecoder(this, comic, position, comicHolder, 2);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position, List payloads) {
        ComicBookHolder comicHolder = (ComicBookHolder) holder;
        // Only the first payload is checked: 1000 starts a ViewPostThread for the row, 1002
        // rebinds text, badge and progress without reloading the cover, and any other value does
        // nothing. An empty payload list falls through to a full bind.
        if (!payloads.isEmpty()) {
            if (payloads.get(0).equals(1000)) {
                ComicBookData comic = getItem(position);
                new ViewPostThread(comicHolder, comic, 0).start();
                return;
            }
            if (payloads.get(0).equals(1002)) {
                ComicBookData comic2 = getItem(position);
                comicHolder.bindFilename(comic2);
                comicHolder.bindSeries(comic2);
                comicHolder.bindAuthor(comic2);
                comicHolder.bindVolume(comic2);
                comicHolder.bindPageCount(comic2);
                comicHolder.bindAlternateName(comic2);
                comicHolder.bindBadge(comic2);
                comicHolder.animateProgress(comic2);
                comicHolder.applyBackground();
                return;
            }
            return;
        }
        onBindViewHolder(comicHolder, position);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComicBookHolder(ComicBookHolder.inflateLayout(parent, this.actionState), this.actionState);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Pending requests are recycled before the pool is released, and the shared view pool is
        // cleared so its holders are not reused.
        this.imageLoader.recycleRequests();
        this.imageLoader.release();
        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    /**
     * Does nothing when selectionMode or dividerView is null, as in the bind code.
     */
    @Override
    public final void onViewAttachedToWindow(ItemViewHolder holder) {
        ComicBookHolder comicHolder = (ComicBookHolder) holder;
        if (comicHolder.dividerView != null && this.selectionMode != null) {
            comicHolder.dividerView.setVisibility(this.selectionMode.isFavoriteEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        ComicBookHolder comicHolder = (ComicBookHolder) holder;
        if (comicHolder.thumbnailRequest != null) {
            // The cover view is unbound from its request before the bitmap is cleared.
            comicHolder.thumbnailRequest.clearView(comicHolder.coverView);
        }
        comicHolder.coverView.setImageBitmap(null);
    }

    public final ComicBookData getItem(int i) {
        return (ComicBookData) this.comics.get(i);
    }

    public final void removeComics(ArrayList comicsToRemove) {
        // The index is read before removal, so notifyItemRemoved gets the comic's old position;
        // comics not found in the list are skipped.
        for (ComicBookData comic : (ArrayList<ComicBookData>) comicsToRemove) {
            if (this.comics.contains(comic)) {
                int index = this.comics.indexOf(comic);
                this.comics.remove(comic);
                notifyItemRemoved(index);
            }
        }
    }

    public final void selectAll() {
        this.selectedItems.clear();
        // Every comic is selected even when no RecyclerView is attached; only the icon repaint
        // below needs one.
        this.selectedItems.addAll(this.comics);
        if (this.recyclerView == null) {
            return;
        }
        int itemCount = this.comics.size();
        // The loop runs to the item count but reads children by index, and getChildAt returns null
        // past the attached rows, so those rows are skipped and pick up their icon on their next
        // bind.
        for (int i = 0; i < itemCount; i++) {
            if (this.recyclerView.getChildAt(i) != null) {
                ComicBookHolder holder = (ComicBookHolder) this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(i));
                if (holder != null) {
                    holder.iconView.setImageResource(2131230977);
                }
            }
        }
    }

    public final void clearSelection() {
        this.selectedItems.clear();
        // The selected index is reset together with the set.
        this.selectedIndex = -1;
        if (this.recyclerView == null) {
            return;
        }
        int itemCount = this.comics.size();
        for (int i = 0; i < itemCount; i++) {
            if (this.recyclerView.getChildAt(i) != null) {
                ComicBookHolder holder = (ComicBookHolder) this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(i));
                if (holder != null) {
                    // Each attached row is repainted: in favorite mode it shows the icon id used
                    // for unselected comics, and otherwise the icon is cleared.
                    holder.dividerView.setVisibility(this.selectionMode.isFavoriteEnabled() ? View.VISIBLE : View.GONE);
                    if (this.selectionMode.isFavoriteEnabled()) {
                        holder.iconView.setImageResource(2131230976);
                    } else {
                        holder.iconView.setImageDrawable(null);
                    }
                }
            }
        }
    }

    public final void scheduleLoad(int i) {
        // A change with payload 1000 is posted for the single position only when a badge, progress
        // bar or progress text is shown.
        if (this.actionState.showBadge() || this.actionState.showProgress() || this.actionState.showProgressText()) {
            notifyItemRangeChanged(i, 1, 1000);
        }
    }

    public final void refreshVisibleItems() {
        // Prefs are reloaded with false, then visible rows are rebound in place rather than
        // notified, so covers are not requested again. recyclerView is read without a null check,
        // so this must run while the adapter is attached.
        this.actionState.loadSettings(false);
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager is handled, and rows whose holder reports position -1 are
            // skipped.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View firstView = layoutManager.getChildAt(i);
                if (firstView != null) {
                    ComicBookHolder holder = (ComicBookHolder) this.recyclerView.getChildViewHolder(firstView);
                    if (holder != null) {
                        int position = holder.getPosition();
                        if (position != -1) {
                            ComicBookData comic = getItem(position);
                            holder.bindFilename(comic);
                            holder.bindSeries(comic);
                            holder.bindAuthor(comic);
                            holder.bindVolume(comic);
                            holder.bindPageCount(comic);
                            holder.bindAlternateName(comic);
                            holder.bindBadge(comic);
                            holder.animateProgress(comic);
                            holder.applyBackground();
                        }
                    }
                }
            }
        }
    }

    /** Redraws every row (after a comic's cover changed). */
    public final void notifyChanged() {
        notifyDataSetChanged();
    }
}
