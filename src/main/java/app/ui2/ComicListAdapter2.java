/*
 * Groups the library's comics into series cards for a RecyclerView grid and loads their cover
 * thumbnails. rebuildEntries walks the comic list taken in the constructor and fills categoryIds,
 * singleIndexes and indexByCategory with positions in that list. It then sorts the series entries
 * and publishes them as items and displayedItems. onBindViewHolder looks up each card's comics
 * through getComicsForEntry and queues one to three cover requests on the shared thumbnailPool;
 * onViewRecycled clears a holder's requests and onDetachedFromRecyclerView releases the pool.
 * rebuildEntries must run before the RecyclerView asks for a count or binds a card, because
 * displayedItems stays null until then.
 */
package app.ui2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.FlexLayoutHost;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import app.model.Series;
import app.prefs.CategoryDisplayPrefs;
import app.comic.holder.MangaCardHolder;
import app.download2.ComicSelectionView;
import app.download2.NaturalOrderComparator;
import app.reader.ApiCompat;
import listeners.SeriesCardListener;
import app.imageloader.CoverTargets;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * getFilter returns a new SearchFilter over this adapter on each call, and item ids are series
 * ids, so the unknown entry reports 0.
 */
public final class ComicListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    // ===========================================================
    // Fields
    // ===========================================================

    public final Activity activity;
    /**
     * Name given to the id-0 entry that gathers single comics; it is read from resources once, in
     * the constructor.
     */
    public final String unknownLabel;

    public FlexLayoutHost flexHelper;

    /**
     * Every index in singleIndexes and indexByCategory is a position in this list, so replacing it
     * means running rebuildEntries again.
     */
    public ArrayList<ComicBookData> comics;
    /**
     * Full sorted entry list from the last rebuild; right after rebuildEntries, displayedItems is
     * this same list object.
     */
    public ArrayList<Series> items;
    /** The entries currently shown by the adapter. */
    public ArrayList<Series> displayedItems;
    /**
     * Series ids in the order their entries were first added, before sorting.
     */
    public ArrayList<Integer> categoryIds;
    /** Indexes of the comics that are alone in their category */
    public ArrayList<Integer> singleIndexes;
    /** List with the indexes of the comics for each category (represented by its id) */
    public HashMap<Integer, ArrayList<Integer>> indexByCategory;

    public final ThumbnailPool thumbnailPool;
    /**
     * Set while attached; null after detach.
     */
    public RecyclerView recyclerView;

    /**
     * Built with true in the constructor and passed to every new holder. Its viewMode picks a
     * single cover (1 or 3) or three stacked covers (2) in onBindViewHolder.
     */
    public final CategoryDisplayPrefs displayPrefs;

    public ComicListAdapter2(Activity activity)
    {
        // Indexes built later by rebuildEntries refer to positions in this list.
        comics = KuroReaderApp.getInstance().getComicsCopy();

        this.activity = activity;
        // Thumbnails are 150dp wide in a 2:3 shape; at density 2.0 that is 300 by 450 pixels.
        final int THUMBNAIL_WIDTH = Utils.dpToPx(this.activity, 150);
        final int THUMBNAIL_HEIGHT = (int) (THUMBNAIL_WIDTH * 1.5);

        displayPrefs = new CategoryDisplayPrefs(true);

        // Four threads and a pool size of four. RGB_565 uses two bytes per pixel, so a 300 by 450
        // thumbnail takes 270000 bytes.
        ThumbnailRequestBuilder pool = ThumbnailRequestBuilder.newBuilder();
        pool.threadCount = 4;
        pool.poolSize = 4;
        pool.width = THUMBNAIL_WIDTH;
        pool.height = THUMBNAIL_HEIGHT;
        pool.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = pool.build();

        final Resources resources = activity.getResources();
        this.unknownLabel = resources.getString(R.string.category_unknown);
    }

    /**
     * Maps an entry back to its comics in library order. Id 0 yields the comics listed in
     * singleIndexes; any other id yields its indexByCategory list. The result is a new list on
     * every call.
     */
    public final ArrayList<ComicBookData> getComicsForEntry(Series entry)
    {
        ArrayList<Integer> comicIds;
        final ArrayList<ComicBookData> comics = new ArrayList<>();

        if (entry == null)
        {
            // Return empty list if entry is null.
            return comics;
        }

        // Id 0 is the key rebuildEntries gives the unknown entry. singleIndexes is null until a
        // rebuild has run, and its order follows the map iteration in which the singles were
        // collected.
        if (entry.id == 0)
        {
            // Return all single comics
            for (final Integer id : this.singleIndexes)
            {
                comics.add(this.comics.get(id));
            }
            return comics;
        }

        comicIds = this.indexByCategory.get(entry.id);

        // Ids that were removed as singles, or that were never seen, have no mapping and give an
        // empty list.
        if (comicIds == null)
            return comics;

        for (final Integer id : comicIds)
        {
            comics.add(this.comics.get(id));
        }

        return comics;
    }

    /**
     * Binary search on serieId, so array must be sorted by ascending id. For ids [3, 7, 12], a
     * search for 12 probes index 1 (7 < 12, so i = 2), then index 2, and returns it. On a miss it
     * returns a new Series named after the comic, which is not added to array.
     */
    public static Series findEntry(ArrayList<Series> array, ComicBookData comic)
    {
        final int id = comic.serieId;
        for (int i = 0, j = array.size() - 1; i <= j; )
        {
            final int index = (i + j) / 2;
            final Series series = array.get(index);

            if (series.id == id)
                return series;

            if (series.id < id)
                i = index + 1;
            else
                j = index - 1;
        }

        // Not found: build a placeholder entry for the comic
        var dummy = new Series();
        dummy.name = comic.COMPILED_NAME;
        dummy.id = comic.serieId;
        return dummy;
    }

    /**
     * Rebuilds all grouping state from comics. A series gets an entry the first time one of its
     * comics leads to one, and every comic index is appended to its series list, whichever branch
     * that comic took.
     */
    public final void rebuildEntries()
    {
        this.categoryIds = new ArrayList<>();
        this.singleIndexes = new ArrayList<>();
        this.indexByCategory = new HashMap<>();

        // Initialization
        final var categoriesFound = new HashSet<Integer>();
        final var entries = new ArrayList<Series>();
        final ArrayList<Series> categories =
                KuroReaderApp.getInstance().comicLibrary.getSeries();
        // Starts at the comic count and is moved by the loop's decrements and increments. For
        // example, two untitled comics, each the first and only one of its series, turn 2 into 0.
        int totalCategories = this.comics.size();
        // With this setting on, a series of exactly one comic ends up in the unknown entry instead
        // of on its own card.
        final boolean singleAsUnknown = KuroReaderApp.getInstance().settings.getBoolean("single_files_as_unknown", false);
        final boolean replaceKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        // Walk over the whole book list
        int idx = 0;
        for (final ComicBookData comic : this.comics)
        {
            // Builds the category list
            Series entry = null;
            var serieId = comic.serieId;

            // add returns true only for the first comic of each series, so only that comic can
            // take the untitled path. Later comics of the same series fall to the else branch and
            // create the series entry there.
            if (categoriesFound.add(serieId) && singleAsUnknown)
            {
                if (comic.info.getSeriesTitle() == null)
                {
                    // Single comic file directly in the comic
                    // library or source (root)
                    totalCategories--;
                } else
                {
                    // When the id is found, findEntry returns the Series from the library list
                    // itself, so filling in a missing name below changes that object.
                    entry = findEntry(categories, comic);

                    if (entry.name == null || entry.name.isEmpty())
                        entry.name = comic.info.getSeriesTitle();
                    // Keeps one entry per series when several comics share it.
                    if (!entries.contains(entry))
                    {
                        this.categoryIds.add(serieId);
                        entries.add(entry);
                    }
                }
            } else
            {
                entry = findEntry(categories, comic);

                // Without the setting, an untitled comic falls back to its compiled name, so each
                // entry added here gets a name when the library's own name is null or empty.
                if (entry.name == null || entry.name.isEmpty())
                    entry.name = (comic.info.getSeriesTitle() != null) ?
                            comic.info.getSeriesTitle() : comic.COMPILED_NAME;
                if (!entries.contains(entry))
                {
                    totalCategories++;
                    this.categoryIds.add(serieId);
                    entries.add(entry);
                }
            }

            // Builds a category/list of comics pair
            if (replaceKitkat)
            {
                // Shortcut for Android 7.0 (API 24) and later
                ApiCompat.putListIfAbsent(this.indexByCategory, serieId, new ArrayList<Integer>());
            } else
            {
                // The list is created only the first time the series is seen, so earlier indexes
                // are kept.
                if (!this.indexByCategory.containsKey(serieId))
                    this.indexByCategory.put(serieId, new ArrayList<Integer>());
            }

            // idx is the comic's position in comics. For example, comics A(s1), B(s2), C(s1) give
            // {s1: [0, 2], s2: [1]}.
            ArrayList<Integer> indexes = this.indexByCategory.get(serieId);
            indexes.add(idx);

            // Increment the comic index
            idx++;
        }

        // Sort the entries using the natural ordering
        NaturalOrderComparator.sort(entries);

        if (KuroReaderApp.getInstance().settings.getBoolean("categories_reverse_sorting", false))
        {
            // Reverse the order of the categories
            Collections.reverse(entries);
        }

        // Runs after sorting and reversing, so the unknown entry inserted at position 0 stays
        // first in either order. For example, s1 with [0, 2] and s2 with [1] leave singleIndexes
        // [1], drop s2's entry, keep s1 and put the unknown entry before it.
        if (singleAsUnknown)
        {
            // Store the single comic entries in their own array and removing them from the categories
            // Get the category ids for the single comic categories
            final var it = this.indexByCategory.entrySet().iterator();
            final var singleComicsIds = new HashSet<Integer>();
            while (it.hasNext())
            {
                final Map.Entry<Integer, ArrayList<Integer>> pairs = it.next();
                final var entryValues = pairs.getValue();
                if (entryValues.size() == 1)
                {
                    this.singleIndexes.add(entryValues.get(0));
                    singleComicsIds.add(pairs.getKey());
                    // Removing the mapping makes getComicsForEntry return nothing for that series
                    // id; its comic can then be reached only through id 0.
                    it.remove();
                }
            }

            // Remove single comics from the list
            final var it2 = entries.iterator();
            while (it2.hasNext())
            {
                final var entry = it2.next();
                // Entries are matched by id; an untitled single series never got an entry, so
                // there is nothing to remove for it.
                if (singleComicsIds.contains(entry.id))
                    it2.remove();
            }

            // Create the single category if needed
            if (!this.singleIndexes.isEmpty())
            {
                var unknown = new Series();
                unknown.id = 0;
                unknown.name = unknownLabel;
                entries.add(0, unknown);
            }
        }

        this.items = entries;
        this.displayedItems = entries;
    }

    // ===========================================================
    // ViewHolder
    // ===========================================================

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position)
    {
        // The cast holds because onCreateViewHolder builds only MangaCardHolder.
        final var holder = (MangaCardHolder) baseHolder;
        final Series entry = this.displayedItems.get(position);
        // A fresh list is built on each bind. It feeds the count, the progress, the covers and the
        // click listener.
        final var comicsOfEntry = this.getComicsForEntry(this.displayedItems.get(position));
        final int entryCount = comicsOfEntry.size();

        holder.bindTitle(entry.name);
        holder.bindCount(entryCount);
        // Favorite entries get the style icon; all others get the person icon.
        holder.bindIcon(entry.favorite ? R.drawable.ic_style_black_24dp : R.drawable.ic_person_black_24dp);
        holder.bindProgress(comicsOfEntry);
        holder.applyBackground();

        // Setting the thumbnail(s)
        final int viewMode = this.displayPrefs.viewMode;
        final var coverView = holder.coverView;
        // Modes 1 and 3 show only the first comic's cover.
        if (viewMode == 1 || viewMode == 3)
        {
            // Clearing first stops the previous card's cover from showing while the new request
            // loads.
            coverView.setImageBitmap(null);

            var bookDir = comicsOfEntry.get(0);

            var build = PoolThumbnailRequest.createOptions(this.thumbnailPool);
            var thumbSearch = CoverTargets.forHolder(build, bookDir, holder, coverView);
            build.target = thumbSearch;
            // Kept on the holder so onViewRecycled can clear it.
            holder.coverRequest = build.build();

            holder.coverRequest.enqueue();
        } else if (viewMode == 2)
        {
            // Mode 2 stacks up to three covers, taken from the first three comics in entry order.
            coverView.setImageBitmap(null);

            var build = PoolThumbnailRequest.createOptions(this.thumbnailPool);
            build.target = CoverTargets.forHolder(build, comicsOfEntry.get(0), holder, coverView);
            holder.coverRequest = build.build();
            holder.coverRequest.enqueue();

            // Second cover, only shown when the entry has at least two comics
            final CoverImageView backCoverView = holder.backCoverView;
            // For example, an entry with two comics shows the back cover and hides the front one.
            // INVISIBLE keeps the view's layout space, so the stack does not shift.
            if (entryCount >= 2)
            {
                backCoverView.setImageBitmap(null);
                backCoverView.setVisibility(View.VISIBLE);
                var backBuild = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                backBuild.target = CoverTargets.forHolder(backBuild, comicsOfEntry.get(1), holder, backCoverView);
                holder.backRequest = backBuild.build();
                holder.backRequest.enqueue();
            } else
            {
                backCoverView.setVisibility(View.INVISIBLE);
            }

            // Third cover, only shown when the entry has at least three comics
            final CoverImageView frontCoverView = holder.frontCoverView;
            if (entryCount < 3)
            {
                frontCoverView.setVisibility(View.INVISIBLE);
            } else
            {
                frontCoverView.setImageBitmap(null);
                frontCoverView.setVisibility(View.VISIBLE);
                var frontBuild = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                frontBuild.target = CoverTargets.forHolder(frontBuild, comicsOfEntry.get(2), holder, frontCoverView);
                holder.frontRequest = frontBuild.build();
                holder.frontRequest.enqueue();
            }
        }

        // Adding listener at given position
        var helper = new ComicSelectionView(holder.root);
        // The listener receives this adapter, the entry and the same comic list used for the count
        // and covers.
        helper.listener = new SeriesCardListener(this, entry, comicsOfEntry, holder);
    }

    /**
     * Each stored request is cleared on the view it targets, so a recycled holder stops its
     * pending cover loads.
     */
    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder baseHolder)
    {
        // Clear the thumbnail requests of the recycled holder
        var holder = (MangaCardHolder) baseHolder;
        if (holder.coverRequest != null)
        {
            holder.coverRequest.clearView(holder.coverView);
        }
        if (holder.backRequest != null)
        {
            holder.backRequest.clearView(holder.backCoverView);
        }
        if (holder.frontRequest != null)
        {
            holder.frontRequest.clearView(holder.frontCoverView);
        }
    }

    /**
     * Every holder uses the grid layout inflated with displayPrefs; viewType is ignored.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        return new MangaCardHolder(MangaCardHolder.inflateGrid(parent, this.displayPrefs),
                this.displayPrefs);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    /**
     * Releases the shared thumbnail pool and clears the cached holders on detach.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        if (this.thumbnailPool != null)
        {
            this.thumbnailPool.release();
        }

        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final Filter getFilter()
    {
        // A new filter, bound to this adapter, is built on each call.
        return new SearchFilter(this, 5);
    }

    @Override
    public final int getItemCount()
    {
        // displayedItems is null until rebuildEntries has run.
        return this.displayedItems.size();
    }

    @Override
    public final long getItemId(final int position)
    {
        // The series id is widened to long; the unknown entry reports 0.
        return this.displayedItems.get(position).id;
    }
}
