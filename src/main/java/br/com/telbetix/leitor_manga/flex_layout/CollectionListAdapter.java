/*
 * Lists the user's collections as manga cards, each with a title, a comic count and up to three
 * cover thumbnails. The constructor loads and sorts the collections, builds a thumbnail pool and
 * toggles the host fragment's empty label. Each bind calls findComicsInCollection and enqueues
 * cover requests, which onViewRecycled cancels when the card is reused. The pool is released when
 * the adapter detaches from its RecyclerView.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import app.bookmark.ParcelRecord;
import app.callback.ActionCallback;
import app.comic.holder.MangaCardHolder;
import app.database.ComicDatabase;
import app.db.schema.DbContract;
import app.download2.ComicSelectionView;
import app.download2.NaturalOrderComparator;
import app.image.codec.StreamImageDecoder;
import app.imageloader.CoverTargets;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import app.prefs.CategoryDisplayPrefs;
import app.ui2.SearchFilter;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import java.util.ArrayList;
import java.util.Collections;

public final class CollectionListAdapter extends BaseAdapter implements Filterable {

    public final FragmentActivity context;
    /**
     * Thumbnail pool shared by all cover requests of this adapter; released in
     * onDetachedFromRecyclerView.
     */
    public final ThumbnailPool imageLoader;
    public ActionCallback imageCache;
    /**
     * Holds the viewMode that chooses which cover layout onBindViewHolder draws.
     */
    public final CategoryDisplayPrefs coverMode;

    public RecyclerView recyclerView;
    public ArrayList<ParcelRecord> collections;
    public final ArrayList origCollections;

    public CollectionListAdapter(LibraryFlexFragment fragment, FragmentActivity act) {
        context = act;

        int coverWidth = Utils.dpToPx(context, 100);
        // Height is 1.5 times the width, truncated: a width of 275 gives 412.
        int coverHeight = (int) (coverWidth * 1.5);

        coverMode = new CategoryDisplayPrefs(true);

        ThumbnailRequestBuilder poolBuilder = ThumbnailRequestBuilder.newBuilder();
        poolBuilder.threadCount = 4;
        poolBuilder.poolSize = 4;
        poolBuilder.width = coverWidth;
        poolBuilder.height = coverHeight;
        // RGB_565 stores 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
        poolBuilder.config = Bitmap.Config.RGB_565;
        imageLoader = poolBuilder.build();

        collections = KuroReaderApp.getInstance().comicLibrary.getCollections();
        NaturalOrderComparator.sort(collections);
        // Natural-order sorting always runs; this setting, false by default, only reverses its
        // result.
        if (KuroReaderApp.getInstance().settings.getBoolean("categories_reverse_sorting", false)) {
            Collections.reverse(collections);
        }
        // Both fields now refer to the same list object, so in-place changes to collections also
        // change origCollections.
        origCollections = collections;

        // emptyView is hidden either way; only the cl_empty_label visibility depends on the count.
        if (origCollections.size() == 0) {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.rootView.findViewById(R.id.cl_empty_label).setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.rootView.findViewById(R.id.cl_empty_label).setVisibility(View.GONE);
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        View v = MangaCardHolder.inflateList(parent, coverMode);
        return new MangaCardHolder(v, coverMode);
    }

    @Override
    public final void onViewRecycled(ItemViewHolder viewHolder) {
        MangaCardHolder card = (MangaCardHolder) viewHolder;
        // Clearing pending loads on recycle stops an old request from painting into a view that
        // now shows another collection. In this adapter the back and front requests are set only
        // in view mode 2.
        if (card.coverRequest != null) {
            card.coverRequest.clearView(card.coverView);
        }
        if (card.backRequest != null) {
            card.backRequest.clearView(card.backCoverView);
        }
        if (card.frontRequest != null) {
            card.frontRequest.clearView(card.frontCoverView);
        }
    }

    @Override
    public final int getItemCount() { return collections.size(); }

    @Override
    public final long getItemId(int pos) {
        ParcelRecord rec = collections.get(pos);
        return rec.index;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView rv) { recyclerView = rv; }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView rv) {
        if (imageLoader != null) {
            imageLoader.release();
        }

        // The recycled view pool is cleared along with the thumbnail pool, so no cached holder is
        // reused after detach.
        rv.getRecycledViewPool().clear();
        recyclerView = null;
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder viewHolder, int pos) {
        MangaCardHolder card = (MangaCardHolder) viewHolder;

        ParcelRecord rec = collections.get(pos);
        // The database query and the scan over every comic run on each bind, on the binding
        // thread.
        ArrayList matched = findComicsInCollection(rec);
        int cnt = matched.size();

        card.bindTitle(rec.title);
        card.bindCount(cnt);
        card.bindIcon(R.drawable.shape_flag_collection);
        card.applyBackground();
        card.bindProgress(matched);

        CoverImageView coverView = card.coverView;
        CoverImageView bgCoverView = card.backCoverView;
        CoverImageView fgCoverView = card.frontCoverView;
        int viewMode = coverMode.viewMode;

        // Modes 1 and 3 load only the first matched comic's cover. Mode 2 stacks up to three: with
        // cnt 2, coverView and bgCoverView load and fgCoverView is hidden.
        if (cnt != 0) {
            coverView.setVisibility(View.VISIBLE);
            if (viewMode == 2 || viewMode == 1) {
                card.progressLayout.setVisibility(View.GONE);
            }
            if (viewMode == 1 || viewMode == 3) {
                // Clearing the bitmap first keeps a recycled view from showing the previous row's
                // cover until the new one arrives.
                coverView.setImageBitmap(null);
                ComicBookData firstComic = (ComicBookData) matched.get(0);
                ThumbnailRequest processor = PoolThumbnailRequest.createOptions(imageLoader);
                processor.target = CoverTargets.forHolder(processor, firstComic, card, coverView);
                card.coverRequest = processor.build();
                card.coverRequest.enqueue();
            } else if (viewMode == 2) {
                coverView.setImageBitmap(null);
                ComicBookData firstComic = (ComicBookData) matched.get(0);
                ThumbnailRequest processor = PoolThumbnailRequest.createOptions(imageLoader);
                processor.target = CoverTargets.forHolder(processor, firstComic, card, coverView);
                card.coverRequest = processor.build();
                card.coverRequest.enqueue();

                if (cnt >= 2) {
                    bgCoverView.setImageBitmap(null);
                    bgCoverView.setVisibility(View.VISIBLE);
                    ComicBookData secondComic = (ComicBookData) matched.get(1);
                    ThumbnailRequest pr2 = PoolThumbnailRequest.createOptions(imageLoader);
                    pr2.target = CoverTargets.forHolder(pr2, secondComic, card, bgCoverView);
                    card.backRequest = pr2.build();
                    card.backRequest.enqueue();
                } else {
                    bgCoverView.setVisibility(View.INVISIBLE);
                }

                if (cnt >= 3) {
                    fgCoverView.setImageBitmap(null);
                    fgCoverView.setVisibility(View.VISIBLE);
                    ComicBookData thirdComic = (ComicBookData) matched.get(2);
                    ThumbnailRequest pr3 = PoolThumbnailRequest.createOptions(imageLoader);
                    pr3.target = CoverTargets.forHolder(pr3, thirdComic, card, fgCoverView);
                    card.frontRequest = pr3.build();
                    card.frontRequest.enqueue();
                } else {
                    fgCoverView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // For an empty collection, modes 1 and 2 hide the cover and show the progress layout.
            // Mode 3 shows a placeholder image and the empty-collection text, and other modes
            // change neither view.
            if (viewMode == 2 || viewMode == 1) {
                coverView.setVisibility(View.INVISIBLE);
                card.progressLayout.setVisibility(View.VISIBLE);
            } else if (viewMode == 3) {
                coverView.setImageResource(R.drawable.placeholder_small);
                card.countView.setText(R.string.empty_collection);
            }

            // Only this branch checks the stacked cover views for null; mode 2 with comics uses
            // them directly.
            if (bgCoverView != null) { bgCoverView.setVisibility(View.INVISIBLE); }
            if (fgCoverView != null) { fgCoverView.setVisibility(View.INVISIBLE); }
        }

        // A new ComicSelectionView wraps the card root on each bind, and its StreamImageDecoder
        // listener holds this bind's record, count and matched list. Clicks therefore act on the
        // data of the latest bind.
        ComicSelectionView cardInteraction = new ComicSelectionView(card.root);
        StreamImageDecoder listener = new StreamImageDecoder(this, rec, cnt, matched, 1);
        cardInteraction.listener = listener;
    }

    @Override
    public final Filter getFilter() { return new SearchFilter(this, 0); }

    /**
     * Builds a collection's comics in the order of getComicsCopy, with no duplicates. A comic is
     * included if its id is linked to the collection in collection_books, or if its tags contain
     * any space-separated word of the collection's link. For example, link "action drama" with
     * linked id 7 gives every comic tagged with either word, plus comic 7 once.
     */
    public static ArrayList findComicsInCollection(ParcelRecord collRec) {
        ArrayList res = new ArrayList();

        ComicDatabase lib = KuroReaderApp.getInstance().comicLibrary;
        int collectionId = collRec.index;
        String selection = "collection_id = " + collectionId;
        Cursor cursor = ((SQLiteDatabase) lib.mainReadable)
                .query("collection_books", DbContract.collectionComicColumns, selection, null, null, null, "collection_id ASC");
        // ids of the comics added to this collection by hand
        ArrayList list = new ArrayList();
        // moveToFirst returns false on an empty result, leaving the id list empty.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("comic_id");
            do {
                list.add(cursor.getInt(columnIndex));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // the collection's query matches comics whose tags contain any of its words
        String query = collRec.link;
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            // A null or blank link skips tag matching, so only linked ids count.
            if (query != null && !query.trim().isEmpty()) {
                ArrayList tokens = Utils.splitString(query.trim(), ' ');
                for (int i = 0; i < tokens.size(); i++) {
                    String term = (String) tokens.get(i);
                    if (comic.tags != null && comic.tags.contains(term)) {
                        // The contains check keeps a comic that matches several words from being
                        // added more than once.
                        if (!res.contains(comic)) {
                            res.add(comic);
                        }
                    }
                }
            }

            // A linked id adds the comic even when none of its tags match.
            if (list.contains(comic.id)) {
                if (!res.contains(comic)) {
                    res.add(comic);
                }
            }
        }

        return res;
    }
}
