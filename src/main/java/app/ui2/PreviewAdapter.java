/*
 * Binds one thumbnail cell per page of the comic, each loaded through its own request from the
 * thumbnail pool built in the constructor, and cleared from its view on rebind and recycle. Every
 * cell carries its position as its view tag, and this one adapter is the click and long-click
 * listener of all cells, reading the tag back to know the page. Selection state lives in selected
 * and selectionMode; a change rebinds the touched cells through notify calls so the check icon,
 * overlay and checked state follow it.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.ComicReader;
import app.comic.holder.CheckableItemHolder;
import app.drivesync.ui.SyncListener;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.HashSet;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import holders.ValueWrapper;

/**
 * The contents grid of a comic (ComicContentFragment, shown by FragmentScreen): one thumbnail per
 * page with its number. A tap reports the page to listener.onStatus(index). A long press, when
 * the fragment behind callback allows it, starts selection mode; in selection mode taps toggle
 * pages in selected and listener.onScopesChanged(selected) is told. currentPage (one-based, -1 for
 * none) is the page the reader shows; it is highlighted.
 */
public final class PreviewAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    // Overlay of a selected page (0x55000000), the same as the select-all action uses.
    public static final int SELECTED_OVERLAY = 1426063360;

    public final ComicReader comic;
    public final Context context;
    /**
     * One-based page the reader shows; bind highlights position currentPage - 1, so currentPage 5
     * highlights position 4, the cell labelled 5.
     */
    public final int currentPage;
    public boolean highResolution;
    public int thumbnailSize;
    /**
     * Volatile, so each bind and the detach read the pool last written, even when it was written
     * on another thread.
     */
    public volatile ThumbnailPool thumbnailPool;
    public RecyclerView recyclerView;
    // Width of the list in pixels, used to size thumbnails that are not laid out yet.
    public int listWidth;
    /**
     * Raw set of Integer positions, toggled by taps in selection mode and passed as is to
     * listener.onScopesChanged.
     */
    public final HashSet selected = new HashSet();
    public boolean selectionMode;
    public SyncListener listener;
    public ValueWrapper callback;

    public PreviewAdapter(ComicReader comic, Context context, int currentPage) {
        this.comic = comic;
        this.context = context;
        this.currentPage = currentPage;
        this.highResolution = KuroReaderApp.getInstance().settings.getBoolean("pages_preview_high_resolution", true);
        this.thumbnailSize = Utils.dpToPx(context, 80);
        // Thumbnails are 80dp wide and 1.5 times as tall; a width of 200px gives a height of
        // 300px, the cast dropping any fraction.
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.forReader(comic);
        // The same pool ClickDispatcher kind 6 builds when the quality toggle changes.
        builder.poolSize = 16;
        builder.width = thumbnailSize;
        builder.height = (int) (thumbnailSize * 1.5);
        builder.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = builder.build();
    }

    @Override
    public int getItemCount() {
        // A null comic gives an empty grid.
        return comic == null ? 0 : comic.getPageCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Before layout this width can be 0; onBindViewHolder overwrites it once the list reports
        // a positive width.
        this.listWidth = recyclerView.getWidth();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (thumbnailPool != null) {
            thumbnailPool.recycleRequests();
        }
        this.recyclerView = null;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckableItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_checkable, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        CheckableItemHolder holder = (CheckableItemHolder) viewHolder;
        if (recyclerView != null && recyclerView.getWidth() > 0) {
            listWidth = recyclerView.getWidth();
        }
        // Clears the old page's picture before the new request, so a reused holder does not show
        // another page while this one loads.
        holder.coverView.setImageBitmap(null);
        if (holder.thumbRequest != null) {
            holder.thumbRequest.clearView(holder.coverView);
        }
        ThumbnailRequest options = PoolThumbnailRequest.createOptions(thumbnailPool);
        options.index = position;
        options.sourceType = 3;
        options.target = new ThumbnailTarget2(this, holder, holder.coverView, 4);
        holder.thumbRequest = options.build();
        holder.thumbRequest.enqueue();

        // Labels are one-based: position 0 shows "1".
        holder.titleView.setText(String.valueOf(position + 1));
        holder.checkableLayout.setSelected(position == currentPage - 1 && currentPage != -1);
        boolean isSelected = selected.contains(position);
        holder.statusIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.statusIcon.setImageResource(isSelected ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        // Overlay and checked state show only in selection mode, so a position left in selected
        // after the mode ends is drawn plain.
        holder.overlayView.setBackgroundColor(selectionMode && isSelected ? SELECTED_OVERLAY : 0);
        holder.checkableLayout.setChecked(selectionMode && isSelected);
        // The tag is the only link from a click back to its page, read by onClick and onLongClick.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onViewRecycled(ItemViewHolder viewHolder) {
        CheckableItemHolder holder = (CheckableItemHolder) viewHolder;
        if (holder.thumbRequest != null) {
            holder.thumbRequest.clearView(holder.coverView);
            holder.thumbRequest = null;
        }
        holder.coverView.setImageBitmap(null);
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        if (selectionMode) {
            // Toggle: remove reports false when the position was absent, and then it is added.
            if (!selected.remove(position)) {
                selected.add(position);
            }
            notifyItemChanged(position);
            if (listener != null) {
                listener.onScopesChanged(selected);
            }
        } else if (listener != null) {
            listener.onStatus(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false, leaving the long press unconsumed, when already selecting, when there is
        // no callback, or when the fragment's flag is off.
        if (selectionMode || callback == null || !((br.com.telbetix.leitor_manga.fragment.ComicContentFragment) callback.value).flag) {
            return false;
        }
        selectionMode = true;
        selected.add((Integer) view.getTag());
        // Every cell rebinds so all of them show their check icons, not only the pressed one.
        notifyDataSetChanged();
        if (listener != null) {
            // onCancel is told before the first onScopesChanged, which already holds the pressed
            // page.
            listener.onCancel();
            listener.onScopesChanged(selected);
        }
        return true;
    }
}
