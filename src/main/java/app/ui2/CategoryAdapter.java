/*
 * Groups the library's comics into category cards for a RecyclerView grid and loads their cover
 * thumbnails. rebuildCategories must run before the grid shows anything. It matches each comic by
 * id against the sorted category links and records, in categoryToIndices, which comic positions
 * belong to each category number. It collects unmatched comics under a number-0 entry and fills
 * categories and visibleCategories. onBindViewHolder turns a visible entry back into its comics
 * through getCategoryComics and queues one to three cover requests on the shared thumbnailPool;
 * onViewRecycled clears those requests per card and onDetachedFromRecyclerView releases the pool.
 */
package app.ui2;

import android.view.View;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ChapterEntry;
import app.comic.holder.MangaCardHolder;
import app.dispatch2.TaggedHandler;
import app.download2.ComicSelectionView;
import app.download2.NaturalOrderComparator;
import app.prefs.CategoryDisplayPrefs;
import app.reader.ApiCompat;
import app.reader.ComicMenuListener;
import app.imageloader.CoverTargets;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class CategoryAdapter extends BaseAdapter implements Filterable {

    public final ArrayList uncategorizedComics;
    public final Activity activity;
    public final ArrayList categories;
    /**
     * Comics in library order. The indices stored in categoryToIndices are positions in this list,
     * so it must keep its order between rebuildCategories and getCategoryComics.
     */
    public ArrayList comics;

    /**
     * Entries the grid shows; getItemCount, getItemId and binding read only this list, which
     * rebuildCategories fills with the same entries as categories.
     */
    public ArrayList<ChapterEntry> visibleCategories;
    /**
     * Category links loaded once in the constructor. rebuildCategories binary-searches this list
     * by sortKey, so it must be sorted ascending on that key.
     */
    public final ArrayList sortedCategories;

    public TaggedHandler clickListener;

    public final CategoryDisplayPrefs coverMode;
    public final ThumbnailPool thumbnailPool;
    public final String uncategorizedLabel;
    /**
     * Maps a category number to the set of positions in comics that belong to it; cleared and
     * refilled by rebuildCategories.
     */
    public final HashMap categoryToIndices;
    public RecyclerView recyclerView;

    public CategoryAdapter(Activity activity) {
        categoryToIndices = new HashMap<>();
        comics = KuroReaderApp.getInstance().getComicsCopy();

        this.activity = activity;
        categories = new ArrayList<>();
        uncategorizedComics = new ArrayList<>();
        visibleCategories = new ArrayList<>();
        sortedCategories = KuroReaderApp.getInstance().comicLibrary.loadCategories(
                KuroReaderApp.getInstance().settings.getCategoryFilter());

        coverMode = new CategoryDisplayPrefs(true);

        int desiredWidthDp = 150;
        int width = Utils.dpToPx(activity, desiredWidthDp);
        // Thumbnails are 150 dp wide with a 2:3 aspect, so a 300 px width gives a 450 px height.
        int height = (int) (width * 1.5);

        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 4;
        builder.poolSize = 4;
        builder.width = width;
        builder.height = height;
        // RGB_565 stores 2 bytes per pixel with no alpha, so a 300 by 450 thumbnail takes 270,000
        // bytes.
        builder.config = Bitmap.Config.RGB_565;
        thumbnailPool = builder.build();
        uncategorizedLabel = activity.getResources().getString(2131953201);
    }

    @Override
    public final int getItemCount() {
        return visibleCategories.size();
    }

    @Override
    public final long getItemId(int i) {
        ChapterEntry category = visibleCategories.get(i);
        // Ids come from the category number, so the uncategorized entry gets id 0.
        return category.number;
    }

    @Override
    public final Filter getFilter() {
        return new SearchFilter(this, 2);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        MangaCardHolder holder = (MangaCardHolder) itemViewHolder;

        ChapterEntry category = visibleCategories.get(position);
        // Number 0 marks the uncategorized entry built by rebuildCategories, whose title comes
        // from a string resource instead of the entry.
        String title = category.number == 0 ? uncategorizedLabel : category.title;
        ArrayList categoryComics = getCategoryComics(category);
        int count = categoryComics.size();

        holder.bindTitle(title);
        holder.bindCount(count);
        holder.bindIcon(category.favorite ? 2131231090 : 2131230954);
        holder.applyBackground();
        holder.bindProgress(categoryComics);
        // Modes 1 and 3 load a single cover, mode 2 loads up to three stacked covers, and any
        // other mode queues no cover request. Every loading mode reads index 0, so the category
        // must hold at least one comic.
        int mode = coverMode.viewMode;
        CoverImageView coverView = holder.coverView;
        ThumbnailPool pool = thumbnailPool;

        ThumbnailRequest req;
        if (mode != 1 && mode != 3) {
            if (mode == 2) {
                // stacked covers of up to the first three comics
                coverView.setImageBitmap(null);
                req = PoolThumbnailRequest.createOptions(pool);
                req.target = CoverTargets.forHolder(req, (ComicBookData) categoryComics.get(0), holder, coverView);
                holder.coverRequest = req.build();
                holder.coverRequest.enqueue();

                CoverImageView backCoverView = holder.backCoverView;
                if (count >= 2) {
                    backCoverView.setImageBitmap(null);
                    backCoverView.setVisibility(View.VISIBLE);
                    req = PoolThumbnailRequest.createOptions(pool);
                    req.target = CoverTargets.forHolder(req, (ComicBookData) categoryComics.get(1), holder, backCoverView);
                    holder.backRequest = req.build();
                    holder.backRequest.enqueue();
                } else {
                    // INVISIBLE rather than GONE keeps the view's space in the layout, so the
                    // card's layout does not change with the comic count.
                    backCoverView.setVisibility(View.INVISIBLE);
                }

                CoverImageView frontCoverView = holder.frontCoverView;
                if (count < 3) {
                    frontCoverView.setVisibility(View.INVISIBLE);
                } else {
                    frontCoverView.setImageBitmap(null);
                    frontCoverView.setVisibility(View.VISIBLE);
                    req = PoolThumbnailRequest.createOptions(pool);
                    req.target = CoverTargets.forHolder(req, (ComicBookData) categoryComics.get(2), holder, frontCoverView);
                    holder.frontRequest = req.build();
                    holder.frontRequest.enqueue();
                }
            }
        } else {
            // Clearing the bitmap first keeps a recycled card from showing the previous category's
            // cover while the new one loads.
            coverView.setImageBitmap(null);
            req = PoolThumbnailRequest.createOptions(pool);
            req.target = CoverTargets.forHolder(req, (ComicBookData) categoryComics.get(0), holder, coverView);
            holder.coverRequest = req.build();
            holder.coverRequest.enqueue();
        }

        // A selection wrapper is attached to the card root on every bind. Its listener receives
        // this category, its comics and the resolved title.
        ComicSelectionView sel = new ComicSelectionView(holder.root);
        sel.listener = new ComicMenuListener(this, category, categoryComics, holder, title, 4);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MangaCardHolder holder = new MangaCardHolder(
                MangaCardHolder.inflateGrid(parent, coverMode),
                coverMode
        );
        return holder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (thumbnailPool != null) {
            thumbnailPool.release();
        }
        // Clearing the recycled view pool discards cached holders whose covers came from the
        // released thumbnail pool.
        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewRecycled(ItemViewHolder itemViewHolder) {
        MangaCardHolder holder = (MangaCardHolder) itemViewHolder;
        // Each of the three requests is cleared only when a bind has set it; a holder only ever
        // bound in mode 1 or 3 has no back or front request.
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
     * Returns one category's comics in library order. For number 0 it returns the
     * uncategorizedComics field itself, so callers share that list. Otherwise it sorts the stored
     * positions ascending and maps each one to comics; for example, positions {7, 2, 5} give
     * comics 2, 5 and 7. A number with no stored set yields an empty list.
     */
    public final ArrayList getCategoryComics(ChapterEntry category) {
        ArrayList result = new ArrayList();
        if (category.number == 0) {
            return uncategorizedComics;
        }

        HashSet indices = (HashSet) categoryToIndices.get(category.number);
        if (indices != null) {
            ArrayList sortedIndices = new ArrayList(indices);
            Collections.sort(sortedIndices);
            for (Integer idx : (ArrayList<Integer>) sortedIndices) {
                result.add((ComicBookData) comics.get(idx));
            }
        }
        return result;
    }

    /**
     * Rebuilds every grouping from comics and the category links. Each comic's id is looked up by
     * binary search in sortedCategories. Every link with that key adds the comic's position to its
     * category's set, and the first link seen for a category number adds one entry to the list.
     * The list is then sorted and, if the setting asks for it, reversed.
     */
    public final void rebuildCategories() {
        categories.clear();
        visibleCategories.clear();
        uncategorizedComics.clear();
        categoryToIndices.clear();

        HashSet usedCategories = new HashSet();
        // Built in a local list that shadows the field; the fields receive it only after sorting
        // and the optional reversal.
        ArrayList categories = new ArrayList();

        // Category details used to replace a matched link with its full entry. This list is
        // binary-searched by number, so it must be sorted ascending on number.
        ArrayList chapterEntries = KuroReaderApp.getInstance().comicLibrary.getAuthors();

        // The uncategorized entry is shown only when no category filter is set or the filter
        // contains "7". Unmatched comics are still collected into uncategorizedComics when it is
        // hidden.
        boolean has7 = KuroReaderApp.getInstance().settings.getCategoryFilter() == null
                || KuroReaderApp.getInstance().settings.getCategoryFilter().contains("7");

        boolean useConcurrentMap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        // whether the uncategorized entry was inserted at position 0
        boolean added = false;

        for (int i = 0; i < comics.size(); i++) {
            ComicBookData comic = (ComicBookData) comics.get(i);
            ArrayList matchedCategories = new ArrayList();

            int comicId = comic.id;
            int lowerLimit = 0;
            int upperLimit = sortedCategories.size() - 1;
            int currentId;

            // first entry whose sort key is not below the comic id
            while (lowerLimit <= upperLimit) {
                // The midpoint is written as an offset from lowerLimit, which cannot overflow int
                // the way (lower + upper) / 2 can.
                int middlePoint = (upperLimit - lowerLimit) / 2 + lowerLimit;
                ChapterEntry category = (ChapterEntry) sortedCategories.get(middlePoint);
                currentId = category.sortKey;

                if (currentId < comicId) {
                    lowerLimit = middlePoint + 1;
                } else {
                    upperLimit = middlePoint - 1;
                }
            }

            // After the loop, lowerLimit is the first index whose key is at least the id, and it
            // is a match only if that key equals the id. Example: keys [1, 3, 3, 3, 5] and id 3
            // give lowerLimit 1.
            if (lowerLimit < sortedCategories.size() && ((ChapterEntry) sortedCategories.get(lowerLimit)).sortKey == comicId) {
                upperLimit = sortedCategories.size() - 1;
                int searchStart = lowerLimit;
                // last entry with the same sort key
                while (searchStart <= upperLimit) {
                    int middlePoint = (upperLimit - searchStart) / 2 + searchStart;
                    ChapterEntry category = (ChapterEntry) sortedCategories.get(middlePoint);
                    currentId = category.sortKey;
                    if (currentId > comicId) {
                        upperLimit = middlePoint - 1;
                    } else {
                        searchStart = middlePoint + 1;
                    }
                }

                // The second search leaves upperLimit on the last key equal to the id, so this
                // copies the whole run. In the example it ends at 3 and copies indices 1 to 3.
                for (int k = lowerLimit; k <= upperLimit; ++k) {
                    matchedCategories.add((ChapterEntry) sortedCategories.get(k));
                }
            }

            // no categories matched
            // add to uncategorized folder
            if (matchedCategories.isEmpty()) {
                if (!added && has7) {
                    ChapterEntry uncategorizedLabel = new ChapterEntry();
                    uncategorizedLabel.number = 0;
                    uncategorizedLabel.title = this.uncategorizedLabel;
                    usedCategories.add(0);
                    categories.add(0, uncategorizedLabel);
                    added = true;
                }
                uncategorizedComics.add(comic);
            }
            // there are categories
            else {
                for (ChapterEntry category : (ArrayList<ChapterEntry>) matchedCategories) {
                    // Set.add returns false for a number already seen, so each category enters the
                    // list once, while every matching comic still lands in its index set below.
                    if (usedCategories.add(category.number)) {
                        ChapterEntry realEntry;
                        int low = 0;
                        int high = chapterEntries.size() - 1;
                        // binary search; falls back to the matched entry when not found
                        while (true) {
                            if (low > high) {
                                realEntry = category;
                                break;
                            }
                            // chapterEntries must be sorted ascending by number; otherwise a
                            // present entry can be missed and the link itself is used.
                            int middlePoint = (low + high) / 2;
                            realEntry = (ChapterEntry) chapterEntries.get(middlePoint);
                            if (realEntry.number == category.number) {
                                break;
                            }
                            if (realEntry.number < category.number) {
                                low = middlePoint + 1;
                            } else {
                                high = middlePoint - 1;
                            }
                        }

                        categories.add(realEntry);
                        // The add below needs a set under this number, or it throws a
                        // NullPointerException; the else branch creates one only when the key is
                        // missing.
                        if (useConcurrentMap) {
                            ApiCompat.putSetIfAbsent(categoryToIndices, category.number, new HashSet());
                        } else if (!categoryToIndices.containsKey(category.number)) {
                            categoryToIndices.put(category.number, new HashSet());
                        }
                    }
                    ((HashSet) categoryToIndices.get(category.number)).add(i);
                }
            }
        }

        NaturalOrderComparator.sort(categories);

        if (KuroReaderApp.getInstance().settings.getBoolean("categories_reverse_sorting", false) &&
                !categories.isEmpty()) {
            // The uncategorized entry is moved to the end so that reversing brings it to the
            // front.
            if (added) {
                for (int j = 0; j < categories.size(); j++) {
                    if (((ChapterEntry) categories.get(j)).number == 0) {
                        // Only one number-0 entry is ever created, so the loop stops at the first
                        // match.
                        categories.add(categories.remove(j));
                        break;
                    }
                }
            }
            Collections.reverse(categories);
        }

        // Both lists get the same entries; visibleCategories is the one the adapter displays.
        this.categories.addAll(categories);
        visibleCategories.addAll(categories);
    }
}
