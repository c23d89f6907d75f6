/*
 * Backs a RecyclerView whose row kind is fixed by the constructor used, not by RecyclerView's view
 * type. The comic-reader constructor lists comic books from the application's current list and
 * loads their covers through a thumbnail pool. The FragmentActivity constructor lists pairs as
 * preference rows, and the no-argument constructor lists ParcelRecord rows with check marks.
 * onCreateViewHolder and onBindViewHolder branch on the same viewType, so each holder is cast to
 * the class created for that kind. The public items and source fields are shared with the
 * listeners that receive this adapter; for the check-mark kind, source holds the selected indices.
 */
package app.reader.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.ParcelRecord;
import app.comic.ComicReader;
import app.comic.holder.CheckableHolder;
import app.comic.holder.PreferenceHolder;
import listeners.CheckedChangeListener;
import app.reader.buttons.ActionClickListener;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import app.ui5.ClickDispatcher;
import app.ui6.ToggleClickListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.BadgeProgressView;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import comicinfo.ComicFieldParser;
import comicinfo.ComicInfo;

import java.util.ArrayList;
import java.util.Locale;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

public final class ComicAdapter extends BaseAdapter {
    /**
     * Chosen once per instance: 0 for comics, 1 for preference pairs, and any other value for
     * ParcelRecord rows.
     */
    public final int viewType;
    /**
     * Row data whose element type follows viewType (ComicBookData, Pair or ParcelRecord), indexed
     * directly by the bound position.
     */
    public ArrayList items;
    /**
     * Depends on viewType: the ComicReader, the FragmentActivity, or an ArrayList of selected
     * record indices that the no-argument constructor leaves for the caller to assign.
     */
    public Object source;
    /**
     * Built only by the comic constructor and cast to ThumbnailPool whenever a cover is requested;
     * null for the other kinds.
     */
    public Object thumbnailLoader;

    /**
     * Leaves items and source null, so both must be assigned before getItemCount or binding runs.
     */
    public ComicAdapter() {
        this.viewType = 2;
    }

    private void attachRecycler(RecyclerView recyclerView) {
    }

