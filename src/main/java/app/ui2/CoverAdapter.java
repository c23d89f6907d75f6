/*
 * Shows comic folders as cards in a RecyclerView, each with cover thumbnails. For each visible
 * group, onBindViewHolder gathers nested subgroups from allGroups by path prefix. It then picks
 * cover comics from the covers list, first the group's own and then its subgroups', and loads them
 * through one shared ThumbnailPool. The pool's executors are started on attach and released on
 * detach. The viewMode in CategoryDisplayPrefs chooses a single cover, a three-cover stack, a
 * placeholder or a progress layout. Recycled cards clear their pending thumbnail requests.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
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

import app.comic.holder.MangaCardHolder;
import app.prefs.CategoryDisplayPrefs;
import app.comic.ComicItem;
import app.comic.ComicGroup;
import app.comic.CoverEntry;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import app.imageloader.CoverTargets;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import java.util.ArrayList;

public final class CoverAdapter extends BaseAdapter implements Filterable {

    // ── Instance Fields ──────────────────────────────────────────────────────

    public RecyclerView recyclerView;
    public final ThumbnailPool imageLoader;
    public FlexLayoutHost flexLayout;
    /**
     * Snapshot of the app's comic list, copied once when the adapter is created.
     */
    public ArrayList<ComicBookData> comics = KuroReaderApp.getInstance().getComicsCopy();
    /**
     * Groups on screen. Its size is the item count, and positions index it directly.
     */
    public ArrayList<ComicGroup> visibleItems = new ArrayList();   // ComicGroup
    public ArrayList filteredItems = new ArrayList();
    /**
     * Every known group, searched by path prefix to find the subgroups nested under a card's
     * folder.
     */
    public ArrayList allGroups = new ArrayList();      // ComicGroup
    /**
     * CoverEntry records tying a groupId to a comic. These are the only source of the thumbnails
     * shown on cards.
     */
    public ArrayList covers = new ArrayList();         // CoverEntry
    public final CategoryDisplayPrefs thumbnailSettings;

    // ── Constructor ──────────────────────────────────────────────────────────

    public CoverAdapter(Activity activity) {
        // Covers are 150dp wide with a 2:3 shape, e.g. 450px wide at 3x density gives
        // (int)(450*1.5) = 675px high. RGB_565 uses two bytes per pixel and has no alpha.
        int coverSize = Utils.dpToPx(activity, 150);
        this.thumbnailSettings = new CategoryDisplayPrefs(true);

        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.poolSize = 4;
        builder.threadCount = 4;
        builder.width = coverSize;
        builder.height = (int) (coverSize * 1.5);
        builder.config = Bitmap.Config.RGB_565;
        this.imageLoader = builder.build();
    }

    // ── Adapter Overrides ────────────────────────────────────────────────────

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id, so ids follow positions rather than groups whenever
        // visibleItems changes.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return ((ComicItem) visibleItems.get(position)).getViewType();
    }

    @Override
    public final Filter getFilter() {
        // Each call builds a fresh SearchFilter bound to this adapter with kind 4.
        return new SearchFilter(this, 4);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
        // Executors are started when a list attaches and released in onDetachedFromRecyclerView,
        // so loading is bracketed by the attach/detach pair.
        if (this.imageLoader != null) {
            this.imageLoader.ensureExecutors();
        }
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        MangaCardHolder viewHolder = (MangaCardHolder) holder;
        // A one-element array lets collectChildren add the subgroups' counts onto the group's own
        // count in place.
        int[] childCount = new int[1];

        ComicGroup group = visibleItems.get(position);
        childCount[0] = group.count;
        // E.g. group path A with count 2 and subgroups A/x (3) and A/y/z (0) gives a childCount of
        // 5 and two children.
        ArrayList children = collectChildren(group.path, childCount);
        ArrayList allCovers = collectCovers(group, children);
        int availableCovers = allCovers.size();

        viewHolder.bindTitle(group.name);
        // The badge shows how many cover comics were found, which is not the comic total held in
        // childCount.
        viewHolder.bindCount(availableCovers);
        viewHolder.bindIcon(R.drawable.ic_folder);
        viewHolder.applyBackground();
        viewHolder.bindProgress(allCovers);

        View progressLayout = viewHolder.progressLayout;
        CoverImageView frontCover = viewHolder.frontCoverView;
        CoverImageView backCover = viewHolder.backCoverView;
        CoverImageView coverView = viewHolder.coverView;
        CategoryDisplayPrefs settings = this.thumbnailSettings;

        // With no covers, modes 1 and 2 hide the cover and show the progress layout. Mode 3 shows
        // the blocked icon and the no_cover text. The stacked back and front views are hidden in
        // every mode.
        if (availableCovers == 0) {
            if (settings.viewMode == 2 || settings.viewMode == 1) {
                coverView.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            } else if (settings.viewMode == 3) {
                coverView.setImageResource(R.drawable.baseline_block_24);
                viewHolder.countView.setText(R.string.no_cover);
            }
            if (backCover != null) {
                backCover.setVisibility(View.INVISIBLE);
            }
            if (frontCover != null) {
                frontCover.setVisibility(View.INVISIBLE);
            }
        } else {
            coverView.setVisibility(View.VISIBLE);
            if (settings.viewMode == 2 || settings.viewMode == 1) {
                progressLayout.setVisibility(View.GONE);
            }

            int mode = settings.viewMode;
            ThumbnailPool pool = this.imageLoader;

            // Modes 1 and 3 load a single cover and mode 2 loads a stack of up to three. Any other
            // mode starts no request, though the cover view stays visible.
            if (mode != 1 && mode != 3) {
                if (mode == 2) {
                    // Clearing the bitmap first keeps a recycled card from showing the previous
                    // group's cover while the new request is pending.
                    coverView.setImageBitmap(null);
                    ThumbnailRequest fullBuilder = PoolThumbnailRequest.createOptions(pool);
                    fullBuilder.target = CoverTargets.forHolder(fullBuilder, (ComicBookData) allCovers.get(0), viewHolder, coverView);
                    viewHolder.coverRequest = fullBuilder.build();
                    viewHolder.coverRequest.enqueue();

                    // The back and front views can be null for layouts without a stack. They are
                    // filled only when a second or third cover exists and are hidden otherwise.
                    if (backCover != null) {
                        if (availableCovers >= 2) {
                            backCover.setImageBitmap(null);
                            backCover.setVisibility(View.VISIBLE);
                            ThumbnailRequest backBuilder = PoolThumbnailRequest.createOptions(pool);
                            backBuilder.target = CoverTargets.forHolder(backBuilder, (ComicBookData) allCovers.get(1), viewHolder, backCover);
                            viewHolder.backRequest = backBuilder.build();
                            viewHolder.backRequest.enqueue();
                        } else {
                            backCover.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (frontCover != null) {
                        if (availableCovers >= 3) {
                            frontCover.setImageBitmap(null);
                            frontCover.setVisibility(View.VISIBLE);
                            ThumbnailRequest frontBuilder = PoolThumbnailRequest.createOptions(pool);
                            frontBuilder.target = CoverTargets.forHolder(frontBuilder, (ComicBookData) allCovers.get(2), viewHolder, frontCover);
                            viewHolder.frontRequest = frontBuilder.build();
                            viewHolder.frontRequest.enqueue();
                        } else {
                            frontCover.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                // Each request's target is built with the builder itself, the chosen comic, the
                // holder and the view. The built request is stored on the holder so onViewRecycled
                // can clear it.
                coverView.setImageBitmap(null);
                ThumbnailRequest singleBuilder = PoolThumbnailRequest.createOptions(pool);
                singleBuilder.target = CoverTargets.forHolder(singleBuilder, (ComicBookData) allCovers.get(0), viewHolder, coverView);
                viewHolder.coverRequest = singleBuilder.build();
                viewHolder.coverRequest.enqueue();
            }
        }

        // Set folder click listener if group has comics
        int count = childCount[0];
        View root = viewHolder.root;
        // Groups whose own and nested counts total zero get a null listener. This also removes a
        // listener left by the card's previous group.
        if (count != 0) {
            root.setOnClickListener(new FolderClickListener(this, viewHolder, group, children));
        } else {
            root.setOnClickListener(null);
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored, so every row inflates the same card using the current display
        // settings.
        View view = MangaCardHolder.inflateList(parent, this.thumbnailSettings);
        return new MangaCardHolder(view, this.thumbnailSettings);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.imageLoader != null) {
            this.imageLoader.release();
        }
        // Cached holders are discarded along with the pool, so a later attach inflates fresh
        // cards.
        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        MangaCardHolder viewHolder = (MangaCardHolder) holder;

        // Each stored request is cleared from its own view, so work started for the card's old
        // group is detached before the card is reused.
        if (viewHolder.coverRequest != null) {
            viewHolder.coverRequest.clearView(viewHolder.coverView);
        }

        if (viewHolder.backRequest != null) {
            viewHolder.backRequest.clearView(viewHolder.backCoverView);
        }

        if (viewHolder.frontRequest != null) {
            viewHolder.frontRequest.clearView(viewHolder.frontCoverView);
        }
    }

    // ── Helper Methods ───────────────────────────────────────────────────────

    /**
     * Collects the group's own covers, then fills from covers of child groups
     * until three are gathered.
     */
    public final ArrayList collectCovers(ComicGroup group, ArrayList children) {
        ArrayList result = new ArrayList();

        // Check if the group itself has covers
        if (group.count != 0) {
            for (CoverEntry entry : (ArrayList<CoverEntry>) covers) {
                if (entry.groupId == group.id) {
                    result.add(entry.comic);
                }
            }
        }

        // If we already have 3, return early
        if (result.size() == 3) {
            return result;
        }

        // Otherwise, fill from child group IDs
        ArrayList childIds = new ArrayList();
        // E.g. one own cover, with child covers c1, c2 and c3 in covers order, ends the second
        // loop at own, c1 and c2.
        for (ComicItem child : (ArrayList<ComicItem>) children) {
            childIds.add(child.getId());
        }

        for (CoverEntry entry : (ArrayList<CoverEntry>) covers) {
            // The size check follows the add, so the loop stops at the entry that brings the
            // result to three.
            if (childIds.contains(entry.groupId)) {
                result.add(entry.comic);
            }
            if (result.size() == 3) {
                break;
            }
        }

        return result;
    }

    /**
     * Collects all child ComicGroups that are nested under the given path.
     * Also increments countHolder[0] by each matching child's comic count.
     */
    public final ArrayList collectChildren(String path, int[] countHolder) {
        // The trailing slash keeps sibling folders such as A2 out of A's children, while deeper
        // descendants such as A/x/y still match.
        String pathWithSlash = path.concat("/");
        ArrayList children = new ArrayList();

        for (ComicGroup group : (ArrayList<ComicGroup>) allGroups) {
            if (group.path.startsWith(pathWithSlash)) {
                children.add(group);
                countHolder[0] = countHolder[0] + group.count;
            }
        }

        return children;
    }
}
