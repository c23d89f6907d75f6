/*
 * RecyclerView adapter for reader pages that serves two reader fragments: mode 0 reads settings,
 * page provider and load thread from this package's ReaderFragment, any other mode from the
 * flex-layout ReaderFragment. Binding builds a LoadTask for the position and stores it in the
 * holder. Attach, detach and recycle then reach that task through the holder to re-queue it at the
 * front, cancel its queued work or free its bitmap. In classic rendering without pre-render,
 * decoding starts only on attach and is dropped on detach, so only attached pages keep bitmaps.
 */
package app.reader;

import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.PageViewHolder;
import app.dispatch2.MultiModeHolder;
import app.dispatch2.SwitchCallback;
import app.dispatch2.SwitchTouchListener;
import app.prefs2.PreferenceStore;
import app.render.LoadTask;
import app.render.PageWorkHandler;
import app.render.WorkHandlerThread;
import tiles.TileDrawable;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import comicinfo.ComicFieldParser;

import recycler.ItemViewHolder;
import app.list.RecyclerAdapterBase;

public final class PageAdapter extends RecyclerAdapterBase {
    public int lastPosition;
    /**
     * Selects the class that fragment is cast to in every callback: 0 means this package's
     * ReaderFragment and anything else the flex-layout one. A mismatch throws ClassCastException.
     */
    public final int mode;
    public final Fragment fragment;
    /**
     * While true, getItemCount reports 0, whatever the page source holds.
     */
    public boolean cleared = false;
    /** Pager position of the page shown last (PageChangeDispatcher): its view is found by this tag to reset its zoom. */
    public int pageCount;
    /** The same for the vertical list (flex PageScrollListener). */
    public int currentPosition;

