package br.com.telbetix.leitor_manga.flex_layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.reader2.LibraryTestComics;
import app.ui2.ComicListAdapter2;
import app.ui2.ComicListAdapter6;
import app.ui6.ComicSelectionFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library page (LibraryFlexFragment, page 1 of FlexMainActivity) after a scan of three comics
 * (two volumes of one series, one other): the book list, the series grouping, search, sort, the
 * comic detail and deleting a comic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LibraryFlexFragment library;
    private File dir;

    @Before
    public void scanThreeComics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        dir = LibraryTestComics.threeComics(tmp.getRoot());
        LibraryTestComics.setLibraryFolder(context, dir);
        library = LibraryTestComics.startLibrary();
        LibraryTestComics.scan(library);
        library.reloadContent();
        idle();
    }

    @Test
    public void theBookListShowsTheThreeComics() {
        ComicListAdapter6 adapter = (ComicListAdapter6) library.adapter;
        assertEquals(3, adapter.getItemCount());
        ArrayList<String> names = new ArrayList<>();
        for (ComicBookData comic : adapter.items) {
            names.add(comic.FILENAME);
        }
        assertTrue(names.contains("Moon Knight v01.cbz"));
        assertTrue(names.contains("Moon Knight v02.cbz"));
        assertTrue(names.contains("Sandman v01.cbz"));
    }

    @Test
    public void theSeriesViewGroupsTheTwoVolumes() {
        // the "series" navigation button (view type 4 → content mode 3)
        library.viewType = 4;
        library.reloadContent();
        idle();
        ComicListAdapter2 adapter = (ComicListAdapter2) library.adapter;
        assertEquals(2, adapter.getItemCount());
        int volumes = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            volumes = Math.max(volumes, adapter.getComicsForEntry(adapter.displayedItems.get(i)).size());
        }
        assertEquals(2, volumes);
    }

    @Test
    public void searchNarrowsTheListAndAnEmptyQueryShowsItAll() {
        ComicListAdapter6 adapter = (ComicListAdapter6) library.adapter;
        adapter.getFilter().filter("sandman");
        idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals("Sandman v01.cbz", adapter.items.get(0).FILENAME);

        adapter.getFilter().filter("");
        idle();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void reverseSortReversesTheOrder() {
        ArrayList<ComicBookData> before = new ArrayList<>(((ComicListAdapter6) library.adapter).items);
        KuroReaderApp.getInstance().settings.setBoolean("main_book_list_reverse_sorting", true);
        library.reloadContent();
        idle();
        ArrayList<ComicBookData> after = ((ComicListAdapter6) library.adapter).items;
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).id, after.get(after.size() - 1 - i).id);
        }
    }

    @Test
    public void theDetailShowsTitlePagesAndSize() {
        ComicBookData comic = find("Moon Knight v02.cbz");
        library.activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ComicDetailFragment.newReaderInstance(comic), "ComicInfoFragment")
                .commitNow();
        idle();
        View root = library.activity.getSupportFragmentManager().findFragmentByTag("ComicInfoFragment").getView();
        String texts = texts(root);
        assertTrue(texts, texts.contains("Moon Knight"));
        assertTrue(texts, texts.contains("/4"));
        assertTrue(texts, texts.contains(Utils.formatByteCount(new File(dir, "Moon Knight v02.cbz").length())));
    }

    @Test
    public void deletingAComicRemovesItFromTheListAndTheDatabase() throws Exception {
        ComicBookData comic = find("Sandman v01.cbz");
        ArrayList<ComicBookData> selection = new ArrayList<>();
        selection.add(comic);
        ComicSelectionFragment dialog = ComicSelectionFragment.newInstance(selection);
        dialog.show(library.activity.getSupportFragmentManager(), "batch_delete");
        idle();
        dialog.getView().findViewById(R.id.confirm).performClick();
        for (int i = 0; i < 100 && KuroReaderApp.getInstance().comicLibrary.getComic(comic.id) != null; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        assertNull(KuroReaderApp.getInstance().comicLibrary.getComic(comic.id));
        assertFalse(KuroReaderApp.getInstance().getComicsCopy().contains(comic));
        library.reloadContent();
        idle();
        assertEquals(2, library.adapter.getItemCount());
        assertTrue(new File(dir, "Sandman v01.cbz").exists());
    }

    private ComicBookData find(String filename) {
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (filename.equals(comic.FILENAME)) {
                return comic;
            }
        }
        throw new AssertionError(filename + " is not in the library");
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
