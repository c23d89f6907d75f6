/*
 * Runnable that runs deferred reader setup steps on the fragment, chosen by an action code; code 1
 * asks the pager to reapply its transform. The paging setup in code 3 reads several preferences.
 * It writes its results back to the fragment: the adapter, ready flag, chapters, scroll mode and
 * double page mode.
 */
package app.reader;

import android.content.res.Configuration;
import app.prefs2.PreferenceStore;
import app.callback.ActionCallback;
import app.ui2.PageThumbnailAdapter;
import app.viewpager.transform.TransformerType;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * One Runnable per action code: 0 shows the hint (showHint), 2 marks the reader resumed, 3 sets up paging
 * after pages are ready, and any code other than 0 to 3 builds the thumbnail strip.
 */
public final class ReaderSetupTask implements Runnable {
    public final int action;
    public final ReaderFragment reader;

    public ReaderSetupTask(ReaderFragment r, int i) {
        this.action = i;
        reader = r;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderFragment fref;
        switch (action) {
            case 0:
                this.reader.showHint();
                return;
            case 1:
            	this.reader.pager.requestTransform();
                return;
            case 2:
                fref = this.reader;
                fref.resumed = true;
                // finishLoad and refreshViews run only if the data has already arrived; otherwise
                // the reader is only flagged as resumed.
                if (fref.dataLoaded) {
                    fref.finishLoad();
                    fref.refreshViews();
                    return;
                }
                return;
            case 3:
                fref = this.reader;
                // The old item count follows the mode still in effect: double pages in double page
                // mode, single pages otherwise. It tells the old adapter how many items to remove
                // before it is replaced.
                int totalPages = fref.doublePageMode ? fref.pageProvider.getSpreadCount() : fref.pageProvider.getPageCount();
                if (fref.pageAdapter != null) {
                    fref.pageAdapter.cleared = true;
                    fref.pageAdapter.notifyItemRangeRemoved(0, totalPages);
                }
                fref.isReady = true;
                fref.chapters = fref.pageProvider.loadChapters();
                // currentPage is 1-based. The provider gets it as is, while the pager and scroll
                // view get currentPage - 1. The seek bar max is the count minus one, so 20 pages
                // give a range of 0 to 19.
                fref.pageProvider.goToPage(fref.currentPage);
                fref.pageSeekBar.setMax(fref.pageProvider.getPageCount() - 1);
                fref.pageSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(0, reader));
                fref.pageAdapter = new PageAdapter(0, fref);
                switch (fref.screenOrientation) {
                    case 1:
                    case 2:
                    case 3:
                        fref.setScrollMode(false);
                        fref.pager.setAdapter(fref.pageAdapter);
                        if (fref.prefs.isClassicRendering()) {
                            fref.pager.setOffscreenPageLimit(-1);
                        } else {
                            fref.pager.setOffscreenPageLimit(1);
                        }
                        fref.pager.setCurrentItem(fref.currentPage - 1, false);
                        fref.pager.setOrientation(fref.pagerOrientation);
                        // The transition preference is stored as a string index into
                        // TransformerType.values(), so "1" picks the second constant. A
                        // non-numeric value throws NumberFormatException, and an index past the
                        // end throws ArrayIndexOutOfBoundsException.
                        int pagerTransition = Integer.parseInt(((SharedPreferences) fref.prefs.preferences).getString("page_sliding_transition", "1"));
                        TransformerType transformerType = TransformerType.values()[pagerTransition];
                        fref.pager.setPageTransformer(TransformerType.getTransformer(transformerType, fref.pager));
                        int scrollSensitivity = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("page_scroll_sensibility", 1);
                        // startPage holds the last applied scroll sensitivity, so the fling
                        // velocity is rewritten only when that setting changes.
                        if (fref.startPage != scrollSensitivity) {
                            fref.startPage = scrollSensitivity;
                            RecyclerView recyclerView = (RecyclerView) fref.pager.getChildAt(0);
                            try {
                                // The fling cap of the pager's inner RecyclerView is changed
                                // through reflection. lastRequestedPage keeps the original cap
                                // from the first read, where -1 means not yet read, so scaling
                                // always starts from it: a cap of 8000 with sensitivity 2 becomes
                                // 16000 and later changes do not compound. If the field is missing
                                // or inaccessible, nothing changes.
                                Field field = RecyclerView.class.getDeclaredField("mMaxFlingVelocity");
                                field.setAccessible(true);
                                int value = (Integer) field.get(recyclerView);
                                if (fref.lastRequestedPage == -1) {
                                    fref.lastRequestedPage = value;
                                }
                                field.set(recyclerView, fref.lastRequestedPage * scrollSensitivity);
                            } catch (IllegalAccessException | NoSuchFieldException e) {
                            }
                        }
                        fref.attachScrollListener();
                        fref.pager.registerOnPageChangeCallback(new PageChangeDispatcher(0, reader));
                        break;
                    case 4:
                        fref.setScrollMode(true);
                        fref.scrollView.setImageProvider(new ReaderPageCallback(reader));
                        fref.scrollView.scrollToPage(fref.currentPage - 1);
                        fref.attachScrollListener();
                        break;
                }
                fref.saveProgress(fref.currentPage);
                int n = KuroReaderApp.getInstance().settings.getPageDisplayMode();
                if (fref.activity != null) {
                    // This is the same double page rule as the completion overlay uses. Modes 3
                    // and 4 give double pages unless auto double page is on and the screen is in
                    // portrait, so mode 3 with auto on in landscape gives true. The second
                    // argument is true only for mode 4.
                    int x = (n != 4 && n != 3) ? 0 : 1;
                    int isLandscape = fref.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
                    boolean isAutoDoublePage = KuroReaderApp.getInstance().settings.isDoublePageLandscape();

                    fref.doublePageMode = x != 0 && (!isAutoDoublePage || isLandscape != 0);

                    fref.loadPages(fref.doublePageMode, n == 4);
                    if (PreferenceStore.isClassicRendering()) {
                        fref.pager.setOffscreenPageLimit(-1);
                    } else {
                        fref.pager.setOffscreenPageLimit(1);
                    }

                }
                ActionCallback actionCallback = fref.sheetController;
                if (actionCallback != null) {
                    actionCallback.onStateChanged(1);
                    return;
                }
                return;
            default:
            	this.reader.thumbnailList = (RecyclerView) reader.activity.findViewById(2131362243);
            	this.reader.thumbnailList.setClipToOutline(true);
            	this.reader.thumbnailList.setHasFixedSize(false);
                // Each side is padded by half the list's current width minus 50dp. A width of
                // 1080px at 3x density gives 540 - 150 = 390.
                int width = this.reader.thumbnailList.getWidth();
                int px =  Utils.dpToPx(this.reader.activity, 50);
                int padding = width / 2 - px;
                this.reader.thumbnailList.setPadding(padding, 0, padding, 0);
                // Layout direction 1 is RTL and 0 is LTR, following the reader's direction. The
                // manager's orientation 0 is horizontal, so the strip runs the same way as the
                // pages.
                this.reader.thumbnailList.setLayoutDirection(this.reader.isRtl() ? 1 : 0);
            	this.reader.thumbnailList.setLayoutManager(new LinearLayoutManager(this.reader.activity, 0, false));
            	this.reader.thumbnailAdapter = new PageThumbnailAdapter(this.reader.pageProvider, this.reader.activity, this.reader.getCurrentPageNumber());
            	this.reader.thumbnailAdapter.setHasStableIds(true);
            	this.reader.thumbnailList.setAdapter(this.reader.thumbnailAdapter);
            	this.reader.scrollThumbnailTo(this.reader.getCurrentPageNumber(), false);
            	this.reader.thumbnailAdapter.listener = new PageScrollListener(reader);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(this.reader.bottomSheet);
                // State 4 is BottomSheetBehavior.STATE_COLLAPSED. The adapter's pauseLoading is
                // called right after the sheet collapses.
                behavior.setState(4);
                this.reader.thumbnailAdapter.pauseLoading();
                SheetCallback behaviorCallback = new SheetCallback(0, reader);
                // The behavior adds the callback only when its list does not already contain it.
                behavior.addBottomSheetCallback(behaviorCallback);
                return;

        }
    }
}
