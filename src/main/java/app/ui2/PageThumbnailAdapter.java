/*
 * Shows a strip of numbered page thumbnails for a ComicReader, each loaded through a thumbnail
 * pool and highlighted when it is the selected page. Taps report the thumbnail's position to an
 * OnItemSelectedListener. The pool's paused flag gates loading. pauseLoading sets it when the
 * strip's sheet collapses. resumeLoading clears it and hands queued requests to the pool's load
 * executor. Setting hidden makes the adapter report no items.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.ComicReader;
import app.comic.holder.PosterHolder;
import br.com.telbetix.leitor_manga.flex_layout.DeferredViewUpdate;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import comicinfo.ComicFieldParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import java.util.concurrent.AbstractExecutorService;

public final class PageThumbnailAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * When true, getItemCount reports zero. The adapter does not notify its view, so a caller
     * changing this must refresh the list.
     */
    public boolean hidden;
    public OnItemSelectedListener listener;
    /**
     * Zero-based: the constructor turns selectedPage 5 into index 4.
     */
    public int selectedIndex;
    public final ComicReader pages;
    public volatile ThumbnailPool thumbnailPool;
    public final boolean useThumbnailPool = true;

    public PageThumbnailAdapter(ComicReader pages, Context context, int selectedPage) {
        this.pages = pages;
        this.selectedIndex = selectedPage - 1;
        int thumbSize = Utils.dpToPx(context, 80);
        // Thumbnails are 80 dp wide and 1.5 times as tall, decoded as RGB_565 by sixteen loader
        // threads in a pool built for this reader.
        ThumbnailRequestBuilder pool = ThumbnailRequestBuilder.forReader(pages);
        pool.threadCount = 16;
        pool.width = thumbSize;
        pool.height = (int) (((double) thumbSize) * 1.5d);
        pool.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = pool.build();
    }

    @Override
    public final int getItemCount() {
        return this.hidden ? 0 : this.pages.getPageCount();
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        PosterHolder holder = (PosterHolder) viewHolder;
        // Selection is set on every bind, so a recycled frame never keeps another page's
        // highlight.
        holder.frame.setSelected(position == this.selectedIndex);
        // only the thumbnail pool path is supported here
        if (!this.useThumbnailPool) {
            throw null;
        }
        ThumbnailTarget3 thumbnailTarget = new ThumbnailTarget3(this, holder, holder.imageView, holder, 1);
        ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
        options.index = position;
        options.sourceType = 3;
        options.target = thumbnailTarget;
        // The built request is kept on the holder so onViewRecycled can clear it.
        holder.thumbnailRequest = options.build();
        holder.thumbnailRequest.enqueue();

        holder.frame.setClipToOutline(true);
        holder.imageView.setClipToOutline(true);
        holder.titleView.setText(String.valueOf(position + 1));
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(this);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(ComicFieldParser.inflate(parent, 2131558482, parent, false));
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.thumbnailPool != null) {
            // Recycles pending pool requests and drops cached holders. The pool field itself is
            // kept.
            this.thumbnailPool.recycleRequests();
        }

        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public final void onViewAttachedToWindow(ItemViewHolder viewHolder) {
    }

    @Override
    public final void onViewDetachedFromWindow(ItemViewHolder viewHolder) {
        PosterHolder holder = (PosterHolder) viewHolder;
        // A row leaving the window loses its frame background and any Glide target it holds.
        holder.frame.setBackground(null);
        SimpleTarget target = holder.chapterData;
        if (target != null) {
            Glide.clear(target);
        }

    }

    @Override
    public final void onClick(View view) {
        OnItemSelectedListener selectedListener = this.listener;
        if (selectedListener != null) {
            // The position comes from the frame tag set in bind, so the listener gets the 0-based
            // index.
            selectedListener.onItemSelected((Integer) view.getTag());
        }

    }

    @Override
    public final void onViewRecycled(ItemViewHolder viewHolder) {
        PosterHolder holder = (PosterHolder) viewHolder;
        if (this.useThumbnailPool) {
            if (holder.thumbnailRequest != null) {
                holder.thumbnailRequest.clearView(holder.imageView);
            }
        } else {
            Glide.clear(holder.chapterData);
            holder.chapterData = null;
        }

        holder.imageView.setImageBitmap((Bitmap) null);
    }

    /** The bottom sheet holding this strip collapsed: its thumbnails stop loading. */
    public final void onSheetCollapsed() {
        pauseLoading();
    }

    /** The bottom sheet expanded: the queued thumbnails load. */
    public final void onSheetExpanded() {
        resumeLoading();
    }

    public final void pauseLoading() {
        if (this.thumbnailPool != null) {
            // Only sets the flag, which resumeLoading checks between requests.
            this.thumbnailPool.paused = true;
        }

    }

    public final void resumeLoading() {
        if (this.thumbnailPool != null) {
            ThumbnailPool pool = this.thumbnailPool;
            // Cleared before draining. The loop re-reads the flag after each poll, so a pause
            // during draining stops it and leaves later requests queued.
            pool.paused = false;

            while (true) {
                PoolThumbnailRequest request = (PoolThumbnailRequest) pool.pendingRequests.poll();
                // poll returns null once the queue is empty, which ends the drain.
                if (request == null) {
                    return;
                }

                if (pool.paused) {
                    return;
                }

                // A submit failure, such as RejectedExecutionException from a shut-down executor,
                // is swallowed. That request is already out of the queue, and the loop moves on to
                // the next one.
                try {
                    AbstractExecutorService executor = pool.loadExecutor;
                    // requests already recycled, cancelled or without data (state 4 or above) are
                    // dropped
                    if (request.state >= 4) {
                        continue;
                    }
                    executor.submit(request.loadTask = new DeferredViewUpdate(request));
                } catch (Exception e) {
                }
            }
        }

    }
}
