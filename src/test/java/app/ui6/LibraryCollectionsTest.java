/*
 * Drives the library page's collections tab on a phone-sized screen and checks collections end to
 * end. Each test builds the page from a scan of three comics through collectionsTab. It then
 * either makes a collection through the UI, or writes rows straight into the collection and
 * collection_books tables with newCollection and putMoonKnightIn followed by a reload. The first
 * card is read back through shownCard. Background work is awaited by polling: the main looper is
 * idled between short sleeps until the expected state appears or the rounds run out. All helpers
 * go through the one app instance and its database.
 */
package app.ui6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import app.bookmark.ParcelRecord;
import app.comic.holder.MangaCardHolder;
import app.database.ComicDatabase;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.CollectionListAdapter;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Collections: the "create collection" form of the collections tab (InputFormFragment,
 * "create_Collection_dialog") makes a collection that the tab shows at once, the "add to
 * collection" picker (ComicSelectionDialog, CollectionUpdateThread) puts two comics in it, and the
 * collection lists them; a long press on a collection's card opens it with its comics, a tap
 * opens its edit dialog (CollectionEditFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryCollectionsTest {

    /**
     * A fresh folder per test holds the comic files the scan reads; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCollectionMadeOnTheCollectionsTabShowsAtOnceAndListsTheTwoComicsPutInIt() throws Exception {
        LibraryFlexFragment library = collectionsTab();
        // The button must be shown and laid out with a width, so the test fails on a control a
        // user could not see or tap.
        View create = library.rootView.findViewById(R.id.btn_create_collection);
        assertTrue(create.isShown() && create.getWidth() > 0);
        create.performClick();
        // Runs the click's posted work so the form fragment is added before it is looked up by
        // tag.
        idle();
        InputFormFragment form = (InputFormFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("create_Collection_dialog");
        // Fills the form's title and submits it, as a user typing a name would.
        form.titleLayout.getEditText().setText("Favourites of the year");
        form.submitButton.performClick();
        idle();
        // The collection is looked up by its name in the database; null here means the submit
        // stored nothing.
        ParcelRecord collection = KuroReaderApp.getInstance().comicLibrary.getCollection("Favourites of the year");
        assertNotNull(collection);
        // no tab tapped again: the page lists the new collection
        assertEquals("Favourites of the year", shownCard(library).titleView.getText().toString());
        assertFalse(library.rootView.findViewById(R.id.cl_empty_label).isShown());

        // Gathers the library's comics whose file names start with the shared prefix; the scan is
        // expected to give exactly two of them.
        ArrayList<ComicBookData> two = new ArrayList<>();
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (comic.FILENAME.startsWith("Moon Knight")) {
                two.add(comic);
            }
        }
        assertEquals(2, two.size());
        // The picker is given the two comics, and its selection is then filled with the collection
        // directly instead of by ticking a row.
        ComicSelectionDialog picker = ComicSelectionDialog.newInstance(two, false, null);
        picker.show(library.activity.getSupportFragmentManager(), "batch_collection");
        idle();
        picker.selectedComics.add(collection);
        // Enables confirm by hand, since no row tap enabled it, and then confirms; the write
        // finishes later.
        picker.confirmButton.setEnabled(true);
        picker.confirmButton.performClick();
        // Polls at most 100 rounds of 50 ms, about five seconds, until the collection holds two
        // comics; if it never does, the assertion below reports the count found.
        for (int i = 0; i < 100 && CollectionListAdapter.findComicsInCollection(collection).size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }

        ArrayList listed = CollectionListAdapter.findComicsInCollection(collection);
        assertEquals(2, listed.size());
        // Every listed item must be one of the picked comics, not some other comic of the scan.
        for (Object item : listed) {
            assertTrue(((ComicBookData) item).FILENAME.startsWith("Moon Knight"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCollectionOpensWithItsComicsAndItsEditDialogRenamesIt() throws Exception {
        LibraryFlexFragment library = collectionsTab();
        ComicDatabase db = KuroReaderApp.getInstance().comicLibrary;
        // Seeds the collection and its two links in the database directly, so reloadContent is
        // needed for the tab to show it.
        putMoonKnightIn(newCollection("Moon Knight"));
        library.reloadContent();
        idle();

        // a long press opens it with its two comics
        shownCard(library).root.performLongClick();
        idle();
        // The opened collection is the fragment under this tag; its adapter lists the collection's
        // comics.
        SeriesDetailFragment2 opened = (SeriesDetailFragment2) library.activity.getSupportFragmentManager()
                .findFragmentByTag("CategoryExpandedPredictive");
        assertEquals(2, opened.adapter.getItemCount());
        // Pops the opened collection so the list of collections is the shown page again before the
        // tap.
        library.activity.getSupportFragmentManager().popBackStackImmediate();
        idle();

        // a tap opens its edit dialog, whose form saves a new name
        shownCard(library).root.performClick();
        idle();
        CollectionEditFragment edit = (CollectionEditFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("create_Collection_dialog");
        assertEquals("Moon Knight", edit.nameText.getText().toString());
        // The toggle reveals the name field; up to 100 ms of posted work then runs so the field is
        // laid out before its width is checked.
        edit.firstToggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EditText name = edit.nameLayout.getEditText();
        assertTrue(name.isShown() && name.getWidth() > 0);
        assertEquals("Moon Knight", name.getText().toString());
        name.setText("Moon Knight, all volumes");
        edit.saveButton.performClick();
        idle();
        // The record is found under the new name, so the save renamed the collection rather than
        // adding one.
        assertEquals("Moon Knight, all volumes", db.getCollection("Moon Knight, all volumes").title);
        assertEquals("Moon Knight, all volumes", shownCard(library).titleView.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anEmptyCollectionGivenComicsShowsItsCoverOnceTheListIsSearched() throws Exception {
        LibraryFlexFragment library = collectionsTab();
        // The row id returned is reused to link the comics into this same collection.
        long id = newCollection("Moon Knight");
        library.reloadContent();
        idle();
        // empty: its card shows the empty mark instead of a cover
        assertFalse(shownCard(library).coverView.isShown());

        putMoonKnightIn(id);
        // Typing starts the search; the loop waits until the adapter's collections is no longer
        // the same list object as origCollections, which shows the filtered list has been swapped
        // in, for at most 100 rounds of 50 ms.
        library.searchInput.setText("moon");
        for (int i = 0; i < 100 && ((CollectionListAdapter) library.adapter).collections
                == ((CollectionListAdapter) library.adapter).origCollections; i++) {
            Thread.sleep(50);
            idle();
        }
        MangaCardHolder card = shownCard(library);
        // After the comics were linked, the card from the filtered list shows a cover and no
        // progress layout.
        assertTrue(card.coverView.isShown());
        assertFalse(card.progressLayout.isShown());
    }

    /** Makes a collection of that name, as the collections page does; returns its id. */
    public static long newCollection(String name) {
        // Only the name column is set; SQLite's insert returns the new row id, or -1 when the row
        // was refused.
        ContentValues values = new ContentValues();
        values.put("name", name);
        return ((SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable).insert("collection", null, values);
    }

    /** Puts the two Moon Knight comics in the collection. */
    private static void putMoonKnightIn(long collection) {
        // Adds one collection_books row per library comic whose file name starts with the prefix,
        // each linking the comic's id to the given collection id.
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (comic.FILENAME.startsWith("Moon Knight")) {
                ContentValues values = new ContentValues();
                values.put("collection_id", collection);
                values.put("comic_id", comic.id);
                ((SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable).insert("collection_books", null, values);
            }
        }
    }

    /** The library page after a scan of three comics (its scan dialog closed), on the collections tab. */
    private LibraryFlexFragment collectionsTab() throws Exception {
        // The scan runs over the three comics written into the temporary folder.
        LibraryFlexFragment library = LibraryTestComics.scannedLibrary(LibraryTestComics.threeComics(tmp.getRoot()));
        // Taps the collections tab; idling then lets the page rebuild for it.
        library.getContentContainer().findViewById(R.id.nav_menu_tab_collection).performClick();
        idle();
        // Pins the view type the page reports once the collections tab is tapped.
        assertEquals(6, library.viewType);
        return library;
    }

    /** The first collection card of the page, laid out and shown. */
    private static MangaCardHolder shownCard(LibraryFlexFragment library) {
        // Lets up to 100 ms of posted main-thread work run so the list has laid out its rows
        // before a holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = library.recyclerView;
        assertTrue(list.getAdapter() instanceof CollectionListAdapter);
        // Each test here holds exactly one collection, so one item is required and position 0 is
        // its card.
        assertEquals(1, list.getAdapter().getItemCount());
        MangaCardHolder card = (MangaCardHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(card.root.isShown() && card.root.getWidth() > 0);
        return card;
    }

    private static void idle() {
        // Runs the tasks queued on Robolectric's paused main looper, which wait until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
