package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ReadPosition;
import app.reader2.LibraryTestComics;
import app.ui6.BookmarkSortDialog;

import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Bookmarks: a library comic opened from its card, the reader's bookmark button (BookmarkAction)
 * pressed on page 2; its long press lists the bookmark (BookmarkSortDialog, BookmarkListAdapter),
 * whose sort button shows the order choices, and tapping the row jumps back to page 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderBookmarkTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBookmarkOnPageTwoIsListedAndJumpsThere() throws Exception {
        ViewerActivity activity = openFirstComic();
        ReaderFragment reader = waitForPage(activity, 1);
        assertTrue(reader.isLibraryComic);

        reader.goToPage(2);
        waitForPage(activity, 2);
        View button = activity.getWindow().getDecorView().findViewWithTag(302);
        button.performClick();
        button.performLongClick();
        idle(50);
        BookmarkSortDialog dialog = (BookmarkSortDialog) reader.getParentFragmentManager().findFragmentByTag("dialog_bookmark");
        dialog.list.measure(0, 0);
        dialog.list.layout(0, 0, 1080, 1920);
        assertEquals(1, dialog.adapter.getItemCount());
        View row = dialog.list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.bookmark_list_title)).getText().toString().contains("2"));

        // the sort button shows the order choices; "By date" is stored, and the options hide again
        View options = dialog.rootView.findViewById(R.id.llOptions);
        tap(dialog.rootView.findViewById(R.id.ibOptionsLayout), "Sort");
        idle(500);
        tap(dialog.rootView.findViewById(R.id.rbDate), "By date");
        assertEquals(1, ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("bookmark_sort", 0));
        tap(dialog.rootView.findViewById(R.id.ibInfo), "Hide sort options");
        idle(500);
        assertFalse(options.isShown());

        reader.goToPage(1);
        waitForPage(activity, 1);
        row.performClick();
        waitForPage(activity, 2);
    }

    /**
     * Page 3 bookmarked, then double pages on the spread of pages 1-2, whose saved page is 2: the
     * button counts the bookmark of the page after the saved one (BookmarkAction), and its popup
     * opens on that bookmark, page 3.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inDoublePagesThePopupOpensOnTheBookmarkOfThePageAfterTheSavedOne() throws Exception {
        ViewerActivity activity = openFirstComic();
        ReaderFragment reader = bookmarkPageThreeAndGoBackToOne(activity);
        // double pages (the notice was ticked away earlier)
        KuroReaderApp.getInstance().settings.setBoolean("DialogShow_double_page", false);
        activity.getWindow().getDecorView().findViewWithTag(304).performClick();
        for (int i = 0; i < 200 && !(reader.isDoublePage && reader.pageSource.doublePage); i++) {
            idle(50);
            Thread.sleep(20);
        }
        waitForPage(activity, 1);
        assertEquals(2, reader.comicData.savedPage);

        activity.getWindow().getDecorView().findViewWithTag(302).performClick();
        idle(50);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("3", ((TextView) popup.getContentView().findViewById(R.id.bookmark_page_number_tv)).getText().toString());
    }

    /** Page 3 bookmarked, then back on page 1 the button bookmarks page 1 (no popup of another page). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backOnPageOneAfterBookmarkingPageThreeTheButtonBookmarksPageOne() throws Exception {
        ViewerActivity activity = openFirstComic();
        ReaderFragment reader = bookmarkPageThreeAndGoBackToOne(activity);

        activity.getWindow().getDecorView().findViewWithTag(302).performClick();
        idle(50);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        ReadPosition page1 = new ReadPosition();
        page1.page = reader.comicData.id;
        page1.volume = 1;
        assertTrue(KuroReaderApp.getInstance().comicLibrary.hasBookmark(page1));
    }

    /** Bookmarks page 3 with the bookmark button, then turns back to page 1. */
    private static ReaderFragment bookmarkPageThreeAndGoBackToOne(ViewerActivity activity) throws InterruptedException {
        ReaderFragment reader = waitForPage(activity, 1);
        reader.goToPage(3);
        waitForPage(activity, 3);
        activity.getWindow().getDecorView().findViewWithTag(302).performClick();
        idle(50);
        reader.goToPage(1);
        waitForPage(activity, 1);
        return reader;
    }

    /** The first comic of three in the scanned library folder, opened from its card. */
    private ViewerActivity openFirstComic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LibraryTestComics.setLibraryFolder(context, LibraryTestComics.threeComics(tmp.getRoot()));
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        LibraryTestComics.scan(library);
        library.reloadContent();
        idle(50);
        RecyclerView cards = library.recyclerView;
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(library.activity).getNextStartedActivity();
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    /** Taps a shown view of the dialog that reads text. */
    private static void tap(View view, String text) {
        assertEquals(text, ((TextView) view).getText().toString());
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0);
        view.performClick();
        idle(50);
    }

    private static ReaderFragment waitForPage(ViewerActivity activity, int page) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(50);
            ReaderFragment reader = activity.readerFragment;
            if (reader != null && reader.pager != null && reader.pageSource != null && reader.currentPage == page
                    && reader.pager.getCurrentItem() == page - 1) {
                return reader;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page " + page + " is not shown");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