    public PageAdapter(int id,
            Fragment fragmentReader) {
        this.mode = id;
        this.fragment = fragmentReader;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Either mode inflates the same layout resource without attaching it, since RecyclerView
        // adds the item view itself.
        if (this.mode != 0) {
            return new PageViewHolder(ComicFieldParser.inflate(parent, 2131558794, parent,
                    false));
        }
        return new PageViewHolder(ComicFieldParser.inflate(parent, 2131558794, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The pool is cleared and then replaced, so views pooled before this adapter was attached
        // are never rebound by it.
        if (this.mode != 0) {
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
            return;
        }
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (this.mode != 0) {
            PageViewHolder pageViewHolder = (PageViewHolder) holder;
            // The tag is rewritten on every bind, so a recycled view never keeps the position it
            // had before.
            pageViewHolder.container.setTag(Integer.valueOf(position));
            pageViewHolder.retryButton.setVisibility(View.GONE);
            PinchImageView pageImage = pageViewHolder.pageImage;
            // Read again on every bind, so a changed setting reaches pages as they are rebound; it
            // defaults to true.
            pageImage.doublePageSplit = KuroReaderApp.getInstance().settings
                    .getBoolean("double_page_split", true);
            pageViewHolder.retryButton.setVisibility(View.GONE);
            pageViewHolder.progressBar.setVisibility(View.VISIBLE);
            // loaded false marks the holder as in use again; detach and recycle set it back to
            // true when they cancel its task.
            pageViewHolder.loaded = false;
            br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment;
            LoadTask loadTask;
            // Classic rendering sets the full listener and queues now only when pre-rendering is
            // on; otherwise the task waits for onViewAttachedToWindow to queue it. Region
            // rendering always queues at once.
            if (readerFragment.preferences.isClassicRendering()) {
                // In double-page mode the position indexes spreads, since getItemCount then
                // reports the spread count.
                loadTask = LoadTask.create(position, readerFragment.pageSource);
                loadTask.reversed = readerFragment.isRightToLeft();
                loadTask.highQuality = readerFragment.preferences.is32Bits();
                loadTask.listener = new com.google.android.gms.internal.auth.n_2(this,
                        pageViewHolder);
                if (readerFragment.preferences.isPagePreRender()) {
                    loadTask.enqueue(readerFragment.backgroundThread);
                }
            } else {
                loadTask = LoadTask.create(position, readerFragment.pageSource);
                loadTask.reversed = readerFragment.isRightToLeft();
                loadTask.highQuality = readerFragment.preferences.is32Bits();
                loadTask.regionListener = new SwitchCallback(this, 12, pageViewHolder);
                loadTask.enqueue(readerFragment.backgroundThread);
            }
            // The holder keeps the task so attach, detach and recycle act on this same one.
            pageViewHolder.pageSource = loadTask;
            pageImage.setOnTouchListener(new SwitchTouchListener(27, this));
            pageViewHolder.retryButton.setOnClickListener(
                    new ActionClickListener(this, 27, pageViewHolder));
            return;
        }
        PageViewHolder pageViewHolder = (PageViewHolder) holder;
        pageViewHolder.container.setTag(Integer.valueOf(position));
        pageViewHolder.retryButton.setVisibility(View.GONE);
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        LoadTask loadTask;
        // Same flow as the flex branch with this fragment's prefs, pageProvider and loadThread;
        // this branch sets no touch listener and no double-page split flag.
        if (readerFragment.prefs.isClassicRendering()) {
            loadTask = LoadTask.create(position, readerFragment.pageProvider);
            loadTask.reversed = readerFragment.isRightToLeft();
            loadTask.highQuality = readerFragment.prefs.is32Bits();
            loadTask.listener = new SwitchCallback(this, 2,
                    (PageViewHolder) holder);
            if (readerFragment.prefs.isPagePreRender()) {
                loadTask.enqueue(readerFragment.loadThread);
            }
        } else {
            loadTask = LoadTask.create(position, readerFragment.pageProvider);
            loadTask.reversed = readerFragment.isRightToLeft();
            loadTask.highQuality = readerFragment.prefs.is32Bits();
            loadTask.regionListener = new MultiModeHolder(this,
                    2, (PageViewHolder) holder);
            loadTask.enqueue(readerFragment.loadThread);
        }
        pageViewHolder.pageSource = loadTask;
        pageViewHolder.progressBar.setVisibility(View.VISIBLE);
        pageViewHolder.loaded = false;
        pageViewHolder.retryButton.setOnClickListener(
                new ActionClickListener(this, 0, (PageViewHolder) holder));
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        // In flex mode only classic rendering acts on attach; region rendering keeps whatever bind
        // queued.
        if (this.mode != 0) {
            br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment;
            if (readerFragment.preferences.isClassicRendering()) {
                // With pre-rendering the task was queued on bind, so it is only moved ahead when
                // its progress bar still shows and its state is 1. Without pre-rendering, detach
                // has recycled the bitmap, so the page is always shown as loading again and queued
                // at the front for a new decode.
                if (readerFragment.preferences.isPagePreRender()) {
                    if (((PageViewHolder) holder).progressBar
                            .getVisibility() != View.VISIBLE
                            || ((PageViewHolder) holder).pageSource.state != 1)
                        return;
                    ((PageViewHolder) holder).loaded = false;
                    ((PageViewHolder) holder).pageSource.enqueueFront(readerFragment.backgroundThread);
                    return;
                }
                ((PageViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                ((PageViewHolder) holder).loaded = false;
                ((PageViewHolder) holder).pageSource.enqueueFront(readerFragment.backgroundThread);
                return;
            }
            return;
        }
        ReaderFragment readerFragment2 = (ReaderFragment) this.fragment;
        // getClass throws NullPointerException if prefs is null, before the static rendering check
        // runs.
        readerFragment2.prefs.getClass();
        // isClassicRendering is called statically here; with region rendering mode 0 does nothing
        // on attach.
        if (PreferenceStore.isClassicRendering()) {
            if (readerFragment2.prefs.isPagePreRender()) {
                if (((PageViewHolder) holder).progressBar
                        .getVisibility() != View.VISIBLE
                        || ((PageViewHolder) holder).pageSource.state != 1)
                    return;
                ((PageViewHolder) holder).loaded = false;
                ((PageViewHolder) holder).pageSource.enqueueFront(readerFragment2.loadThread);
                return;
            }
            ((PageViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((PageViewHolder) holder).loaded = false;
            ((PageViewHolder) holder).pageSource.enqueueFront(readerFragment2.loadThread);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        if (this.mode != 0) {
            br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment;
            // Only classic rendering without pre-rendering releases pages on detach; otherwise the
            // decoded page stays until recycle.
            if (!readerFragment.preferences.isClassicRendering())
                return;
            if (readerFragment.preferences.isPagePreRender())
                return;
            ((PageViewHolder) holder).loaded = true;
            LoadTask pageSource = ((PageViewHolder) holder).pageSource;
            // State 6, together with removing the handler's messages with what 2 and this task as
            // object, stops queued work for the task; loaded true marks the holder as released.
            pageSource.state = 6;
            ((PageWorkHandler) readerFragment.backgroundThread.handler)
                    .removeMessages(2, pageSource);
            // The bitmap is recycled and the view cleared; onViewAttachedToWindow queues a fresh
            // decode when the view comes back.
            Drawable drawable = ((PageViewHolder) holder).pageImage.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null)
                    bitmap.recycle();
            }
            ((PageViewHolder) holder).pageImage.setImageBitmap(null);
            return;
        }
        ReaderFragment readerFragment2 = (ReaderFragment) this.fragment;
        readerFragment2.prefs.getClass();
        if (!PreferenceStore.isClassicRendering())
            return;
        if (readerFragment2.prefs.isPagePreRender())
            return;
        ((PageViewHolder) holder).loaded = true;
        LoadTask pageSource2 = ((PageViewHolder) holder).pageSource;
        pageSource2.state = 6;
        ((PageWorkHandler) readerFragment2.loadThread.handler)
                .removeMessages(2, pageSource2);
        Drawable drawable2 = ((PageViewHolder) holder).pageImage.getDrawable();
        if (drawable2 instanceof BitmapDrawable) {
            Bitmap bitmap2 = ((BitmapDrawable) drawable2).getBitmap();
            if (bitmap2 != null)
                bitmap2.recycle();
        }
        ((PageViewHolder) holder).pageImage.setImageBitmap(null);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        // Recycling always cancels and frees, whatever the rendering settings, because the holder
        // will be bound to another position next.
        if (this.mode != 0) {
            ((PageViewHolder) holder).loaded = true;
            LoadTask pageSource = ((PageViewHolder) holder).pageSource;
            br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment;
            WorkHandlerThread backgroundThread = readerFragment.backgroundThread;
            pageSource.state = 6;
            ((PageWorkHandler) backgroundThread.handler).removeMessages(2, pageSource);
            Drawable drawable = ((PageViewHolder) holder).pageImage.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null)
                    bitmap.recycle();
            }
            // Tiled drawables are released as well; a plain BitmapDrawable is recycled just above
            // instead.
            if (drawable instanceof TileDrawable)
                ((TileDrawable) drawable).release();
            ((PageViewHolder) holder).pageImage.setImageBitmap(null);
            // For any direction other than 4, the value for which ReaderTask switches to webtoon
            // fit, the pool of the pager's first child is cleared. A missing child, or one that is
            // not a RecyclerView, throws inside the try and is ignored.
            if (readerFragment.readingDirection != 4) {
                try {
                    ((RecyclerView) readerFragment.pager.getChildAt(0)).getRecycledViewPool().clear();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            return;
        }
        ((PageViewHolder) holder).loaded = true;
        LoadTask pageSource2 = ((PageViewHolder) holder).pageSource;
        ReaderFragment readerFragment2 = (ReaderFragment) this.fragment;
        WorkHandlerThread loadThread = readerFragment2.loadThread;
        pageSource2.state = 6;
        ((PageWorkHandler) loadThread.handler).removeMessages(2, pageSource2);
        Drawable drawable2 = ((PageViewHolder) holder).pageImage.getDrawable();
        if (drawable2 instanceof BitmapDrawable) {
            Bitmap bitmap2 = ((BitmapDrawable) drawable2).getBitmap();
            if (bitmap2 != null)
                bitmap2.recycle();
        }
        if (drawable2 instanceof TileDrawable)
            ((TileDrawable) drawable2).release();
        ((PageViewHolder) holder).pageImage.setImageBitmap(null);
        // Same pool clearing as the flex branch, keyed on screenOrientation instead of
        // readingDirection.
        if (readerFragment2.screenOrientation != 4) {
            try {
                ((RecyclerView) readerFragment2.pager.getChildAt(0)).getRecycledViewPool().clear();
                return;
            } catch (Exception e2) {
                return;
            }
        }
        return;
    }

    @Override
    public int getItemCount() {
        // Flex mode: 0 when cleared, else the spread count in double-page mode and the page count
        // otherwise.
        if (this.mode != 0)
            return this.cleared ? 0 : ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment).isDoublePage ? ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment).pageSource.getSpreadCount()
                    : ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.fragment).pageSource.getPageCount();
        // For example, cleared true gives 0 even with pages loaded; with doublePageMode on,
        // getSpreadCount decides the count.
        if (this.cleared) {
            return 0;
        }
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        return readerFragment.doublePageMode ? readerFragment.pageProvider.getSpreadCount()
                : readerFragment.pageProvider.getPageCount();
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position in both modes, so an item keeps its id only while pages keep
        // their positions.
        switch (this.mode) {
            case 0:
                return i;
            default:
                return i;
        }
    }
}
