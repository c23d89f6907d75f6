/*
 * Each test writes three CBZ comics into a temporary folder, saves it as the only library folder,
 * starts the main activity from a fresh process and then runs the library scan. The scan runs on
 * the LoadingDialogFragment's loader thread. Each test joins that thread for up to 60 s and then
 * runs the main looper, so the results it posts reach the database, the app's list and the page
 * before any assertion. The first two tests check what is stored; the other two go through the
 * menu button and check what the user sees.
 */
package app.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library scan (LibraryUpdateTask in LoadingDialogFragment) over a folder with three comic
 * files: every comic lands in the database with its page count and a cover, and an excluded file
 * is left out; the library page lists what a rescan from the menu found as soon as it ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryScanTest {

    /**
     * A fresh root for each test, deleted afterwards, so comic files written by one test never
     * show up in another test's library folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scanFindsTheThreeComicsWithPagesAndCovers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes "Moon Knight v01.cbz" (3 pages), "Moon Knight v02.cbz" (4) and "Sandman v01.cbz"
        // (2) into root/Comics and returns that folder.
        File dir = LibraryTestComics.threeComics(tmp.getRoot());
        LibraryTestComics.setLibraryFolder(context, dir);
        LibraryFlexFragment library = LibraryTestComics.startLibrary();

        // Sets sync_library_disable_dialog so the dialog starts the task at once, then waits on
        // the loader and runs the main looper.
        LibraryTestComics.scan(library);

        // Read back from the database; the app's in-memory list is checked separately at the end.
        ArrayList<ComicBookData> comics = KuroReaderApp.getInstance().comicLibrary.getAllComics();
        assertEquals(3, comics.size());
        // Keyed by FILENAME so the checks do not depend on the order getAllComics returns; the
        // three names differ, so no entry is overwritten.
        HashMap<String, ComicBookData> byName = new HashMap<>();
        for (ComicBookData comic : comics) {
            byName.put(comic.FILENAME, comic);
        }
        // Each expected count equals the number of PNG entries cbz wrote into that file.
        assertEquals(3, byName.get("Moon Knight v01.cbz").numPages);
        assertEquals(4, byName.get("Moon Knight v02.cbz").numPages);
        assertEquals(2, byName.get("Sandman v01.cbz").numPages);
        // both volumes of one series share their series row, the other comic has its own
        assertEquals(byName.get("Moon Knight v01.cbz").serieId, byName.get("Moon Knight v02.cbz").serieId);
        assertTrue(byName.get("Sandman v01.cbz").serieId != byName.get("Moon Knight v01.cbz").serieId);
        for (ComicBookData comic : comics) {
            // filepath holds the folder, not the file, so every comic gives the same absolute
            // path.
            assertEquals(dir.getAbsolutePath(), comic.filepath);
            // The cover path is the failure message, so a failure names the file; File.length()
            // gives 0 for a file that does not exist as well as for an empty one.
            assertTrue(comic.cover, new File(comic.cover).length() > 0);
        }
        // the app's own list is reloaded after the scan
        assertEquals(3, KuroReaderApp.getInstance().getComicsCopy().size());
    }

    @Test
    public void anExcludedComicIsNotAdded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = LibraryTestComics.threeComics(tmp.getRoot());
        LibraryTestComics.setLibraryFolder(context, dir);
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        // The exclusion row is written before the scan, with the comic's absolute path in the
        // "name" column, so the scan reads it.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("name", new File(dir, "Sandman v01.cbz").getAbsolutePath());
        ((android.database.sqlite.SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable)
                .insert("excluded_comics", null, values);

        LibraryTestComics.scan(library);

        ArrayList<ComicBookData> comics = KuroReaderApp.getInstance().comicLibrary.getAllComics();
        // Only the two Moon Knight volumes are left.
        assertEquals(2, comics.size());
        for (ComicBookData comic : comics) {
            assertTrue(comic.FILENAME.startsWith("Moon Knight"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRescanFromTheMenuListsTheComicsOnThePageAtOnce() throws Exception {
        LibraryTestComics.setLibraryFolder(RuntimeEnvironment.getApplication(), LibraryTestComics.threeComics(tmp.getRoot()));
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        // startLibrary does not scan, so the page starts with an empty list.
        assertEquals(0, library.adapter.getItemCount());
        KuroReaderApp.getInstance().settings.setBoolean("sync_library_disable_dialog", true);

        // The button must be shown and have a width, so the click is one a user could make.
        View rescan = library.activity.findViewById(R.id.main_menu_btn);
        assertTrue(rescan.isShown() && rescan.getWidth() > 0);
        rescan.performClick();
        // Runs the click's fragment transaction, so the dialog appears in getFragments below.
        shadowOf(Looper.getMainLooper()).idle();
        // Each LoadingDialogFragment found is joined and dismissed. The idle that follows applies
        // what the finished scan posted to the page.
        for (Fragment fragment : library.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoadingDialogFragment) {
                ((LoadingDialogFragment) fragment).loader.join(60000);
                ((LoadingDialogFragment) fragment).dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // no tab tapped, no reload asked for: the page's list now holds the three comics
        RecyclerView list = library.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.isShown() && list.getWidth() > 0);
        // Three laid-out children means all three rows fit on the 640dp-high screen, not just that
        // the adapter holds them.
        assertEquals(3, list.getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theUpdateDialogSaysWhatEachKindOfUpdateDoesAndItsFullScanRunsAndCloses() throws Exception {
        File folder = LibraryTestComics.threeComics(tmp.getRoot());
        LibraryTestComics.setLibraryFolder(RuntimeEnvironment.getApplication(), folder);
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        // This test does not set sync_library_disable_dialog, and it expects the dialog to show
        // its choice rows and wait.
        library.activity.findViewById(R.id.main_menu_btn).performClick();
        // Advances the main looper by 100 ms, running the click and anything posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LoadingDialogFragment dialog = (LoadingDialogFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("lib_update_dialog");
        View root = dialog.getView();
        Context context = library.activity;
        // the three kinds of update, each saying what it does
        assertEquals(context.getString(R.string.lay_lir3_row1_title) + "|" + context.getString(R.string.lay_lir3_row1_summary),
                shownTexts(root.findViewById(R.id.lir3_row1)));
        assertEquals(context.getString(R.string.lay_lir3_row2_title) + "|" + context.getString(R.string.lay_lir3_row2_summary),
                shownTexts(root.findViewById(R.id.lir3_row2)));
        TextView fullScan = root.findViewById(R.id.lir3_button_see_logs2);
        assertTrue(fullScan.isShown() && fullScan.getWidth() > 0);
        assertEquals("Full scan", fullScan.getText().toString());

        fullScan.performClick();
        // The button text changes within the click, before the looper runs again.
        assertEquals("Cancel", dialog.actionButton.getText().toString());
        dialog.loader.join(60000);
        // each progress step reaches the screen from a thread of its own (TaskThread): wait until all have posted
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof TaskThread); i++) {
            Thread.sleep(50);
        }
        // the messages shown one by one as the scan's progress reaches the screen, and the finished one (a
        // progress step's thread may post after it: the app gives those threads no order)
        ArrayList<String> messages = new ArrayList<>();
        // One task at a time, so each message the dialog shows along the way is recorded; a single
        // idle() would leave only the last one visible.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            messages.add(dialog.messageView.getText().toString());
        }
        // contains rather than an order check, since the progress posts come in no fixed order.
        assertTrue(messages.toString(), messages.contains(context.getString(R.string.scan_file_format, folder.getName())));
        assertTrue(messages.toString(), messages.contains(context.getString(R.string.fetch_build_library)));
        assertTrue(dialog.messageView.isShown() && dialog.messageView.getWidth() > 0);
        assertTrue(messages.toString(), messages.contains("The library update is finished."));
        // Lets any posts still pending within 100 ms run before the stored comics and the final
        // panels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, KuroReaderApp.getInstance().comicLibrary.getAllComics().size());
        // finished: both steps done, the button closes the dialog
        assertTrue(root.findViewById(R.id.view_updater_panel_3).isShown() && root.findViewById(R.id.view_updater_panel_2).isShown());
        assertTrue(dialog.actionButton.isShown() && dialog.actionButton.getWidth() > 0);
        assertEquals("Close", dialog.actionButton.getText().toString());
        // Close removes the dialog, so its tag no longer finds a fragment after the looper runs.
        dialog.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(library.activity.getSupportFragmentManager().findFragmentByTag("lib_update_dialog"));
    }

    /** The texts shown in group, joined with "|", each shown with size. */
    private static String shownTexts(View group) {
        // The group must be shown with a width. Each child is cast to TextView, so any other kind
        // of child throws ClassCastException. An empty group returns "".
        assertTrue(group.isShown() && group.getWidth() > 0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            TextView text = (TextView) ((ViewGroup) group).getChildAt(i);
            assertTrue(text.isShown() && text.getWidth() > 0);
            texts.append(i == 0 ? "" : "|").append(text.getText());
        }
        return texts.toString();
    }
}
