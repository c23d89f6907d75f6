package app.ui6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;

import app.bookmark.ParcelRecord;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.CollectionListAdapter;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.MainMenuClickListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Collections: the "create collection" form of the library menu (InputFormFragment,
 * "create_Collection_dialog") makes a collection, the "add to collection" picker
 * (ComicSelectionDialog, CollectionUpdateThread) puts two comics in it, and the collection lists
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryCollectionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCollectionOfTwoComicsListsThem() throws Exception {
        LibraryFlexFragment library = LibraryTestComics.scannedLibrary(LibraryTestComics.threeComics(tmp.getRoot()));

        new MainMenuClickListener(library, 5).onClick(null);
        idle();
        InputFormFragment form = (InputFormFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("create_Collection_dialog");
        form.titleLayout.getEditText().setText("Favourites of the year");
        form.submitButton.performClick();
        idle();
        ParcelRecord collection = KuroReaderApp.getInstance().comicLibrary.getCollection("Favourites of the year");
        assertNotNull(collection);

        ArrayList<ComicBookData> two = new ArrayList<>();
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (comic.FILENAME.startsWith("Moon Knight")) {
                two.add(comic);
            }
        }
        assertEquals(2, two.size());
        ComicSelectionDialog picker = ComicSelectionDialog.newInstance(two, false, null);
        picker.show(library.activity.getSupportFragmentManager(), "batch_collection");
        idle();
        picker.selectedComics.add(collection);
        picker.confirmButton.setEnabled(true);
        picker.confirmButton.performClick();
        for (int i = 0; i < 100 && CollectionListAdapter.findComicsInCollection(collection).size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }

        ArrayList listed = CollectionListAdapter.findComicsInCollection(collection);
        assertEquals(2, listed.size());
        for (Object item : listed) {
            assertTrue(((ComicBookData) item).FILENAME.startsWith("Moon Knight"));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
