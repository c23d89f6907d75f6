/*
 * Shows each FileEntry in folders as a grid card with the folder's name, comic count and cover
 * thumbnails, and attaches an ActionClickListener to the card. Covers come from one thumbnailPool
 * built in the constructor with the same 150 dp, 2:3, RGB_565 settings as the category grid.
 * Binding queues the requests, onViewRecycled clears them per card and onDetachedFromRecyclerView
 * releases the pool. getComicsInFolder answers path lookups by scanning the comics list.
 */
package app.ui2;

import android.view.View;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.FileEntry;
import app.comic.holder.MangaCardHolder;
import app.prefs.CategoryDisplayPrefs;
import app.imageloader.CoverTargets;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.HostHolder;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import java.util.ArrayList;

public final class FolderAdapter extends BaseAdapter implements Filterable {

    public final Activity activity;
    public final CategoryDisplayPrefs coverMode;
    public final ArrayList<FileEntry> folders;
    public final ThumbnailPool thumbnailPool;
    public HostHolder folderTree;
    /**
     * Comics as fetched at construction; getComicsInFolder scans this list.
     */
    public ArrayList<ComicBookData> comics;
    public RecyclerView recyclerView;

    public FolderAdapter(Activity activity) {
        comics = KuroReaderApp.getInstance().getComicsCopy();
        folders = new ArrayList<>();

        this.activity = activity;
        int desiredWidthDp = 150;
        int width = Utils.dpToPx(activity, desiredWidthDp);
        coverMode = new CategoryDisplayPrefs(true);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 4;
        builder.poolSize = 4;
        builder.width = width;
        // Height is 1.5 times the width, so a 300 px width gives 450 px.
        builder.height = (int) (width * 1.5);
        builder.config = Bitmap.Config.RGB_565;
        thumbnailPool = builder.build();
    }

    @Override
    public final int getItemCount() {
        return folders.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id moves to another folder whenever folders is reordered or
        // changed.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every card uses view type 1, so any recycled holder fits any position.
        return 1;
    }

    @Override
    public final Filter getFilter() {
        return new SearchFilter(this, 3);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        MangaCardHolder holder = (MangaCardHolder) itemViewHolder;
        FileEntry folder = this.folders.get(position);
        // The card's comics come straight from the entry. Covers read indices 0 to 2 of this list,
        // so in modes 1, 2 and 3 it must not be empty.
        ArrayList folderComics = folder.comics;
        int count = folderComics.size();
        holder.bindTitle(folder.name);
        holder.bindCount(count);
        holder.bindIcon(2131231018);
        holder.applyBackground();
        holder.bindProgress(folderComics);

        int mode = coverMode.viewMode;
        CoverImageView coverView = holder.coverView;
        ThumbnailPool pool = thumbnailPool;

        ThumbnailRequest req;
        // Modes 1 and 3 load one cover, mode 2 up to three stacked covers, and any other mode
        // queues none.
        if (mode != 1 && mode != 3) {
            if (mode == 2) {
                // stacked covers of up to the first three comics
                coverView.setImageBitmap(null);
                req = PoolThumbnailRequest.createOptions(pool);
                req.target = CoverTargets.forHolder(req, (ComicBookData) folderComics.get(0), holder, coverView);
                holder.coverRequest = req.build();
                holder.coverRequest.enqueue();

                CoverImageView backCoverView = holder.backCoverView;
                if (count >= 2) {
                    backCoverView.setImageBitmap(null);
                    backCoverView.setVisibility(View.VISIBLE);
                    req = PoolThumbnailRequest.createOptions(pool);
                    req.target = CoverTargets.forHolder(req, (ComicBookData) folderComics.get(1), holder, backCoverView);
                    holder.backRequest = req.build();
                    holder.backRequest.enqueue();
                } else {
                    // INVISIBLE keeps the view's layout space, so a card with one comic keeps the
                    // same layout as a full stack.
                    backCoverView.setVisibility(View.INVISIBLE);
                }

                CoverImageView frontCoverView = holder.frontCoverView;
                if (count < 3) {
                    frontCoverView.setVisibility(View.INVISIBLE);
                } else {
                    frontCoverView.setImageBitmap(null);
                    frontCoverView.setVisibility(View.VISIBLE);
                    req = PoolThumbnailRequest.createOptions(pool);
                    req.target = CoverTargets.forHolder(req, (ComicBookData) folderComics.get(2), holder, frontCoverView);
                    holder.frontRequest = req.build();
                    holder.frontRequest.enqueue();
                }
            }
        } else {
            // Clearing first keeps a recycled card from showing the previous folder's cover while
            // the new one loads.
            coverView.setImageBitmap(null);
            req = PoolThumbnailRequest.createOptions(pool);
            req.target = CoverTargets.forHolder(req, (ComicBookData) folderComics.get(0), holder, coverView);
            holder.coverRequest = req.build();
            holder.coverRequest.enqueue();
        }

        // setOnClickListener replaces any listener left on the recycled root, so the click always
        // refers to this folder.
        ActionClickListener clickListener = new ActionClickListener(this, folder, folderComics, 1);
        holder.root.setOnClickListener(clickListener);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryDisplayPrefs displayHolder = coverMode;
        return new MangaCardHolder(MangaCardHolder.inflateGrid(parent, displayHolder), displayHolder);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (thumbnailPool != null) {
            thumbnailPool.release();
        }

        // Cached holders are discarded along with the released pool.
        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewRecycled(ItemViewHolder itemViewHolder) {
        MangaCardHolder holder = (MangaCardHolder) itemViewHolder;
        // Each request is cleared only if a bind has set it.
        if (holder.coverRequest != null) {
            holder.coverRequest.clearView(holder.coverView);
        }

        if (holder.backRequest != null) {
            holder.backRequest.clearView(holder.backCoverView);
        }

        if (holder.frontRequest != null) {
            holder.frontRequest.clearView(holder.frontCoverView);
        }
    }

    /**
     * Returns the comics whose filepath equals folderPath exactly, in list order. A null
     * folderPath matches nothing, and a comic with a null filepath throws a NullPointerException.
     */
    public final ArrayList getComicsInFolder(String folderPath) {
        ArrayList result = new ArrayList();
        for (Object comic : comics) {
            ComicBookData data = (ComicBookData) comic;
            if (data.filepath.equals(folderPath)) {
                result.add(data);
            }
        }
        return result;
    }

}
