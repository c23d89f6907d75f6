/*
 * Lists the entries of a ChapterList as checkable rows with a title, a numbered subtitle and a
 * page thumbnail, checking the row whose id matches the selected entry. Thumbnails come from a
 * one-slot, one-thread pool built for the reader: each bind enqueues a request, recycling clears
 * it, and detaching from the RecyclerView releases the pool. A row click hands its entry to an
 * ActionClickListener with action 12.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ActionClickListener;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import app.download.MultiCallback;
import app.comic.holder.SelectableComicHolder;
import app.model.ChapterList;
import app.model.TitleKey;
import app.comic.ComicReader;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import app.reader.menu.ImageTarget;

import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequestBuilder;

import comicinfo.ComicFieldParser;

public final class ThumbnailListAdapter extends BaseAdapter {

    /**
     * Entry whose row is shown checked; when null, no row's checked state is set.
     */
    public final TitleKey selected;
    public MultiCallback selection;
    public final ChapterList items;

    public final ThumbnailPool thumbnailPool;
    public final ComicReader readerState;
    public final String title;

    public ThumbnailListAdapter(FragmentActivity context, ComicReader readerState, TitleKey chapterList, ChapterList status) {
        this.selected = chapterList;
        this.items = status;
        this.readerState = readerState;
        int i = 0;
        TitleKey entry_next = null;
        while (true) {
            if (i >= status.size()) {
                break;
            }
            TitleKey entry = status.get(i++);
            if (i < status.size()) {
                entry_next = status.get(i);
            } else {
                entry_next = null;
            }

            // stops at the entry that holds the current page; the result is not used
            if (entry.id != readerState.currentPage && !(entry.id <= readerState.currentPage && entry_next != null && readerState.currentPage < entry_next.id)) {
                // Skips unless id equals currentPage or currentPage falls in [id, next id): ids 0,
                // 10, 20 with page 15 stop at 10; page 25 matches none, since the last entry has
                // no next and needs an exact id.
                continue;
            }

            break;
        }
        int coverWidth = Utils.dpToPx(context, 80);
        // Covers are 80 dp wide with a 2:3 shape: at density 2, 160 by 240 px.
        int coverHeight = (int) (coverWidth * 1.5);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.forReader(readerState);
        builder.poolSize = 1;
        builder.threadCount = 1;
        builder.width = coverWidth;
        builder.height = coverHeight;
        builder.config = Bitmap.Config.RGB_565;
        thumbnailPool = builder.build();
        // Format pattern for the subtitle, filled in onBindViewHolder with a one-based number.
        this.title = context.getString(2131953188);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids follow each entry's hashCode, so they stay with the entry rather than its position.
        return items.get(position).hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ComicFieldParser.inflate(parent, 2131558786, parent, false);
        SelectableComicHolder itemHolder = new SelectableComicHolder(view);
        itemHolder.container = (CheckableConstraintLayout) view;
        itemHolder.coverView = (ImageView) view.findViewById(2131363518);
        itemHolder.titleView = (TextView) view.findViewById(2131363515);
        itemHolder.subtitleView = (TextView) view.findViewById(2131363514);
        return itemHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (thumbnailPool != null) {
            thumbnailPool.release();
        }
        // The recycled view pool is cleared after the release so no cached row holds a request on
        // the released pool.
        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        SelectableComicHolder viewHolder = (SelectableComicHolder) holder;
        TitleKey recentItem = items.get(position);
        if (selected != null) {
            // Rows are matched by id, so every row is set checked or unchecked on each bind while
            // a selection exists.
            viewHolder.container.setChecked(selected.id == recentItem.id);
        }
        String entryLabel = recentItem.title;
        int index = recentItem.id;
        viewHolder.titleView.setText(entryLabel);
        // The subtitle counts from one: id 0 shows as 1, id 9 as 10.
        viewHolder.subtitleView.setText(String.format(title, index + 1));

        ThumbnailRequest options = PoolThumbnailRequest.createOptions(thumbnailPool);
        // The entry id is used directly as the page index (source type 3).
        options.index = index;
        options.sourceType = 3;
        options.target = new ImageTarget(viewHolder.coverView, 2);

        // Kept on the holder so onViewRecycled can clear this request from the cover.
        viewHolder.thumbRequest = options.build();
        viewHolder.thumbRequest.enqueue();
        viewHolder.container.setOnClickListener(new ActionClickListener(this, 12, recentItem));
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        SelectableComicHolder viewHolder = (SelectableComicHolder) holder;
        PoolThumbnailRequest request = viewHolder.thumbRequest;
        ImageView cover = viewHolder.coverView;
        if (request != null) {
            // Detaches the request from the cover; the bitmap is dropped next even when no request
            // exists.
            request.clearView(cover);
        }
        cover.setImageBitmap(null);
    }
}
