/*
 * Shows the bookmarks saved for one comic as a list, each row with its volume, last update time,
 * label and a page thumbnail. The constructor loads the bookmarks from the app's library and sorts
 * them with SortComparator kind 0, which reads this adapter's sortMode and sortDescending.
 * Thumbnails come from a one-slot, one-thread pool built for the reader: each bound row starts a
 * request, recycling gives it back, and detaching from the RecyclerView releases the pool. A click
 * on a row's selection view deletes that bookmark through the dialog that hosts the adapter.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ActionClickListener;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.bumptech.glide.Glide;

import app.database.ComicDatabase;
import app.comic.holder.ThumbnailHolder;
import app.model.ReadPosition;
import app.comic.ComicReader;
import app.ui6.BookmarkSortDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import recycler.BaseAdapter;
import recycler.AdapterDialogHost;
import recycler.ItemViewHolder;

import app.reader.menu.ImageTarget;

import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequestBuilder;

import comicinfo.ComicFieldParser;

public final class BookmarkListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Replaced in the constructor by the library's list; rows index it by position, so any removal
     * must be followed by a notify.
     */
    public ArrayList bookmarks;
    public final Activity activity;
    public final ComicReader readerState;
    public final boolean usePoolThumbnails;
    public volatile ThumbnailPool thumbnailPool;
    /**
     * Read by SortComparator kind 0: 0 orders by volume, 1 by update time, together with
     * sortDescending.
     */
    public int sortMode;
    public boolean sortDescending;
    public AdapterDialogHost presenter;

    public BookmarkListAdapter(FragmentActivity activity, ComicReader readerState, ComicBookData comic, int bookmarkSortMode, boolean bookmarkSortDescending) {
        this.usePoolThumbnails = true;
        this.bookmarks = new ArrayList();
        this.activity = activity;
        this.readerState = readerState;
        this.sortMode = bookmarkSortMode;
        this.sortDescending = bookmarkSortDescending;
        this.bookmarks = KuroReaderApp.getInstance().comicLibrary.getBookmarks(comic.id);
        // sortMode and sortDescending are assigned above because the comparator reads them from
        // this adapter while sorting.
        Collections.sort(this.bookmarks, new SortComparator(0, this));
        int coverWidth = Utils.dpToPx(activity, 80);
        // Covers keep a 2:3 shape: at a density of 2, 80 dp gives 160 px wide and 240 px high.
        int coverHeight = (int) (coverWidth * 1.5);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.forReader(readerState);
        builder.poolSize = 1;
        builder.threadCount = 1;
        builder.width = coverWidth;
        builder.height = coverHeight;
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        builder.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = builder.build();
    }

    @Override
    public final int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so every row after a removed bookmark gets a new id.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
        ReadPosition bookmark = (ReadPosition) this.bookmarks.get(position);
        viewHolder.frame.setTag(Integer.valueOf(position));
        viewHolder.frame.setOnClickListener(new ActionClickListener(this, 9, bookmark));
        // The string resource is a format pattern filled with the bookmark's volume number.
        viewHolder.titleView.setText(String.format(this.activity.getResources().getString(2131951732), Integer.valueOf(bookmark.volume)));
        // Style 3 is DateFormat.SHORT for the date and 2 is MEDIUM for the time, in the default
        // locale.
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 2);
        long timestampMs = bookmark.updatedAt;
        viewHolder.countView.setText(dateTimeInstance.format(new Date(timestampMs)));
        String label = bookmark.label;
        // A null label clears the previous text on a reused row.
        if (label != null) {
            viewHolder.subtitleView.setText(label);
        } else {
            viewHolder.subtitleView.setText("");
        }
        if (this.usePoolThumbnails) {
            ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
            // The request index is one below the volume, so volume 5 asks for index 4.
            options.index = bookmark.volume - 1;
            options.sourceType = 3;
            options.target = new ImageTarget(viewHolder.image, 2);
            viewHolder.thumbnailRequest = options.build();
            viewHolder.thumbnailRequest.enqueue();

        } else {
            throw null;
        }
        // The tag carries the row position that onClick reads back to find the bookmark to delete.
        viewHolder.selectionView.setTag(Integer.valueOf(position));
        viewHolder.selectionView.setOnClickListener(this);
        viewHolder.topView.setOnClickListener(this);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ComicFieldParser.inflate(parent, 2131558626, parent, false);
        ThumbnailHolder itemHolder = new ThumbnailHolder(view);
        itemHolder.frame = (FrameLayout) view;
        itemHolder.image = (ImageView) view.findViewById(2131361992);
        itemHolder.titleView = (TextView) view.findViewById(2131362000);
        itemHolder.countView = (TextView) view.findViewById(2131361993);
        itemHolder.subtitleView = (TextView) view.findViewById(2131361998);
        itemHolder.topView = view.findViewById(2131361995);
        itemHolder.selectionView = view.findViewById(2131362003);
        return itemHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (thumbnailPool != null) {
            // Releases the pool built in the constructor; the recycled view pool is cleared next
            // so no cached holder keeps a request on it.
            thumbnailPool.release();
        }
        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Precondition: presenter is set and its host is a BookmarkSortDialog whose adapter is
            // the list being shown. The position comes from the tag set in onBindViewHolder.
            case 2131362003: {
                AdapterDialogHost presenter = this.presenter;
                ReadPosition bookmark = (ReadPosition) bookmarks.get((Integer) v.getTag());
                int position = (Integer) v.getTag();
                ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
                BookmarkSortDialog dialog = (BookmarkSortDialog) presenter.host;
                // delete the bookmark and refresh the dialog's list
                database.deleteBookmark(((ReadPosition) dialog.adapter.bookmarks.get(position)).chapter);
                // The Integer tag was unboxed to int, so remove(int) drops the row at that index
                // instead of searching for an equal object.
                dialog.adapter.bookmarks.remove(position);
                // A full refresh rebinds every row, renewing the position tags and ids that
                // shifted after the removed entry.
                dialog.adapter.notifyDataSetChanged();
                if (dialog.adapter.bookmarks.size() == 0) {
                    dialog.emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
        // A row whose request was never built returns early and keeps its bitmap; otherwise the
        // request goes back to the pool and the image is cleared so the reused row shows no stale
        // thumbnail.
        if (this.usePoolThumbnails) {
            if (viewHolder.thumbnailRequest == null) {
                return;
            }
            viewHolder.thumbnailRequest.recycle();
        } else {
            Glide.clear(viewHolder.image);
        }
        viewHolder.image.setImageBitmap(null);
    }
}
