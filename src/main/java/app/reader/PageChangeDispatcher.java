/*
 * Routes ViewPager2 page events to a behaviour picked by type, with owner as the object that
 * behaviour acts on: the classic reader fragment (0), the flex reader fragment (1), a
 * SwipeController (2), a comic editor tabs fragment (3), or, for any other type, a list of
 * callbacks that each receive the event in turn. In the readers, a page selection resets the zoom
 * of the page being left, stores the new position in the adapter, moves thumbnails and current
 * page, and records history unless a seek drag has set suppressHistory.
 */
package app.reader;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager2.widget.ViewPager2;

import app.comic.editor.ComicEditorTabsFragment;
import app.model.TimestampedId;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;
import br.com.telbetix.leitor_manga.views.viewpager2.adapter.SwipeController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {

    /**
     * Picks the branch in every callback; fixed when the dispatcher is built.
     */
    public final int type;

    /**
     * Cast to the class the type expects at each event; for type 4 and any type outside 0 to 3 it
     * must be an ArrayList of OnPageChangeCallback, and a mismatch fails with ClassCastException
     * on the first event.
     */
    public final Object owner;

    /**
     * Builds the composite form: type 4 with an empty list of initial capacity 3.
     */
    public PageChangeDispatcher() {
        super();
        this.type = 4;
        this.owner = new ArrayList(3);
    }



    @Override
    public final void onPageSelected(int position) {
        switch (this.type) {
            case 0:
                // ViewPager2 positions are zero-based while the reader works in one-based pages,
                // so position 0 becomes page 1.
                int page = position + 1;
                ReaderFragment readerFragment = (ReaderFragment) this.owner;
                View view = readerFragment.pager;
                // pageAdapter.pageCount still holds the previously selected position here, which
                // is also the tag of that page's view, so this resets the zoom of the page being
                // left; the field is moved to the new position only afterwards, and swapping the
                // two steps would reset the new page instead.
                if (view != null && readerFragment.pageAdapter != null && view.findViewWithTag(readerFragment.pageAdapter.pageCount) != null) {
                    ((PinchImageView) readerFragment.pager.findViewWithTag(readerFragment.pageAdapter.pageCount).findViewById(R.id.imgPage)).resetZoom();
                }
                PageAdapter pageAdapter = readerFragment.pageAdapter;
                if (pageAdapter != null) {
                    pageAdapter.pageCount = position;
                }
                readerFragment.scrollThumbnailTo(page, true);
                readerFragment.showPage(page, false, true);
                // The entry is timestamped before onPageChanged runs and is recorded only when
                // suppressHistory is clear; SeekBarChangeHandler sets that flag for the length of
                // a seek drag, so pages passed during a drag stay out of the history.
                TimestampedId value = new TimestampedId(page, System.currentTimeMillis());
                readerFragment.pageProvider.onPageChanged(page);
                if (!readerFragment.suppressHistory) {
                    readerFragment.navigationHistory.record(value);
                }
                break;
            case 1:
                int flexPage = position + 1;
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFlexFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.owner;
                View flexPager = readerFlexFragment.pager;
                // Same steps as type 0, but each lookup is null-checked, so a missing page view or
                // image view skips the zoom reset instead of throwing.
                if (flexPager != null && readerFlexFragment.pageAdapter != null) {
                    View currentPageView = flexPager.findViewWithTag(readerFlexFragment.pageAdapter.pageCount);
                    if (currentPageView != null) {
                        PinchImageView pageImage = (PinchImageView) currentPageView.findViewById(R.id.imgPage);
                        if (pageImage != null) {
                            pageImage.resetZoom();
                        }
                    }
                }
                PageAdapter flexPageAdapter = readerFlexFragment.pageAdapter;
                if (flexPageAdapter != null) {
                    flexPageAdapter.pageCount = position;
                }
                readerFlexFragment.scrollThumbnailsTo(flexPage, true);
                readerFlexFragment.setCurrentPage(flexPage, false, true);
                TimestampedId flexValue = new TimestampedId(flexPage, System.currentTimeMillis());
                readerFlexFragment.pageSource.onPageChanged(flexPage);
                if (!readerFlexFragment.suppressHistory) {
                    readerFlexFragment.readingHistory.record(flexValue);
                }
                break;
            case 2:
                ((SwipeController) this.owner).setSwipeEnabled(false);
                break;
            case 3:
                ComicEditorTabsFragment comicEditorTabsFragment = (ComicEditorTabsFragment) this.owner;
                comicEditorTabsFragment.updateTabButtons();
                // Closes the soft keyboard when the editor moves to another tab; flags 0 asks for
                // no special hide conditions, and a missing service skips the step.
                InputMethodManager inputMethodManager = (InputMethodManager) comicEditorTabsFragment.requireContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(comicEditorTabsFragment.pager.getWindowToken(), 0);
                    break;
                }
                break;
            default:
                // Forwards to each registered callback in list order. If the list is structurally
                // changed while being walked, for example by a callback adding or removing one,
                // the iterator may throw ConcurrentModificationException, which is rethrown as
                // IllegalStateException with the original as its cause.
                try {
                    for (ViewPager2.OnPageChangeCallback callback : (ArrayList<ViewPager2.OnPageChangeCallback>) this.owner) {
                        callback.onPageSelected(position);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Types 0, 1 and 3 ignore scroll-state changes.
        switch (this.type) {
            case 0:
            case 1:
            case 3:
                break;
            case 2:
                ((SwipeController) this.owner).setSwipeEnabled(false);
                break;
            default:
                try {
                    for (ViewPager2.OnPageChangeCallback callback : (ArrayList<ViewPager2.OnPageChangeCallback>) this.owner) {
                        callback.onPageScrollStateChanged(state);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    private final void onScrollOffsetIgnored(int position, float offset, int offsetPixels) {
    }

    private final void onScrollProgressIgnored(int position, float offset, int offsetPixels) {
    }

    private final void onScrollTickIgnored(int position, float offset, int offsetPixels) {
    }

    private final void onSelectionIgnored(int position) {
    }

    private final void onScrollStateIgnored(int state) {
    }

    private final void onIdleIgnored(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only type 4 forwards scroll offsets; types 0 to 3 and every other type do nothing here,
        // whereas the other two callbacks forward for every type outside 0 to 3.
        switch (this.type) {
            case 0:
            case 1:
            case 3:
                break;
            case 4:
                try {
                    for (ViewPager2.OnPageChangeCallback callback : (ArrayList<ViewPager2.OnPageChangeCallback>) this.owner) {
                        callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                    break;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    /**
     * Owner must match the type as listed in onPageSelected; nothing is checked at construction.
     */
    public PageChangeDispatcher(int type, Object owner) {
        super();
        this.type = type;
        this.owner = owner;
    }
}