    @Override
    public final int getItemCount() {
        // Every kind counts the same list.
        switch (this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final long getItemId(int i) {
        // Comic rows use the book's id, preference rows return -1 (RecyclerView's no-id value),
        // and record rows use their position.
        switch (this.viewType) {
            case 0:
                return ((ComicBookData) this.items.get(i)).id;
            case 1:
                return -1L;
            default:
                return i;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        switch (this.viewType) {
            case 0:
                ComicViewHolder comicViewHolder = (ComicViewHolder) itemViewHolder;
                // The cover is cleared first so a recycled row does not keep the previous book's
                // image while the new one loads.
                comicViewHolder.cover.setImageBitmap(null);
                // Reads the holder's own position rather than the index passed in.
                ComicBookData comicBookData = (ComicBookData) this.items.get(comicViewHolder.getPosition());
                String formatComicFilename = Utils.buildComicTitle(comicBookData);
                // Each optional text view is hidden when its value is null or empty and made
                // visible otherwise, because a recycled row may still be hidden from an earlier
                // book.
                TextView textView = comicViewHolder.titleView;
                if (textView != null) {
                    if (formatComicFilename == null || formatComicFilename.isEmpty()) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(formatComicFilename);
                    }
                }
                String authorsAndTags = comicBookData.getAuthorsAndTags();
                TextView textView2 = comicViewHolder.sizeView;
                if (textView2 != null) {
                    if (authorsAndTags == null || authorsAndTags.isEmpty()) {
                        textView2.setVisibility(View.GONE);
                    } else {
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText(authorsAndTags);
                    }
                }
                String str = comicBookData.type;
                TextView textView3 = comicViewHolder.subtitleView;
                if (textView3 != null) {
                    if (str == null || str.isEmpty()) {
                        textView3.setVisibility(View.GONE);
                    } else {
                        textView3.setVisibility(View.VISIBLE);
                        textView3.setText(str);
                    }
                }
                // The page counter is filled only when both views exist. E.g. savedPage 30 and
                // numPages 120 show "30" and "/120", the number formatted for the default locale.
                TextView textView4 = comicViewHolder.totalPagesView;
                if (textView4 != null) {
                    TextView textView5 = comicViewHolder.currentPageView;
                    if (textView5 != null) {
                        textView5.setText(String.valueOf(comicBookData.savedPage));
                        textView4.setText(String.format(Locale.getDefault(), "/%d", Integer.valueOf(comicBookData.numPages)));
                    }
                }
                int pages = comicBookData.numPages;
                // The layout must provide this bar, since it is used without a null check.
                ProgressBar progressBar = comicViewHolder.progressBar;
                // Progress is percent read. E.g. savedPage 30 of 120 gives 25. A zero page count
                // sets 0, avoiding division by zero.
                if (pages != 0) {
                    progressBar.setProgress((comicBookData.savedPage * 100) / pages);
                } else {
                    progressBar.setProgress(0);
                }
                int pages2 = comicBookData.numPages;
                if (pages2 != 0) {
                    progressBar.setProgress((comicBookData.savedPage * 100) / pages2);
                }
                // A non-blank series from the comic info replaces the compiled name, trimmed; e.g.
                // a series of "  Vol " shows "Vol", while a series of only spaces keeps the
                // compiled name.
                String name = comicBookData.COMPILED_NAME;
                ComicInfo comicInfo = comicBookData.info;
                if (comicInfo != null && comicInfo.getSeries() != null && !comicBookData.info.getSeries().trim().isEmpty()) {
                    name = comicBookData.info.getSeries().trim();
                }
                TextView textView6 = comicViewHolder.nameView;
                // The name view is hidden when there is no name; a missing view is left alone.
                if (name == null || name.isEmpty() || textView6 == null) {
                    if (textView6 != null) {
                        textView6.setVisibility(View.GONE);
                    }
                } else {
                    textView6.setVisibility(View.VISIBLE);
                    textView6.setText(name);
                }
                // Kind 0 makes the target check the holder's position before applying the cover,
                // so a result that arrives after the row was rebound is dropped.
                ImageTarget imageTarget = new ImageTarget(comicViewHolder, comicViewHolder.cover, 0);
                // A request is built from the shared pool on each bind, given the book and the
                // target, then enqueued; the result comes back through the target's callbacks.
                ThumbnailRequest createOptions = PoolThumbnailRequest.createOptions((ThumbnailPool) this.thumbnailLoader);
                createOptions.setComic(comicBookData);
                createOptions.target = imageTarget;
                createOptions.build().enqueue();
                // A new listener on each bind captures the current book, so a reused row acts on
                // the book it now shows.
                ActionClickListener actionClickListener = new ActionClickListener(this, comicBookData);
                comicViewHolder.itemView.setOnClickListener(actionClickListener);
                return;
            case 1:
                PreferenceHolder preferenceHolder = (PreferenceHolder) itemViewHolder;
                // The pair holds the summary text first and an optional title second; a null
                // second makes the title repeat the first.
                Pair pair = (Pair) this.items.get(i);
                preferenceHolder.iconView.setImageResource(2131231070);
                CharSequence originalFilename = (CharSequence) pair.first;
                TextView textView7 = preferenceHolder.summaryView;
                textView7.setText(originalFilename);
                Object second = pair.second;
                preferenceHolder.titleView.setText((CharSequence) (second == null ? (CharSequence) pair.first : second));
                // Click handling goes to ClickDispatcher with code 4 and this row's pair.
                ClickDispatcher clickDispatcher = new ClickDispatcher(this, 4, pair);
                preferenceHolder.itemView.setOnClickListener(clickDispatcher);
                return;
            default:
                CheckableHolder checkableHolder = (CheckableHolder) itemViewHolder;
                ParcelRecord parcelRecord = (ParcelRecord) this.items.get(i);
                // Clips the row's drawing to its outline.
                checkableHolder.root.setClipToOutline(true);
                String str2 = parcelRecord.title;
                checkableHolder.nameView.setText(str2);
                String authorsAndTags2 = parcelRecord.author;
                TextView textView8 = checkableHolder.detailView;
                // An empty author hides the detail view. The link is set only when non-empty,
                // otherwise sizeView is cleared.
                if (authorsAndTags2 == null || authorsAndTags2.length() == 0) {
                    textView8.setVisibility(View.GONE);
                } else {
                    textView8.setVisibility(View.VISIBLE);
                    textView8.setText(parcelRecord.author);
                }
                if (parcelRecord.link != null && parcelRecord.link.length() != 0) {
                    String str3 = parcelRecord.link;
                    TextView textView9 = checkableHolder.sizeView;
                    textView9.setText(str3);
                } else {
                    checkableHolder.sizeView.setText("");
                }
                // Here source is the list of selected indices. Matching rows are set checked and
                // others unchecked, as a reused row may hold another record's state.
                boolean contains = ((ArrayList) this.source).contains(parcelRecord.index);
                CheckableConstraintLayout checkableConstraintLayout = checkableHolder.root;
                // The listener of the record the row showed before must not see this change.
                checkableConstraintLayout.setOnCheckItemChangeListener(null);
                checkableConstraintLayout.setChecked(contains);
                // The icon is chosen from the checked state just applied, so it matches the
                // selection list.
                checkableHolder.iconView.setImageResource(checkableConstraintLayout.checked ? 2131230975 : 2131230976);
                // A tap on the row goes to ToggleClickListener with code 1 for this holder.
                checkableConstraintLayout.setOnClickListener(new ToggleClickListener(checkableHolder, 1));
                // The check listener is attached only after setChecked, so it reacts to later
                // changes and not to this rebinding.
                checkableConstraintLayout.setOnCheckItemChangeListener(new CheckedChangeListener(this, parcelRecord, checkableHolder, 3));
                return;
        }
    }

    /**
     * The view type argument is ignored; the layout follows viewType so that the casts in binding
     * match the holder created here.
     */
    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        switch (this.viewType) {
            case 0:
                // Children are looked up by id, and findViewById returns null for ids the layout
                // lacks, which binding tolerates for the text views but not for the progress bar.
                view = ComicFieldParser.inflate(viewGroup, 2131558647, viewGroup, false);
                final ComicViewHolder comicViewHolder = new ComicViewHolder(view);
                // itemView here is the holder's own field, set to the inflated root that binding
                // attaches the click listener to.
                comicViewHolder.itemView = view;
                comicViewHolder.titleView = (TextView) view.findViewById(R.id.comic_title);
                TextView textView = (TextView) view.findViewById(R.id.comic_tags);
                comicViewHolder.cover = (ImageView) view.findViewById(R.id.comic_cover);
                comicViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                BadgeProgressView badgeProgressView = (BadgeProgressView) view.findViewById(R.id.view_badge);
                View findViewById = view.findViewById(R.id.image_new_chapter);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon_source);
                final TextView textView2 = (TextView) view.findViewById(R.id.image_countdown);
                comicViewHolder.sizeView = (TextView) view.findViewById(R.id.comic_authors);
                comicViewHolder.nameView = (TextView) view.findViewById(R.id.comic_name);
                comicViewHolder.subtitleView = (TextView) view.findViewById(R.id.comic_subtitle);
                comicViewHolder.totalPagesView = (TextView) view.findViewById(R.id.comic_total_pages);
                comicViewHolder.currentPageView = (TextView) view.findViewById(R.id.comic_current_page);
                final View findViewById2 = view.findViewById(R.id.comic_progress_root);
                return comicViewHolder;
            case 1:
                return new PreferenceHolder(ComicFieldParser.inflate(viewGroup, 2131558488, viewGroup, false));
            default:
                return new CheckableHolder(ComicFieldParser.inflate(viewGroup, 2131558547, viewGroup, false));
        }
    }

    /**
     * Comic kind: takes the application's current list by reference, or a new empty list when
     * there is none, and builds the cover loader.
     */
    public ComicAdapter(ComicReader comicReader, Context context) {
        this.viewType = 0;
        this.source = comicReader;
        KuroReaderApp kuroApp = KuroReaderApp.getInstance();
        this.items = kuroApp.currentList;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Covers are decoded 200dp wide at a 2:3 ratio; if dpToPx returns 400, the height is 600.
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
        int dpToPx = Utils.dpToPx(context, 200);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 4;
        builder.poolSize = 4;
        builder.width = dpToPx;
        builder.height = (int) (dpToPx * 1.5);
        builder.config = Bitmap.Config.RGB_565;
        this.thumbnailLoader = builder.build();
    }

    /**
     * Preference kind: starts with an empty list for the caller to fill, and source keeps the
     * activity.
     */
    public ComicAdapter(FragmentActivity y_2Var) {
        this.viewType = 1;
        this.items = new ArrayList();
        this.source = y_2Var;
    }
}
