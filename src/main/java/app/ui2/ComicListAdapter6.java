/*
 * Drives the library list of comics in a RecyclerView. The item list comes from getComicsCopy and
 * is reversed when the reverse-sorting preference is on. Each bind fills a ComicBookHolder's text,
 * checkbox and listeners, then queues a cover load through a thumbnail pool built once in the
 * constructor. Search mode is read from settings.value, cast to LibraryFlexFragment, on every bind
 * and attach, so settings must be assigned before the list first binds. Partial rebinds are keyed
 * by integer payloads, and the static filterLibraryBooks builds lists by reading status.
 */
package app.ui2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import app.library.ActionCallback;
import app.comic.holder.ComicBookHolder;
import app.dispatch.SwitchRunnable;
import app.prefs.LibraryCardPrefs;
import app.smb.connect.MultiPurposeHelper;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ComicListAdapter6 extends BaseAdapter implements Filterable {
    /**
     * Holds the comics checked while in search mode. Bind tests membership with contains, so the
     * checkbox state relies on ComicBookData equality.
     */
    public final ArrayList selectedItems;
    public final Activity activity;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the adapter.
     */
    public final Handler handler;
    public MultiPurposeHelper settings;
    /**
     * Read by position in getItemId and in both binds, so its contents must match what the
     * RecyclerView was last notified of.
     */
    public ArrayList<ComicBookData> items;
    public RecyclerView recyclerView;
    public ActionCallback touchHelper;
    public int sortMode;
    // Tag search: a query tag matches a comic tag that starts with it, and one matching tag is
    // enough. Both stay off, so tags must match exactly and every tag must be present.
    public boolean prefixMatch;
    public boolean matchAny;
    public final LibraryCardPrefs displayOptions;
    public final ThumbnailPool thumbnailPool;
    /**
     * Both are final and set to true in the constructor, so neither can change afterwards.
     */
    public final boolean showThumbnails;
    public final boolean showDetails;

    public ComicListAdapter6(Activity activity) {
        this.selectedItems = new ArrayList();
        this.showThumbnails = true;
        this.showDetails = true;
        this.sortMode = 0;
        this.handler = new Handler();
        this.activity = activity;
        this.items = KuroReaderApp.getInstance().getComicsCopy();
        this.displayOptions = new LibraryCardPrefs(true);
        // Reversal is applied once, right after loading. applyFavoriteFilter and
        // filterLibraryBooks repeat the same check, so every freshly built list comes out in the
        // same direction.
        if (KuroReaderApp.getInstance().settings.getBoolean("main_book_list_reverse_sorting", false)) {
            Collections.reverse(items);
        }

        // The cover target is 2:3, with the height one and a half times the width; for example,
        // 400 px wide gives 600 px tall.
        int thumbWidth = Utils.dpToPx(activity, 200);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 4;
        builder.poolSize = 4;
        builder.width = thumbWidth;
        builder.height = (int) (thumbWidth * 1.5);
        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888, so a
        // 400 by 600 cover takes 480,000 bytes.
        builder.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = builder.build();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int index) {
        // The id comes from the comic rather than its position, so the same comic keeps its id
        // after filtering or reversal.
        return this.items.get(index).id;
    }

    @Override
    public final int getItemViewType(int position) {
        // There is a single view type, which is why onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public final Filter getFilter() {
        // A new filter object holding this adapter is made on each call.
        return new SearchFilter(this, 1);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView view) {
        this.recyclerView = view;
        // post defers the runnable until after the current message on the view's thread, so it
        // runs once the attach has finished.
        view.post(new SwitchRunnable(this, view, 14, false));
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int holderPosition) {
        ComicBookHolder comicBookHolder = (ComicBookHolder) holder;
        // Cleared first so a recycled holder does not show the previous comic's cover while the
        // new thumbnail loads.
        comicBookHolder.coverView.setImageBitmap(null);
        ComicBookData comic = this.items.get(holderPosition);
        comicBookHolder.bindFilename(comic);
        comicBookHolder.bindSeries(comic);
        comicBookHolder.bindAuthor(comic);
        comicBookHolder.bindVolume(comic);
        comicBookHolder.bindPageCount(comic);
        comicBookHolder.bindAlternateName(comic);
        // Not every card layout has this view, so the HD marker is toggled only when it exists.
        if (comicBookHolder.extraView != null) {
            comicBookHolder.extraView.setVisibility(comic.isHD ? View.VISIBLE : View.GONE);
        }
        comicBookHolder.bindBadge(comic);
        comicBookHolder.animateProgress(comic);
        comicBookHolder.applyBackground();

        // A fresh request is built on every bind. It is kept on the holder so onViewRecycled can
        // clear it from the cover view.
        ThumbnailTarget2 target = new ThumbnailTarget2(this, comicBookHolder, comicBookHolder.coverView, 1);
        ThumbnailRequest request = PoolThumbnailRequest.createOptions(thumbnailPool);
        request.setComic(comic);
        request.target = target;
        comicBookHolder.thumbnailRequest = request.build();
        comicBookHolder.thumbnailRequest.enqueue();
        // The divider and checkbox follow search mode at bind time. onViewAttachedToWindow repeats
        // this for holders that were bound before the mode changed.
        comicBookHolder.dividerView.setVisibility(((LibraryFlexFragment) settings.value).searchMode ? View.VISIBLE : View.GONE);
        if (((LibraryFlexFragment) settings.value).searchMode) {
            boolean isSelected = selectedItems.contains(comic);
            comicBookHolder.iconView.setImageResource(
                    isSelected ? R.drawable.ic_checked_checkbox : R.drawable.ic_unchecked_checkbox);
        }

        // Listeners are rebuilt on every bind so they capture the comic now at this position, not
        // the one the holder showed before.
        ActionClickListener clickListener = new ActionClickListener(this, comic, comicBookHolder, 0);
        comicBookHolder.root.setOnClickListener(clickListener);

        ComicActionPopup comicActionPopup = new ComicActionPopup(this, comicBookHolder.root, comic);
        comicBookHolder.root.setOnTouchListener(comicActionPopup);
        comicBookHolder.root.setOnGenericMotionListener(comicActionPopup);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position, List payloads) {
        ComicBookHolder comicBookHolder = (ComicBookHolder) holder;
        // Only the first payload is read. Payloads are compared with Integer.equals, so a payload
        // of another boxed type, such as a Long 1000, matches neither branch and nothing is
        // rebound.
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (payload.equals(1000)) {
                // Payload 1000 starts a new ViewPostThread for this holder and comic each time it
                // arrives.
                ComicBookData comic = this.items.get(position);
                (new ViewPostThread(comicBookHolder, comic, 1)).start();
            } else if (payload.equals(1002)) {
                // Payload 1002 refreshes only the text, badge, progress and background. The cover,
                // thumbnail request, checkbox and listeners are left as they are.
                ComicBookData comic = this.items.get(position);
                comicBookHolder.bindFilename(comic);
                comicBookHolder.bindSeries(comic);
                comicBookHolder.bindAuthor(comic);
                comicBookHolder.bindVolume(comic);
                comicBookHolder.bindPageCount(comic);
                comicBookHolder.bindAlternateName(comic);
                comicBookHolder.bindBadge(comic);
                comicBookHolder.animateProgress(comic);
                comicBookHolder.applyBackground();
            }
        } else {
            // An empty payload list means a full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LibraryCardPrefs prefs;
        // The same display options decide both the inflated layout and the holder's setup.
        return new ComicBookHolder(ComicBookHolder.inflateLayout(parent, prefs = this.displayOptions), prefs);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView view) {
        if (this.thumbnailPool != null) {
            this.thumbnailPool.release();
        }

        // Clearing the recycled pool drops the holders built for this adapter, so another adapter
        // later set on the same view cannot receive them.
        view.getRecycledViewPool().clear();
        this.recyclerView = null;
    }

    @Override
    public final void onViewAttachedToWindow(ItemViewHolder holder) {
        ComicBookHolder comicBookHolder = (ComicBookHolder) holder;
        comicBookHolder.dividerView
                .setVisibility(((LibraryFlexFragment) this.settings.value).searchMode ? View.VISIBLE : View.GONE);
        // The unchecked icon is set only when no drawable is shown, so a checked state set during
        // bind is not overwritten.
        if (((LibraryFlexFragment) this.settings.value).searchMode
                && comicBookHolder.iconView.getDrawable() == null) {
            comicBookHolder.iconView.setImageResource(R.drawable.ic_unchecked_checkbox);
        }

    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        ComicBookHolder comicBookHolder = (ComicBookHolder) holder;
        if (comicBookHolder.thumbnailRequest != null) {
            // The request clears its cover view first, then the bitmap is dropped, so the recycled
            // holder starts out empty.
            comicBookHolder.thumbnailRequest.clearView(
                    comicBookHolder.coverView);
        }

        comicBookHolder.coverView.setImageBitmap(null);
    }

    /**
     * Builds a new list for the lib_reading_filter preference, then applies the same
     * reverse-sorting preference as the constructor. The preference defaults to 1, which falls to
     * the default branch and keeps every comic.
     */
    public static ArrayList filterLibraryBooks() {
        ArrayList result = new ArrayList();

        // 2: added within the last week and unread, 3: in progress, 4: unread, 5: finished, else all
        int filterType = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt(
                "lib_reading_filter", 1
        );

        switch(filterType) {
            case 2:
                for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                    // addDate is compared in seconds, and 604800 is seven days of seconds. A comic
                    // added 3 days ago (259200 s) with savedPage 0 is kept, while an addDate of 0
                    // is always skipped.
                    if (comic.addDate == 0L
                            || System.currentTimeMillis() / 1000L - comic.addDate >= 604800L
                            || comic.savedPage != 0) {
                        continue;
                    }

                    result.add(comic);
                }
                break;
            case 3:
                for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                    // Take numPages of 20 as an example. savedPage 5 with maxPage 12 is kept, but
                    // savedPage 0, savedPage 20 or maxPage 20 is skipped.
                    if (comic.savedPage == comic.numPages
                            || comic.savedPage == 0
                            || comic.maxPage == comic.numPages) {
                        continue;
                    }

                    result.add(comic);
                }
                break;
            case 4:
                for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                    if (comic.savedPage != 0) {
                        continue;
                    }

                    result.add(comic);
                }
                break;
            case 5:
                for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                    // A comic counts here when its furthest page equals its page count; for
                    // example, savedPage 3, maxPage 20 and numPages 20 is kept.
                    if (comic.numPages != Math.max(comic.savedPage, comic.maxPage)) {
                        continue;
                    }

                    result.add(comic);
                }
                break;
            default:
                // Any other value, including the default 1, returns the unfiltered list.
                result = KuroReaderApp.getInstance().getComicsCopy();
                break;
        }

        if (KuroReaderApp.getInstance().settings.getBoolean("main_book_list_reverse_sorting", false)) {
            Collections.reverse(result);
        }

        return result;
    }

    /**
     * With favoritesOnly, the current list is cleared in place and refilled with favorite comics;
     * otherwise a new full list is swapped in. No notify call is made here, so the RecyclerView
     * sees the change only once the caller notifies it.
     */
    public void applyFavoriteFilter(boolean favoritesOnly) {
        if (favoritesOnly) {
            this.items.clear();

            for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                if (comic.favorite) {
                    this.items.add(comic);
                }
            }
        } else {
            this.items = KuroReaderApp.getInstance().getComicsCopy();
        }

        if (KuroReaderApp.getInstance().settings.getBoolean("main_book_list_reverse_sorting", false)) {
            Collections.reverse(this.items);
        }
    }
}
