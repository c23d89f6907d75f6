/*
 * RecyclerView adapter that lists comics and folder groups from items, choosing each row's layout
 * from the view type and the display mode saved in prefs. Cover rows bind book fields through the
 * holder and load their cover through one shared thumbnail pool; the request is kept on the holder
 * so onViewRecycled can clear it. Group rows get a folder icon, a count and a border style. In
 * favourite mode, read from listener, each cover row shows a status icon that follows
 * selectedItems; applySelection fills that list from pendingItems and resetSelection empties it.
 * The pool is released on detach and its executors ensured on attach.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.ParcelRecord;
import app.comic.ComicGroup;
import app.comic.ComicItem;
import app.comic.CoverEntry;
import app.comic.holder.ComicItemHolder;
import app.prefs.CategoryDisplayPrefs;
import app.prefs.LibraryDisplayPrefs;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;

import app.library.ActionCallback;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import app.download2.ReaderUtils;

import comicinfo.ComicFieldParser;

public final class ComicListAdapter extends BaseAdapter {
    /**
     * Set by onAttachedToRecyclerView and set to null by onDetachedFromRecyclerView.
     * applySelection and resetSelection leave rows alone while it is null, but refreshVisibleItems
     * reads it with no check.
     */
    public RecyclerView recyclerView;
    /**
     * Rows in adapter order. Each element is cast to ComicItem, and any element that is not a
     * CoverEntry is then cast to ComicGroup when it is bound or titled.
     */
    public ArrayList items = new ArrayList();
    /**
     * Source list for applySelection, which copies it into selectedItems.
     */
    public ArrayList pendingItems = new ArrayList();
    /**
     * Each cover row's ComicBookData is checked against this list with contains, which picks the
     * status icon the row shows in favourite mode.
     */
    public final ArrayList selectedItems = new ArrayList();
    /** The same list as selectedItems (the folder-tree screens read it under this name). */
    public final ArrayList selected = selectedItems;
    public ParcelRecord collection;
    
    final public LibraryDisplayPrefs prefs;
    final public Activity activity;
    /**
     * Shared by every cover row. It is built once in the constructor and released in
     * onDetachedFromRecyclerView.
     */
    final public ThumbnailPool thumbnailPool;
    
    /**
     * Must be set before any cover row with book data binds, because isFavoriteEnabled is called
     * on it with no null check.
     */
    public ComicListener listener;
    // Told when the favourite-mode selection changes (the folder screens' batch bar).
    public ActionCallback selection;

    public ComicListAdapter(Activity activity) {
        this.activity = activity;
        
        // Default display options before the saved settings are loaded
        LibraryDisplayPrefs displayPrefs = new LibraryDisplayPrefs();
        displayPrefs.listShowTitle = true;
        displayPrefs.listShowAuthor = false;
        displayPrefs.listGroupLayout = 0;
        displayPrefs.listShowGroup = true;
        displayPrefs.listShowDate = true;
        displayPrefs.listShowPages = true;
        displayPrefs.listShowName = true;
        displayPrefs.listShowHd = false;
        displayPrefs.categoriesExpandedSolidBorder = true;
        displayPrefs.expandedSolidBackground = false;
        displayPrefs.listShowBadge = true;
        displayPrefs.gridShowTitle = true;
        displayPrefs.gridShowAuthor = true;
        displayPrefs.gridShowGroup = true;
        displayPrefs.gridShowDate = true;
        displayPrefs.gridShowPages = true;
        displayPrefs.gridShowName = true;
        displayPrefs.gridShowBadge = true;
        displayPrefs.gridShowHd = false;
        displayPrefs.categoriesGridSolidBorder = true;
        displayPrefs.categoriesGridSolidBackground = false;
        displayPrefs.miniShowTitle = true;
        displayPrefs.miniShowAuthor = true;
        displayPrefs.miniShowGroup = true;
        displayPrefs.miniShowDate = true;
        displayPrefs.miniShowPages = true;
        displayPrefs.miniShowBadge = true;
        // Called after the defaults are set; refreshVisibleItems later calls it again on this same
        // object with false.
        displayPrefs.loadSettings(true);
        this.prefs = displayPrefs;
        
        new CategoryDisplayPrefs(true);
        
        // Thumbnails are sized at 200 dp wide and 1.5 times that high. If dpToPx returns 400, the
        // size is 400 by 600 pixels.
        int dimension = Utils.dpToPx(activity, 200);
        ThumbnailRequestBuilder poolBuilder = ThumbnailRequestBuilder.newBuilder();
        poolBuilder.threadCount = 4;
        poolBuilder.poolSize = 4;
        poolBuilder.width = dimension;
        poolBuilder.height = (int) (dimension * 1.5);
        // RGB_565 uses two bytes per pixel and has no alpha channel, so a 400 by 600 thumbnail
        // takes 480,000 bytes.
        poolBuilder.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = poolBuilder.build();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // Ids come from the element's hashCode, so how stable they are depends on how each
        // ComicItem type defines it.
        return items.get(i).hashCode();
    }

    @Override
    public final int getItemViewType(int i) {
        // This value reaches onCreateViewHolder as i, where 1 picks a cover layout and any other
        // value a group layout.
        return ((ComicItem) items.get(i)).getViewType();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        ThumbnailPool thumbnailPool = this.thumbnailPool;
        if (thumbnailPool != null) {
            // onDetachedFromRecyclerView calls release on this same pool, so every attach calls
            // ensureExecutors before rows begin loading covers.
            thumbnailPool.ensureExecutors();
        }
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int i) {
        ComicItemHolder comicItemHolder = (ComicItemHolder) holder;
        ComicItem comicItem = (ComicItem) items.get(i);
        // Cover rows and group rows take separate branches; both fall through to the listener
        // setup at the end, except for the early return below.
        if (comicItem instanceof CoverEntry) {
            if (comicItemHolder.coverView == null) {
                // A holder with no cover view leaves here, so it also gets no new click listeners.
                return;
            }
            // Blanks the image first, because a reused holder would otherwise show the previous
            // comic's cover until the new load or the placeholder replaces it.
            comicItemHolder.coverView.setImageBitmap(null);
            ComicBookData bookData = ((CoverEntry) comicItem).comic;
            // With no book data, no field is bound, but the row still gets its listeners below.
            if (bookData != null) {
                comicItemHolder.bindTitle(bookData);
                comicItemHolder.bindAuthor(bookData);
                comicItemHolder.bindGroup(bookData);
                comicItemHolder.bindDate(bookData);
                comicItemHolder.bindPageNumbers(bookData);
                comicItemHolder.bindName(bookData);
                boolean isHD = bookData.isHD;
                View view = comicItemHolder.extraView;
                if (view != null) {
                    view.setVisibility(isHD ? View.VISIBLE : View.GONE);
                }
                comicItemHolder.bindBadge(bookData);
                comicItemHolder.bindProgress(bookData);
                comicItemHolder.applyBackground();
                String coverPath = bookData.cover;
                ImageView imageView = comicItemHolder.coverView;
                if (coverPath != null) {
                    // The built request is stored on the holder so that onViewRecycled can clear
                    // it from coverView when the row is reused.
                    ThumbnailTarget3 target = new ThumbnailTarget3(this, comicItemHolder, imageView, comicItemHolder, 0);
                    ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
                    options.setComic(bookData);
                    options.target = target;
                    comicItemHolder.coverThumbRequest = options.build();
                    comicItemHolder.coverThumbRequest.enqueue();
                } else {
                    // A comic with no cover path shows a fixed drawable and starts no load.
                    imageView.setImageResource(R.drawable.digite_seu_titulo);
                }
                // The read-status area is visible only in favourite mode. The icon inside it is
                // set only in that mode, so outside it the icon keeps whatever it last held.
                int visibility = this.listener.isFavoriteEnabled() ? View.VISIBLE : View.GONE;
                comicItemHolder.readStatusView.setVisibility(visibility);
                
                if (this.listener.isFavoriteEnabled()) {
                    boolean isSelected = selectedItems.contains(bookData);
                    // A comic found in selectedItems gets the second of the two drawables and any
                    // other gets the first; applySelection and resetSelection set these same two
                    // ids directly.
                    comicItemHolder.statusIcon.setImageResource(!isSelected ? 2131230976 : 2131230977);
                }
            }
        } else {
            ImageView imageView = comicItemHolder.overlayIcon;
            // Group rows read the holder's own options here, not this.prefs.
            LibraryDisplayPrefs prefs = comicItemHolder.options;
            if (imageView != null) {
                if (prefs.showTitle()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.baseline_folder_24);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            new BackgroundTask(this, comicItem, comicItemHolder, 0).start();
            
            // Any item that is not a CoverEntry must be a ComicGroup, or this cast throws
            // ClassCastException.
            ComicGroup group = (ComicGroup) comicItem;
            comicItemHolder.setTitleText(group.name);
            comicItemHolder.bindCount(group.count);
            
            int viewMode = prefs.viewMode;
            View root = comicItemHolder.rootView;
            boolean categoryExpanded = true;
            // Only modes 1 and 2 style the group border and tint; in any other mode the root
            // background is left as it is.
            if (viewMode == 1) {
                // Inside this branch viewMode is 1, so categoriesExpandedSolidBorder decides: true
                // gives the solid border drawable and false the dashed one.
                boolean expanded = prefs.viewMode == 1 ? prefs.categoriesExpandedSolidBorder
                        : prefs.viewMode == 2 ? prefs.categoriesGridSolidBorder : true;
                root.setBackgroundResource(expanded ? R.drawable.background_border_solid : R.drawable.background_border_dashed);
                
                // The tint follows expandedSolidBackground in the same way; when it is true, a
                // theme colour is resolved through ReaderUtils.resolveThemeColor.
                boolean expandedSolid = prefs.viewMode == 1 ? prefs.expandedSolidBackground
                        : prefs.viewMode == 2 ? prefs.categoriesGridSolidBackground : true;
                if (expandedSolid) {
                    Context rootContext = root.getContext();
                    int colorBase = 2130969777;
                    ColorStateList solidBackgroundColor_ = ColorStateList.valueOf(ReaderUtils.resolveThemeColor(rootContext, colorBase));
                    root.setBackgroundTintList(solidBackgroundColor_);
                } else {
                    // The tint is cleared rather than left alone because a recycled holder may
                    // still carry a tint from an earlier bind.
                    ColorStateList backgroundTint = null;
                    root.setBackgroundTintList(backgroundTint);
                }
            }
            
            viewMode = prefs.viewMode;
            if (viewMode == 2) {
                // Same styling for mode 2, driven by categoriesGridSolidBorder and
                // categoriesGridSolidBackground.
                boolean expanded2 = prefs.viewMode == 1 ? prefs.categoriesExpandedSolidBorder
                        : prefs.viewMode == 2 ? prefs.categoriesGridSolidBorder : true;
                root.setBackgroundResource(expanded2 ? R.drawable.background_border_solid : R.drawable.background_border_dashed);
                boolean expandedSolid2 = prefs.viewMode == 1 ? prefs.expandedSolidBackground
                        : prefs.viewMode == 2 ? prefs.categoriesGridSolidBackground : categoryExpanded;
                if (expandedSolid2) {
                    Context rootContext = root.getContext();
                    int colorBase = 2130969777;
                    ColorStateList solidBackgroundColor_ = ColorStateList.valueOf(ReaderUtils.resolveThemeColor(rootContext, colorBase));
                    root.setBackgroundTintList(solidBackgroundColor_);
                } else {
                    ColorStateList backgroundTint = null;
                    root.setBackgroundTintList(backgroundTint);
                }
            }
            
            View viewById = root.findViewById(R.id.badge_favorite);
            if (viewById != null) {
                // The favourite badge is hidden on every group row.
                viewById.setVisibility(View.GONE);
            }
        }
        
        // Listeners are replaced on each bind so they capture the item and holder now at this
        // position, not the ones a reused holder last showed.
        ActionClickListener clickAction = new ActionClickListener(this, comicItem, comicItemHolder, 2);
        comicItemHolder.rootView.setOnClickListener(clickAction);
        ActionLongClickListener longClickAction = new ActionLongClickListener(this, comicItem, comicItemHolder, 0);
        View itemView = comicItemHolder.rootView;
        itemView.setOnLongClickListener(longClickAction);
        itemView.setOnContextClickListener(new ActionContextClickListener(this, comicItem, comicItemHolder, 0));
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LibraryDisplayPrefs d1 = this.prefs;
        // The layout depends on both the view type i and prefs.viewMode as read when the holder is
        // created, so a holder made before a mode change keeps its old layout.
        int viewMode = d1.viewMode;
        View itemView;
        if (i == 1) {
            // Cover layouts: mode 2 uses grid, mode 3 uses mini, and mode 1 or any other value
            // uses the cbz list layout.
            if (viewMode == 1) {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_cbz_cover, viewGroup, false);
            } else if (viewMode == 2) {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_grid_cover, viewGroup, false);
            } else if (viewMode == 3) {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_mini_cover, viewGroup, false);
            } else {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_cbz_cover, viewGroup, false);
            }
        } else {
            int displayMode = viewMode;
            if (displayMode == 1) {
                // In mode 1, groups follow listGroupLayout: 1 picks the expanded layout and 0 or
                // any other value the plain one. For example, viewMode 1 with listGroupLayout 1
                // inflates itemlist_cbz_group_expanded.
                if (d1.listGroupLayout == 0) {
                    itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_cbz_group, viewGroup, false);
                } else if (d1.listGroupLayout == 1) {
                    itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_cbz_group_expanded, viewGroup, false);
                } else {
                    itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_cbz_group, viewGroup, false);
                }
            } else if (displayMode == 2) {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_grid_group, viewGroup, false);
            } else if (displayMode == 3) {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_mini_group, viewGroup, false);
            } else {
                itemView = ComicFieldParser.inflate(viewGroup, R.layout.itemlist_cbz_group, viewGroup, false);
            }
        }
        // The holder receives the view type and these prefs.
        return new ComicItemHolder(itemView, i, d1);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Releases the pool that onAttachedToRecyclerView later sets up again, and clears the
        // recycled-view pool so no cached holder outlives the detach.
        this.thumbnailPool.release();
        recyclerView.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(ItemViewHolder holder) {
        ComicItemHolder comicItemHolder = (ComicItemHolder) holder;
        // applySelection and resetSelection only touch rows they find on screen, so a row that
        // re-enters the window has its status icon corrected here.
        try {
            if (!this.listener.isFavoriteEnabled()) {
                return;
            }
            // getAdapterPosition can be -1 for a row being removed. items.get then throws and the
            // catch below absorbs it, as it also does when listener is null.
            ComicItem comicItem = (ComicItem) items.get(comicItemHolder.getAdapterPosition());
            if (!(comicItem instanceof CoverEntry)) {
                return;
            }
            comicItemHolder.readStatusView.setVisibility(this.listener.isFavoriteEnabled() ? View.VISIBLE : View.GONE);
            
            ComicBookData bookData = ((CoverEntry) comicItem).comic;
            ImageView imageView = comicItemHolder.statusIcon;
            // A comic that is not selected gets the first drawable; a selected comic, or a row
            // with no book data, gets the second.
            imageView.setImageResource(bookData != null && !selectedItems.contains(bookData) ? 2131230976 : 2131230977);
        } catch (Exception ignored) {
            // Failures while refreshing the selection mark are ignored
        }
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        ComicItemHolder comicItemHolder = (ComicItemHolder) holder;
        // Clears each of the holder's four possible thumbnail requests against the view it
        // targets, then blanks coverView, so the reused holder starts without the old item's
        // images.
        PoolThumbnailRequest request = comicItemHolder.coverThumbRequest;
        ImageView view = comicItemHolder.coverView;
        if (request != null) {
            request.clearView(view);
        }
        if (comicItemHolder.pageThumbRequest != null) {
            comicItemHolder.pageThumbRequest.clearView(comicItemHolder.firstCover);
        }
        if (comicItemHolder.previewRequest != null) {
            comicItemHolder.previewRequest.clearView(comicItemHolder.secondCover);
        }
        if (comicItemHolder.thumbnailRequest != null) {
            comicItemHolder.thumbnailRequest.clearView(comicItemHolder.thirdCover);
        }
        if (view != null) {
            view.setImageBitmap(null);
        }
    }

    public final String getTitle(int i) {
        // Only the upper bound is checked; an index at or past the end gives an empty title
        // instead of an exception.
        if (i >= this.items.size()) {
            return "";
        }
        ComicItem comicItem = (ComicItem) items.get(i);
        // Cover rows use the title Utils.buildComicTitle builds from the comic; groups use their
        // name.
        return comicItem instanceof CoverEntry ? Utils.buildComicTitle(((CoverEntry) comicItem).comic) : ((ComicGroup) comicItem).name;
    }

    /** Select-all of the folder screens: the selection becomes every pending item (applySelection). */
    public final void selectAll() {
        applySelection();
    }

    /** The fast scroller's label for position i (getTitle). */
    public final String getItemTitle(int i) {
        return getTitle(i);
    }

    public final void applySelection() {
        ArrayList arrayList = selectedItems;
        // The selection is replaced, not merged: earlier choices are dropped before pendingItems
        // is copied in.
        arrayList.clear();
        arrayList.addAll(this.pendingItems);
        // With no attached RecyclerView only the list changes; rows pick up the right icon when
        // they bind or attach.
        if (recyclerView == null)
            return;
            
        // Visits the last pendingItems.size() indexes. With 10 items and 3 pending that is 7, 8
        // and 9. Indexes with no visible row are skipped.
        for (int i = this.items.size() - this.pendingItems.size(); i < this.items.size(); i++) {
            ComicItemHolder holder = (ComicItemHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            holder.statusIcon.setImageResource(2131230977);
        }
    }

    public final void resetSelection() {
        // Visits every visible cover row. Outside favorite mode the status icon is emptied
        // instead of reset.
        selectedItems.clear();
        if (recyclerView == null)
            return;
            
        for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
            if (this.recyclerView.getChildAt(i) != null) {
                ComicItemHolder holder = (ComicItemHolder) this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(i));
                if (holder == null) continue;
                int position = holder.getAdapterPosition();
                if (position < 0 || position >= this.items.size() || !(this.items.get(position) instanceof CoverEntry)) continue;
                // listener must be set here, because isFavoriteEnabled is called for every
                // matching row.
                holder.readStatusView.setVisibility(this.listener.isFavoriteEnabled() ? View.VISIBLE : View.GONE);
                if (this.listener.isFavoriteEnabled()) {
                    holder.statusIcon.setImageResource(2131230976);
                } else {
                    holder.statusIcon.setImageDrawable(null);
                }
            }
        }
    }

    public final void refreshVisibleItems() {
        // Settings are reloaded first so that the rebinding below reflects the current display
        // options.
        this.prefs.loadSettings(false);
        // recyclerView is used without a null check, so this must only run while the adapter is
        // attached.
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grid mode passes this check too; with
        // any other manager the method only reloads settings.
        if (layoutManager instanceof LinearLayoutManager) {
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layoutManager.getChildAt(i);
                if (childAt == null) continue;
                ComicItemHolder holder = (ComicItemHolder) recyclerView.getChildViewHolder(childAt);
                if (holder == null) continue;
                
                int adapterPosition = holder.getAdapterPosition();
                // Rows with no adapter position, such as rows being removed, are skipped.
                if (adapterPosition != -1) {
                    ComicItem comicItem = (ComicItem) this.items.get(adapterPosition);
                    if (comicItem instanceof CoverEntry) {
                        ComicBookData bookData = ((CoverEntry) comicItem).comic;
                        if (bookData != null) {
                            // Only text, badge, progress and background are rebound; cover images,
                            // click listeners and group border styling keep what onBindViewHolder
                            // set.
                            holder.bindTitle(bookData);
                            holder.bindAuthor(bookData);
                            holder.bindGroup(bookData);
                            holder.bindDate(bookData);
                            holder.bindPageNumbers(bookData);
                            holder.bindName(bookData);
                            boolean isHD = bookData.isHD;
                            View view = holder.extraView;
                            if (view != null) {
                                view.setVisibility(isHD ? View.VISIBLE : View.GONE);
                            }
                            holder.bindBadge(bookData);
                            holder.bindProgress(bookData);
                            holder.applyBackground();
                        }
                    } else if (comicItem instanceof ComicGroup) {
                        ImageView imageView = holder.overlayIcon;
                        LibraryDisplayPrefs prefs = holder.options;
                        if (imageView != null) {
                            if (prefs.showTitle()) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.baseline_folder_24);
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                        }
                        ComicGroup comicGroup = (ComicGroup) comicItem;
                        holder.setTitleText(comicGroup.name);
                        holder.bindCount(comicGroup.count);
                    }
                }
            }
        }
    }
}
