/*
 * Binds the app's recent comics to cards showing title, last read time, file size, type, year,
 * file name, reading progress and a cover. Covers load through a thumbnail pool of eight slots and
 * four threads at 150 dp wide; comics with serieId 0 are read through a header parsed from the
 * file path, the rest through the comic record. Each bind stores its request on the view holder,
 * recycling clears it from the cover view, and detaching from the RecyclerView releases the pool.
 * Tapping a card hands the comic to an ActionClickListener with action 11.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.reader.ActionClickListener;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.bumptech.glide.Glide;

import app.dispatch2.TaggedHandler;
import app.comic.model.FileHeader;
import app.comic.holder.DownloadItemHolder;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import app.reader.menu.ImageTarget;

import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import comicinfo.ComicFieldParser;

public final class ComicListAdapter4 extends BaseAdapter {
    public final ArrayList comics;
    public final ThumbnailPool thumbnailPool;
    public final boolean usePoolThumbnails;
    public TaggedHandler callback;

    public ComicListAdapter4(Context context) {
        usePoolThumbnails = true;
        KuroReaderApp app = KuroReaderApp.getInstance();
        // ensureLoaded runs first so recentComics is filled before it is taken; the adapter keeps
        // that same list object, not a copy.
        app.ensureLoaded();
        this.comics = app.recentComics;
        int coverWidth = Utils.dpToPx(context, 150);
        // At a density of 2, 150 dp gives 300 px wide and 450 px high.
        int coverHeight = (int) (coverWidth * 1.5);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.poolSize = 8;
        builder.threadCount = 4;
        builder.width = coverWidth;
        builder.height = coverHeight;
        builder.config = Bitmap.Config.RGB_565;
        thumbnailPool = builder.build();
    }

    @Override
    public final int getItemCount() {
        return comics.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids come from the comic record, so a card keeps its id if the list is reordered.
        return ((ComicBookData) comics.get(position)).id;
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
        DownloadItemHolder viewHolder = (DownloadItemHolder) holder;
        ComicBookData item = (ComicBookData) comics.get(position);
        viewHolder.container.setClipToOutline(true);
        viewHolder.dateView.setText(Utils.buildComicTitle(item));

        // lastRead is in seconds and is scaled to milliseconds: 1700000000 becomes 1700000000000.
        // Parsing its own decimal string yields the same long.
        long timestampMs = Long.parseLong(String.valueOf(item.lastRead * 1000L));
        viewHolder.titleView.setText(DateFormat.getDateTimeInstance().format(new Date(timestampMs)));
        viewHolder.groupView.setText(Utils.formatByteCount(item.fileSize));
        viewHolder.authorView.setText(item.type.toUpperCase());
        // A year of 0 means none is set; clearing the text keeps a reused card from showing
        // another comic's year.
        if (item.year != 0) {
            viewHolder.subtitleView.setText(String.valueOf(item.year));
        } else {
            viewHolder.subtitleView.setText(null);
        }
        viewHolder.pagesView.setText(item.FILENAME);
        // Visible only when serieId is non-zero, the same test that picks the thumbnail source
        // below.
        viewHolder.coverView.setVisibility(item.serieId == 0 ? View.GONE : View.VISIBLE);
        int numPages = item.numPages;
        int savedPage = item.savedPage;
        ProgressBar progressBar = viewHolder.progressBar;
        // Max is set before progress so the value is not clamped to an older, smaller max: saved
        // page 30 of 120 fills a quarter of the bar.
        progressBar.setMax(numPages);
        progressBar.setProgress(savedPage);
        ImageView cover = viewHolder.statusIcon;
        // Clearing first keeps the previous comic's cover off a reused card until the new request
        // fills it.
        cover.setImageBitmap(null);

        if (usePoolThumbnails) {
            // serieId 0 loads from the file header parsed from filepath with source type 1;
            // otherwise the request is built from the comic record and its target also gets the
            // holder, with mode 1.
            if (item.serieId == 0) {
                ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                options.fileHeader = FileHeader.parse(item.filepath);
                options.sourceType = 1;
                options.target = new ImageTarget(cover, 2);
                viewHolder.thumbRequest = options.build();
            } else {
                ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                options.setComic(item);
                options.target = new ImageTarget(viewHolder, cover, 1);
                viewHolder.thumbRequest = options.build();
            }
            // The request stays on the holder so onViewRecycled can clear it from the cover.
            viewHolder.thumbRequest.enqueue();

        } else {
            if (item.type.equalsIgnoreCase("7z") || item.type.equalsIgnoreCase("cb7")) {
                cover.setImageResource(2131230966);
            } else {
                File file = new File(item.cover);
                throw null;
            }
        }
        viewHolder.container.setOnClickListener(new ActionClickListener(this, 11, item));
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ComicFieldParser.inflate(parent, 2131558478, parent, false);
        DownloadItemHolder itemHolder = new DownloadItemHolder(view);
        itemHolder.container = (FrameLayout) view;
        itemHolder.dateView = (TextView) view.findViewById(2131362222);
        itemHolder.statusIcon = (ImageView) view.findViewById(2131362194);
        itemHolder.coverView = (ImageView) view.findViewById(2131362763);
        itemHolder.progressBar = (ProgressBar) view.findViewById(2131362209);
        itemHolder.pagesView = (TextView) view.findViewById(2131362202);
        itemHolder.titleView = (TextView) view.findViewById(2131362199);
        itemHolder.subtitleView = (TextView) view.findViewById(2131362225);
        itemHolder.groupView = (TextView) view.findViewById(2131362218);
        itemHolder.authorView = (TextView) view.findViewById(2131362224);
        return itemHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Releases the shared pool; the recycled view pool is cleared too so cached cards that
        // hold requests are dropped.
        if (thumbnailPool != null) {
            thumbnailPool.release();
        }
        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public final void onViewDetachedFromWindow(ItemViewHolder holder) {
        DownloadItemHolder viewHolder = (DownloadItemHolder) holder;
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        DownloadItemHolder viewHolder = (DownloadItemHolder) holder;
        if (usePoolThumbnails) {
            if (viewHolder.thumbRequest != null) {
                // Only the cover view is cleared; a holder that never got a request is left as is,
                // and the next bind clears the bitmap anyway.
                viewHolder.thumbRequest.clearView(viewHolder.statusIcon);
            }
        } else {
            Glide.clear(viewHolder.statusIcon);
        }
    }
}
