package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.comic.holder.PageViewHolder;
import app.comic.model.FileHeader;
import app.library.ReaderMode;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;



import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading, as a new user does it: a CBZ opened from another app (VIEW intent) shows page 1 in
 * ViewerActivity's reader, and the next-page key turns to page 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Test
    public void opensACbzAtPageOneAndTurnsToPageTwo() throws Exception {
        File file = LibraryTestComics.colourCbz(folder.getRoot(), "Saga v01.cbz", COLORS);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), ViewerActivity.class);
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();

        waitForPage(activity, 0);
        ReaderFragment reader = activity.readerFragment;
        assertEquals(3, reader.pageSource.getPageCount());
        assertEquals(1, reader.currentPage);

        // The VIEW intent opens right-to-left, where DPAD_LEFT is the next page.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                reader.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT)));
        waitForPage(activity, 1);
        assertEquals(2, reader.currentPage);
    }

    @Test
    public void aCorruptArchiveShowsTheErrorDialog() throws Exception {
        File file = new File(folder.getRoot(), "Broken.cbz");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("this is not a zip archive".getBytes("UTF-8"));
        }
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup().get();
        Fragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog_error");
            Thread.sleep(50);
        }
        assertNotNull("the app's error dialog is shown", dialog);
    }

    @Test
    public void reopeningAComicOpensAtTheLastPageRead() throws Exception {
        File file = writeCbz("Saga v02.cbz");
        ActivityController<ViewerActivity> first = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup();
        waitForPage(first.get(), 0);
        turnPage(first.get());
        waitForPage(first.get(), 1);
        first.pause().stop().destroy();

        ViewerActivity again = Robolectric.buildActivity(ViewerActivity.class, viewIntent(file)).setup().get();
        waitForPage(again, 1);
        assertEquals(2, again.readerFragment.currentPage);
    }

    @Test
    public void opensAFolderOfImagesAtPageOneAndTurnsToPageTwo() throws Exception {
        File dir = folder.newFolder("Saga v03");
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%03d.png", i + 1)))) {
                // The reader skips files of 100 bytes or less, so these pages are larger.
                out.write(LibraryTestComics.png(400, 600, COLORS[i]));
            }
        }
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

    private File writeCbz(String name) throws Exception {
        return LibraryTestComics.colourCbz(folder.getRoot(), name, COLORS);
    }

    private static Intent viewIntent(File file) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), ViewerActivity.class);
    }

    /** Presses the next-page key of the reader's direction. */
    private static void turnPage(ViewerActivity activity) {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                activity.readerFragment.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT)));
    }

    /** Runs the main looper until the pager is at position and that page's view draws its colour. */
    private static void waitForPage(ViewerActivity activity, int position) throws InterruptedException {
        int center = 0;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ReaderFragment reader = activity.readerFragment;
            if (reader != null && reader.pager != null && reader.pager.getCurrentItem() == position
                    && reader.pager.getChildAt(0) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) reader.pager.getChildAt(0);
                PageViewHolder holder = (PageViewHolder) list.findViewHolderForAdapterPosition(position);
                View page = holder == null ? null : holder.pageImage;
                if (page != null && page.getWidth() > 0 && page.getHeight() > 0) {
                    Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    page.draw(new Canvas(shown));
                    center = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
                    if (center == COLORS[position]) return;
                }
            }
            Thread.sleep(50);
        }
        fail("page " + (position + 1) + " is not shown (centre pixel " + Integer.toHexString(center) + ")");
    }
}
