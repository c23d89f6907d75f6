/*
 * Robolectric tests that drive ViewerActivity as a reader would: each test builds its input (a
 * coloured CBZ, a broken or pageless archive, or a folder of PNGs), starts the activity from an
 * intent, and then presses keys, taps page zones or clicks bar buttons and dialogs. Progress is
 * checked through waitForPage, which runs the main looper until the pager sits at a zero-based
 * position whose page draws the matching entry of COLORS. Turning a page therefore needs both a
 * key press and a wait, in that order, before currentPage (one-based) is read. viewIntent and
 * writeCbz build the usual inputs, and turnPage picks the next-page key from the reader's
 * direction.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.comic.holder.PageViewHolder;
import app.comic.model.FileHeader;
import app.library.ReaderMode;
import app.filemanager.backend.FilesStorageBackendTest;
import app.reader2.LibraryTestComics;
import app.saveimage.SaveImageDialog;
import app.ui6.FragmentScreen;

import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import org.json.JSONArray;



import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import touch.ActionType;
import touch.TapZone;

/**
 * Reading, as a new user does it: a CBZ opened from another app (VIEW intent) shows page 1 in
 * ViewerActivity's reader, and the next-page key turns to page 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewerTest {
    /**
     * Each test gets a fresh folder, so comics written by one test, and the saved reading position
     * of one test, do not leak into another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Page position n draws COLORS[n], and waitForPage looks up the colour by position, so it only
     * accepts positions 0 to 2 of these three-page comics.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Test
    public void opensACbzAtPageOneAndTurnsToPageTwo() throws Exception {
        // Three colours give the three pages asserted below.
        File file = LibraryTestComics.colourCbz(folder.getRoot(), "Saga v01.cbz", COLORS);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), ViewerActivity.class);
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();

        // Positions are zero-based while currentPage is one-based: position 0 is page 1, as the
        // two asserts below show.
        waitForPage(activity, 0);
        ReaderFragment reader = activity.readerFragment;
        assertEquals(3, reader.pageSource.getPageCount());
        assertEquals(1, reader.currentPage);

        // The VIEW intent opens right-to-left, where DPAD_LEFT is the next page.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                reader.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT)));
        // Position 1, so currentPage is now 2.
        waitForPage(activity, 1);
        assertEquals(2, reader.currentPage);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCorruptArchiveShowsTheErrorDialogAndItsOkLeavesTheReader() throws Exception {
        // Plain text under a .cbz name is not a zip, so loading fails and the reader posts its
        // "dialog_error" fragment.
        File file = new File(folder.getRoot(), "Broken.cbz");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("this is not a zip archive".getBytes("UTF-8"));
        }
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup().get();
        Fragment dialog = errorDialog(activity);
        assertNotNull("the app's error dialog is shown", dialog);
        // The dialog's confirm button both dismisses it and finishes the activity, which is what
        // the next assert checks.
        LibraryTestComics.tap(dialog.getView().findViewById(R.id.confirm_button_2));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anArchiveWithNoPagesSaysSoAndItsOkLeavesTheReader() throws Exception {
        File file = new File(folder.getRoot(), "Notes.cbz");
        // A well-formed zip whose only entry is a text file, so the archive opens but yields no
        // pages, giving the "no pages" message rather than the corrupt-archive path.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("notes.txt"));
            zip.write("no pages here".getBytes("UTF-8"));
        }
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup().get();
        Fragment dialog = errorDialog(activity);
        assertEquals("The comic could not be loaded", ((android.widget.TextView) FilesTestPage.shown(dialog.getView().findViewById(R.id.message_text_2))).getText().toString());
        assertEquals("No pages could be read from this file.", ((android.widget.TextView) FilesTestPage.shown(dialog.getView().findViewById(R.id.message_text))).getText().toString());
        LibraryTestComics.tap(dialog.getView().findViewById(R.id.confirm_button_2));
        assertTrue(activity.isFinishing());
    }

    /** Waits for the reader's load error dialog; null if none comes. */
    private static Fragment errorDialog(ViewerActivity activity) throws InterruptedException {
        // Up to 100 rounds, each advancing the main looper by 50 ms and sleeping 50 ms of real
        // time, so the dialog is found whether its posting waits on looper time or on wall-clock
        // time; after about 5 s of looper time it gives up and returns null.
        Fragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog_error");
            Thread.sleep(50);
        }
        return dialog;
    }

    @Test
    public void reopeningAComicOpensAtTheLastPageRead() throws Exception {
        // The same file is opened twice, so the second activity can find the position saved for
        // it.
        File file = writeCbz("Saga v02.cbz");
        ActivityController<ViewerActivity> first = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup();
        waitForPage(first.get(), 0);
        turnPage(first.get());
        waitForPage(first.get(), 1);
        // Running the full pause, stop and destroy sequence after turning to page 2 is what lets
        // the second activity reopen there instead of on page 1.
        first.pause().stop().destroy();

        ViewerActivity again = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup().get();
        // Position 1 is page 2, the page reached before the first activity was destroyed.
        waitForPage(again, 1);
        assertEquals(2, again.readerFragment.currentPage);
    }

    @Test
    public void opensAFolderOfImagesAtPageOneAndTurnsToPageTwo() throws Exception {
        File dir = folder.newFolder("Saga v03");
        for (int i = 0; i < 3; i++) {
            // Gives the names 001.png, 002.png and 003.png for i = 0, 1, 2, each drawn in
            // COLORS[i] so waitForPage can tell them apart.
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%03d.png", i + 1)))) {
                // The reader skips files of 100 bytes or less, so these pages are larger.
                out.write(LibraryTestComics.png(400, 600, COLORS[i]));
            }
        }
        // With no VIEW data, the folder reader is chosen by the reader_mode extra and the folder
        // itself is passed as a FileHeader.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_FOLDER);
        intent.putExtra("title", dir.getName());
        intent.putExtra("file_header", FileHeader.fromPath(dir.getAbsolutePath(), true));
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();

        waitForPage(activity, 0);
        assertEquals(3, activity.readerFragment.pageSource.getPageCount());
        assertEquals(1, activity.readerFragment.currentPage);
        turnPage(activity);
        waitForPage(activity, 1);
        assertEquals(2, activity.readerFragment.currentPage);
    }

    /** In paged mode a tap on a page's zone runs the action stored for that zone (here: top left turns forward). */
    @Test
    public void aTapOnAPageZoneRunsTheStoredZoneAction() throws Exception {
        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).edit().putString("touch_reader_touch_actions",
                new JSONArray().put(new JSONArray().put(TapZone.TOP_LEFT.storageId).put(ActionType.PAGE_NEXT.storageId).put(1)
                        .put(ActionType.UI_TOGGLE.storageId).put(1)).toString()).commit();
        // The activity is built only after the touch actions are stored, so the reader picks them
        // up when it starts.
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, viewIntent(writeCbz("Saga v06.cbz"))).setup().get();
        waitForPage(activity, 0);
        // The pager's first child is cast to its RecyclerView, whose holder at position 0 exposes
        // the page image that receives the touches.
        RecyclerView list = (RecyclerView) activity.readerFragment.pager.getChildAt(0);
        View page = ((PageViewHolder) list.findViewHolderForAdapterPosition(0)).pageImage;
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5), 50 ms apart, form a tap in the page's top-left corner.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Reaching position 1 shows the stored PAGE_NEXT ran rather than the default action for
        // that zone.
        waitForPage(activity, 1);
        assertEquals(2, activity.readerFragment.currentPage);
    }

    /** The reading-mode button (ViewModeAction) steps to webtoon; the next-page key then scrolls to the last page. */
    @Test
    public void webtoonModeScrollsThroughEveryPage() throws Exception {
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, viewIntent(writeCbz("Saga v04.cbz"))).setup().get();
        waitForPage(activity, 0);
        ReaderFragment reader = activity.readerFragment;
        // Tag 305 is the reading-mode button; three presses step the mode to readingDirection 4,
        // shown by the vertical list becoming visible.
        View viewMode = activity.getWindow().getDecorView().findViewWithTag(305);
        for (int i = 0; i < 3; i++) {
            viewMode.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, reader.readingDirection);
        assertEquals(View.VISIBLE, reader.verticalList.getVisibility());
        // each press scrolls one screen down the list of pages
        for (int press = 0; press < 4 && reader.currentPage != 3; press++) {
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        }
        assertEquals(3, reader.currentPage);
        // The counter shows current page over page count.
        assertEquals("3 / 3", reader.pageCountText.getText().toString());
    }

    /**
     * The save button of a library comic's reader writes the page into the folder the save dialog names,
     * under the naming chosen in the dialog (here a custom prefix).
     */
    @Test
    public void savingAPageWritesTheImageIntoTheDialogsFolder() throws Exception {
        File comics = folder.newFolder("Comics");
        LibraryTestComics.colourCbz(comics, "Saga v05.cbz", COLORS);
        LibraryTestComics.setLibraryFolder(RuntimeEnvironment.getApplication(), comics);
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        // as on a device, there is a primary storage volume (the default save folder is on it)
        File primary = FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        LibraryTestComics.scan(library);
        library.reloadContent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        library.recyclerView.measure(0, 0);
        library.recyclerView.layout(0, 0, 1080, 1920);
        library.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(library.activity).getNextStartedActivity();
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        waitForPage(activity, 0);
        ReaderFragment reader = activity.readerFragment;

        // Tag 300 is the save button; idle() runs the looper until the save dialog is attached to
        // the reader's child fragment manager.
        activity.getWindow().getDecorView().findViewWithTag(300).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SaveImageDialog dialog = (SaveImageDialog) reader.getChildFragmentManager().findFragmentByTag("dialog");
        // with no folder chosen, the dialog names Pictures/Kuro Reader on the primary volume
        File pictures = new File(primary, "Pictures/Kuro Reader");
        assertEquals(pictures, new File(dialog.targetFolder.path));
        ((RadioGroup) dialog.getView().findViewById(R.id.naming_group)).check(R.id.option_2);
        assertTrue(dialog.getView().findViewById(R.id.custom_prefix).isEnabled());
        ((EditText) dialog.getView().findViewById(R.id.custom_prefix)).setText("page_");
        dialog.saveButton.performClick();
        // the dialog closes once the page is written
        for (int i = 0; i < 100 && dialog.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The first page is written byte for byte into a subfolder named after the comic, as
        // prefix plus 001: "page_" gives Saga v05/page_001.png.
        assertArrayEquals(LibraryTestComics.png(40, 60, COLORS[0]), Files.readAllBytes(new File(pictures, "Saga v05/page_001.png").toPath()));
    }

    /** The bottom bar's contents button opens the page grid ("dialog_cnt"); a tap on page 3 goes there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theContentsScreenListsThePagesAndATapGoesToOne() throws Exception {
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, viewIntent(writeCbz("Saga v07.cbz"))).setup().get();
        waitForPage(activity, 0);
        View contents = activity.findViewById(R.id.reader_button);
        assertTrue(contents.isShown());
        assertTrue(contents.getWidth() > 0);
        contents.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // idle() only lets the screen attach; its content fragment and grid may come later, so the
        // loop below keeps polling.
        FragmentScreen screen = (FragmentScreen) activity.getSupportFragmentManager().findFragmentByTag("dialog_cnt");
        RecyclerView grid = null;
        // Re-reads the grid each round, as it can be null until the content fragment creates it,
        // and stops once the third cell is bound or after 50 rounds.
        for (int i = 0; i < 50 && (grid == null || grid.findViewHolderForAdapterPosition(2) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            grid = screen.contentFragment.recyclerView;
        }
        assertEquals(3, grid.getAdapter().getItemCount());
        View third = grid.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(third.isShown());
        assertTrue(third.getWidth() > 0);
        third.performClick();
        // The third cell is adapter position 2, which is page 3.
        waitForPage(activity, 2);
        assertEquals(3, activity.readerFragment.currentPage);
    }

    private File writeCbz(String name) throws Exception {
        return LibraryTestComics.colourCbz(folder.getRoot(), name, COLORS);
    }

    private static Intent viewIntent(File file) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), ViewerActivity.class);
    }

    /** Presses the next-page key of the reader's direction. */
    private static void turnPage(ViewerActivity activity) {
        // In right-to-left reading DPAD_LEFT turns forward; otherwise DPAD_RIGHT does.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                activity.readerFragment.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT)));
    }

    /** Runs the main looper until the pager is at position and that page's view draws its colour. */
    private static void waitForPage(ViewerActivity activity, int position) throws InterruptedException {
        // The supplier returns null until the activity has a reader fragment, so the wait can
        // start straight after setup.
        LibraryTestComics.waitForPageColour(
                () -> activity.readerFragment == null ? null : activity.readerFragment.pager, position, COLORS[position]);
    }
}
