package br.com.telbetix.leitor_manga.flex_layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.reader2.LibraryTestComics;
import app.ui2.ComicListAdapter6;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The recents page (ComicGridFragment2, page 0 of FlexMainActivity): a comic opened from the
 * library (tap on its card, which starts ViewerActivity) is listed there afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryRecentsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aComicOpenedFromTheLibraryIsListedInRecents() throws Exception {
        LibraryFlexFragment library = LibraryTestComics.scannedLibrary(LibraryTestComics.threeComics(tmp.getRoot()));

        RecyclerView list = library.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ComicBookData opened = ((ComicListAdapter6) library.adapter).items.get(0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent intent = shadowOf(library.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<ViewerActivity> viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup()) {
            idle();
            viewer.pause().stop().destroy();
        }
        idle();

        ComicGridFragment2 recents = null;
        for (Fragment fragment : library.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ComicGridFragment2) {
                recents = (ComicGridFragment2) fragment;
            }
        }
        assertNotNull("the recents page is not shown", recents);
        recents.refreshGrid();
        idle();
        boolean listed = false;
        for (Object item : recents.adapter.comics) {
            listed |= ((ComicBookData) item).id == opened.id;
        }
        assertTrue(listed);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
