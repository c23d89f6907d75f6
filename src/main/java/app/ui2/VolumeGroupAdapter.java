/*
 * Shows library comics as cards grouped by a year key, one card per entry in groupIds. Each bind
 * collects the group's comics by scanning the whole comics list. It then sets the card's title,
 * count, icon and progress, and queues cover thumbnails through a shared pool according to
 * layoutConfig.viewMode. Every bind gives the card a fresh click listener carrying its title,
 * comics and holder. Recycling clears each cover request from its view, and detaching releases the
 * pool.
 */
package app.ui2;

import android.view.View;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.MangaCardHolder;
import app.dispatch2.VolumeGroupClickListener;
import app.download2.ComicSelectionView;
import app.prefs.CategoryDisplayPrefs;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.HostHolder;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import app.imageloader.CoverTargets;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public final class VolumeGroupAdapter extends BaseAdapter implements Filterable {
    public final Activity activity;
    /**
     * Source for every group lookup; getComicsInGroup scans it in full on each bind.
     */
    public ArrayList<ComicBookData> comics;
    public HostHolder flexLayout;
    /**
     * Group keys in adapter order. getItemCount and getItemId read them, so the list must be set
     * before the view lays out.
     */
    public ArrayList<Integer> groupIds;
    public ArrayList groups;
    public final CategoryDisplayPrefs layoutConfig;
    public RecyclerView recyclerView;
    /**
     * Shared by the cover slots of every card and released on detach.
     */
    public final ThumbnailPool thumbnailPool;

    public VolumeGroupAdapter(Activity activity) {
        this.comics = KuroReaderApp.getInstance().getComicsCopy();
        this.activity = activity;
        // Covers are 150 dp wide and 1.5 times as tall. If dpToPx gives 300, the pool decodes 300
        // by 450 RGB_565 bitmaps with four threads.
        int thumbSize = Utils.dpToPx(activity, 150);
        this.layoutConfig = new CategoryDisplayPrefs(true);
        ThumbnailRequestBuilder pool = ThumbnailRequestBuilder.newBuilder();
        pool.threadCount = 4;
        pool.poolSize = 4;
        pool.width = thumbSize;
        pool.height = (int) (((double) thumbSize) * 1.5d);
        pool.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = pool.build();
    }

    @Override
    public final int getItemCount() {
        return this.groupIds.size();
    }

    @Override
    public final long getItemId(int position) {
        // The key itself is the id, so a group keeps its id when filtering reorders or removes
        // other groups.
        return (long) this.groupIds.get(position).intValue();
    }

    @Override
    public final Filter getFilter() {
        return new SearchFilter(this, 6);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        MangaCardHolder volumeHolder = (MangaCardHolder) viewHolder;
        volumeHolder.root.setClipToOutline(true);
        String groupName = this.getGroupTitle(this.groupIds.get(position));
        ArrayList volumeComics = this.getComicsInGroup(this.groupIds.get(position));
        int volumeCount = volumeComics.size();
        volumeHolder.bindTitle(groupName);
        volumeHolder.bindCount(volumeCount);
        volumeHolder.bindIcon(2131231138);
        volumeHolder.applyBackground();
        volumeHolder.bindProgress(volumeComics);
        // Modes 1 and 3 load one cover, mode 2 stacks up to three, and any other mode loads none.
        // Each slot uses the group's comic at the same index, so a group must hold at least one
        // comic.
        int mode = this.layoutConfig.viewMode;
        if (mode != 1 && mode != 3) {
            if (mode == 2) {
                // Each image is cleared before its request is queued, so a reused card never shows
                // another group's cover while loading.
                volumeHolder.coverView.setImageBitmap((Bitmap) null);
                ThumbnailRequest first = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                first.target = CoverTargets.forHolder(first, (ComicBookData) volumeComics.get(0), volumeHolder, volumeHolder.coverView);
                volumeHolder.coverRequest = first.build();
                volumeHolder.coverRequest.enqueue();
                // Example: a group of two in mode 2 loads comics 0 and 1 into the cover and back
                // cover and hides the front cover. Three or more comics also fill the front cover.
                if (volumeCount >= 2) {
                    volumeHolder.backCoverView.setImageBitmap((Bitmap) null);
                    volumeHolder.backCoverView.setVisibility(View.VISIBLE);
                    ThumbnailRequest previous = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                    previous.target = CoverTargets.forHolder(previous, (ComicBookData) volumeComics.get(1), volumeHolder, volumeHolder.backCoverView);
                    volumeHolder.backRequest = previous.build();
                    volumeHolder.backRequest.enqueue();
                } else {
                    volumeHolder.backCoverView.setVisibility(View.INVISIBLE);
                }
                if (volumeCount < 3) {
                    volumeHolder.frontCoverView.setVisibility(View.INVISIBLE);
                } else {
                    volumeHolder.frontCoverView.setImageBitmap((Bitmap) null);
                    volumeHolder.frontCoverView.setVisibility(View.VISIBLE);
                    ThumbnailRequest front = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                    front.target = CoverTargets.forHolder(front, (ComicBookData) volumeComics.get(2), volumeHolder, volumeHolder.frontCoverView);
                    volumeHolder.frontRequest = front.build();
                    volumeHolder.frontRequest.enqueue();
                }
            }
        } else {
            volumeHolder.coverView.setImageBitmap((Bitmap) null);
            ThumbnailRequest single = PoolThumbnailRequest.createOptions(this.thumbnailPool);
            single.target = CoverTargets.forHolder(single, (ComicBookData) volumeComics.get(0), volumeHolder, volumeHolder.coverView);
            volumeHolder.coverRequest = single.build();
            volumeHolder.coverRequest.enqueue();
        }

        // A new listener is attached on each bind, so a click carries this bind's group title,
        // comic list and holder.
        ComicSelectionView selectionView = new ComicSelectionView(volumeHolder.root);
        VolumeGroupClickListener holder = new VolumeGroupClickListener();
        holder.adapter = this;
        holder.title = groupName;
        holder.comics = volumeComics;
        holder.holder = volumeHolder;
        selectionView.listener = holder;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MangaCardHolder(MangaCardHolder.inflateGrid(parent, this.layoutConfig), this.layoutConfig);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.thumbnailPool != null) {
            this.thumbnailPool.release();
        }

        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewRecycled(ItemViewHolder viewHolder) {
        MangaCardHolder holder = (MangaCardHolder) viewHolder;
        // Each slot's request is cleared from its own image view. Slots left unused by the last
        // bind are skipped when their request is null.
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
     * The metadata year wins when positive: a comic whose info year is 2010 joins group 2010
     * whatever its own year field holds. Only an info year of zero or less lets comic.year decide.
     * comic.info must be non-null for every comic.
     */
    public final ArrayList getComicsInGroup(int groupKey) {
        ArrayList result = new ArrayList();
        Iterator iterator = this.comics.iterator();

        while (iterator.hasNext()) {
            ComicBookData comic = (ComicBookData) iterator.next();
            if (comic.info.getYear() > 0) {
                if (comic.info.getYear() == groupKey) {
                    result.add(comic);
                }
            } else if (comic.year == groupKey) {
                result.add(comic);
            }
        }

        return result;
    }

    public final String getGroupTitle(int groupKey) {
        // Key 0 gets a string resource as its title. Any other key is shown as its number, so 1998
        // shows "1998".
        return groupKey == 0 ? this.activity.getResources().getString(2131953201) : String.valueOf(groupKey);
    }
}
