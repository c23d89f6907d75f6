/*
 * Shows a numbered preview of every page of a ComicReader. Each thumbnail is loaded either through
 * a thumbnail pool or through Glide, and the constructor picks one from the
 * pages_preview_high_resolution setting (default true). Each bind stores its load on the holder:
 * thumbnailRequest on the pool path, chapterData on the Glide path. Glide loads are cleared when a
 * row leaves the window and restarted when it returns, and both kinds are cleared on recycle.
 * Tapping a page asks the ComicPreviewDialog held by listener to show it.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.ComicReader;
import app.comic.holder.PosterHolder;
import app.comic.page.PageModel;
import app.dispatch.SwitchRunnable;
import app.ui6.ComicPreviewDialog;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import comicinfo.ComicFieldParser;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import recycler.AdapterDialogHost;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

public final class PagePreviewAdapter extends BaseAdapter implements View.OnClickListener {
    public final int currentPage;
    public final Context context;
    /**
     * Set once in the constructor. It decides which of thumbnailPool or glideManager gets created;
     * the other stays null.
     */
    public boolean highResolution;
    public AdapterDialogHost listener;
    public int lastPage;
    public RequestManager glideManager;
    public final ComicReader pages;
    public RecyclerView recyclerView;
    public final int thumbSize;
    public volatile ThumbnailPool thumbnailPool;

    public PagePreviewAdapter(ComicReader pages, Context context) {
        this.highResolution = true;
        this.lastPage = 0;
        this.pages = pages;
        this.context = context;
        this.currentPage = 0;
        this.thumbSize = Utils.dpToPx(context, 80);
        this.highResolution = KuroReaderApp.getInstance().settings.getBoolean("pages_preview_high_resolution", true);
        // Pool thumbnails are thumbSize wide and 1.5 times as tall, for example 160 by 240 if
        // dpToPx gives 160. They are decoded as RGB_565 with sixteen loader threads.
        if (this.highResolution) {
            ThumbnailRequestBuilder pool = ThumbnailRequestBuilder.forReader(pages);
            pool.threadCount = 16;
            pool.width = this.thumbSize;
            pool.height = (int) (((double) this.thumbSize) * 1.5d);
            pool.config = Bitmap.Config.RGB_565;
            this.thumbnailPool = pool.build();
        } else {
            this.glideManager = Glide.with(context);
        }
    }

    @Override
    public final int getItemCount() {
        // A null reader gives an empty list instead of a failure.
        return this.pages == null ? 0 : this.pages.getPageCount();
    }

    @Override
    public final long getItemId(int pos) {
        return (long) pos;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // post queues the runnable on the view's message queue, so it runs after the current
        // attach and layout work rather than inside this callback.
        recyclerView.post(new SwitchRunnable(this, recyclerView, 15, false));
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        PosterHolder holder = (PosterHolder) viewHolder;
        // Clears the old bitmap first so a recycled holder does not show another page while the
        // new one loads.
        holder.imageView.setImageBitmap((Bitmap) null);
        if (this.highResolution) {
            ThumbnailTarget2 thumbnailTarget = new ThumbnailTarget2(this, holder, holder.imageView, 2);
            ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
            options.index = position;
            options.sourceType = 3;
            options.target = thumbnailTarget;
            holder.thumbnailRequest = options.build();
            holder.thumbnailRequest.enqueue();
        } else {
            ThumbnailTarget glideTarget = new ThumbnailTarget(1, holder);
            BitmapTypeRequest request = this.glideManager.load(new PageModel(this.context, this.pages, position, true)).asBitmap();
            KuroReaderApp.getInstance();
            request.dontAnimate();
            int tSize = this.thumbSize;
            // Glide decodes at thumbSize by 1.5 times thumbSize: 160 gives 160 by 240.
            request.override(tSize, (int) (((float) tSize) * 1.5f));
            request.priority(Priority.NORMAL);
            request.into(glideTarget);
            // Keeping the target lets detach, reattach and recycle find and clear this load.
            holder.chapterData = glideTarget;
        }

        // currentPage is treated as 1-based, so page 1 highlights position 0. A value of -1
        // highlights nothing.
        holder.frame.setSelected(position == this.currentPage - 1 && this.currentPage != -1);
        holder.frame.setClipToOutline(true);
        holder.imageView.setClipToOutline(true);
        // Labels are 1-based: position 0 shows "1".
        holder.titleView.setText(String.valueOf(position + 1));
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(this);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(ComicFieldParser.inflate(parent, 2131558462, parent, false));
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Pool requests are recycled, Glide memory is cleared before its manager is destroyed, and
        // the adapter drops its RecyclerView reference.
        if (this.thumbnailPool != null) {
            this.thumbnailPool.recycleRequests();
        }

        RequestManager manager = this.glideManager;
        if (manager != null) {
            Glide glide = Glide.get(this.context);
            glide.clearMemory();
            this.glideManager.onDestroy();
        }

        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(ItemViewHolder viewHolder) {
        // Reloads a Glide thumbnail whose load was cleared when the row left the window.
        PosterHolder holder = (PosterHolder) viewHolder;
        int position = holder.getAdapterPosition();
        // getRequest is null once onViewDetachedFromWindow has cleared the target. NO_POSITION
        // skips holders already removed from the adapter, and the pool path is left alone.
        if (!this.highResolution && holder.chapterData != null && holder.chapterData.getRequest() == null
                && position != RecyclerView.NO_POSITION) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(ItemViewHolder viewHolder) {
        SimpleTarget target = ((PosterHolder) viewHolder).chapterData;
        if (target != null) {
            // Stops the Glide load of a row that left the window; onViewAttachedToWindow restarts
            // it.
            Glide.clear(target);
        }

    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored until listener is set, and its host must be a ComicPreviewDialog.
        if (this.listener != null) {
            int index = (Integer) view.getTag();
            ComicPreviewDialog dialog = (ComicPreviewDialog) this.listener.host;
            // If the raw page cannot be fetched or shown, the dialog shows a message instead of
            // letting the exception escape the click.
            try {
                dialog.showPage(view, dialog.pendingTask.getRawPage(index));
            } catch (Exception ex) {
                dialog.showMessage(2131952211, 2131952222, null);
            }
        }
    }

    @Override
    public final void onViewRecycled(ItemViewHolder viewHolder) {
        PosterHolder holder = (PosterHolder) viewHolder;
        // Both references are nulled, so the reattach check cannot restart a load for this
        // recycled holder.
        if (holder.thumbnailRequest != null) {
            holder.thumbnailRequest.clearView(holder.imageView);
            holder.thumbnailRequest = null;
        }

        if (holder.chapterData != null) {
            Glide.clear(holder.chapterData);
            holder.chapterData = null;
        }

        holder.imageView.setImageBitmap((Bitmap) null);
    }
}
