/*
 * Robolectric tests of the library screen's recents page at a 360 by 640 dp size. The first test
 * builds a scanned library, taps the first card and takes the intent for the ViewerActivity it
 * starts. It builds that activity, turns to page 3 with the next-page key, checks each page's
 * colour and destroys the activity. It then shows pager page 0, finds the ComicGridFragment2 and
 * checks that page's first item and progress bar. The second test taps the recents page's Menu
 * view and checks that the side panel opens.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;

import app.comic.holder.DownloadItemHolder;
import app.reader2.LibraryTestComics;
import app.ui2.ComicListAdapter6;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The recents page (ComicGridFragment2, page 0 of FlexMainActivity): a comic opened from the
 * library (tap on its card, which starts ViewerActivity) and read to page 3 is listed there
 * afterwards, its progress bar at page 3; the page's Menu button opens the side panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryRecentsTest {

    /**
     * Each index is one page's colour, so a page can be recognised by the colour it draws; five
     * entries make a five-page comic, the progress bar's expected max.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aComicReadToPageThreeIsListedInRecentsWithItsProgressAtThree() throws Exception {
        File dir = LibraryTestComics.threeComics(tmp.getRoot());
        // Adds a five-page comic to the three-comic folder before the scan; it has to sort first
        // by name, which the assertion below checks.
        LibraryTestComics.colourCbz(dir, "Akira v01.cbz", COLOURS);
        LibraryFlexFragment library = LibraryTestComics.scannedLibrary(dir);

        // the first card of the list (by name: Akira, five pages) is tapped and read to page 3
        RecyclerView list = library.recyclerView;
        ComicBookData opened = ((ComicListAdapter6) library.adapter).items.get(0);
        assertEquals("Akira v01.cbz", opened.FILENAME);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        // A card that is not shown or has zero width could not be tapped by a user, so the click
        // would prove nothing.
        assertTrue(card.isShown() && card.getWidth() > 0);
        card.performClick();
        idle();
        // Robolectric does not start the next activity itself; the intent is read from the shadow
        // and used to build the viewer.
        Intent intent = shadowOf(library.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<ViewerActivity> viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup()) {
            ViewerActivity reader = viewer.get();
            // Index 0 is shown on opening, and each later index needs one key press, so indices 0
            // to 2 are pages 1 to 3 and the loop ends on page 3.
            for (int page = 0; page < 3; page++) {
                if (page > 0) {
                    // The next-page key follows the reading direction, left when right-to-left and
                    // right otherwise; true means the activity handled it.
                    assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            reader.readerFragment.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT)));
                }
                // The lambda needs an effectively final copy of the loop variable.
                int shown = page;
                LibraryTestComics.waitForPageColour(() -> reader.readerFragment == null ? null : reader.readerFragment.pager, shown, COLOURS[shown]);
            }
            // Running pause, stop and destroy ends the reader's lifecycle before the saved page is
            // read back below.
            viewer.pause().stop().destroy();
        }
        // the library opened the reader with a scene transition, which holds the main screen's
        // layout until the return transition, which Robolectric does not run
        ((ViewGroup) library.activity.getWindow().getDecorView()).suppressLayout(false);
        idle();
        assertEquals(3, KuroReaderApp.getInstance().comicLibrary.getComic(opened.id).savedPage);

        // the recents page (page 0) lists it first, its progress bar at 3 of 5
        ((ViewPager) library.activity.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        ComicGridFragment2 recents = null;
        // The last ComicGridFragment2 in the manager wins; if there is none, recents stays null
        // and the assertion below fails with its message.
        for (Fragment fragment : library.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ComicGridFragment2) {
                recents = (ComicGridFragment2) fragment;
            }
        }
        assertNotNull("the recents page is not shown", recents);
        recents.refreshGrid();
        // A plain idle would leave delayed posts queued; this runs the tasks due within the next
        // 100 ms as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(opened.id, ((ComicBookData) recents.adapter.comics.get(0)).id);
        ProgressBar progress = ((DownloadItemHolder) recents.recyclerView.findViewHolderForAdapterPosition(0)).progressBar;
        assertTrue(progress.isShown() && progress.getWidth() > 0);
        // Max is the page count (5) and progress is the saved page (3).
        assertEquals(5, progress.getMax());
        assertEquals(3, progress.getProgress());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theRecentsPagesMenuButtonOpensTheSidePanel() {
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        ((ViewPager) library.activity.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        idle();
        // get() throws if no ComicGridFragment2 is attached, so the test fails there.
        Fragment recents = library.activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ComicGridFragment2).findFirst().get();
        View menu = recents.getView().findViewById(R.id.selectComics);
        assertEquals("Menu", menu.getContentDescription());
        LibraryTestComics.tap(menu);
        assertTrue(((FlexMainActivity) library.activity).contentSlideView.isOpen);
    }

    /**
     * Runs every task due now on the main looper; tasks posted with a delay stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
