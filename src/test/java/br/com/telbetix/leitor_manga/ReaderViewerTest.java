package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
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

import app.comic.holder.PageViewHolder;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        File file = new File(folder.getRoot(), "Saga v01.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < 3; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%03d.png", i + 1)));
                zip.write(LibraryTestComics.png(40, 60, COLORS[i]));
                zip.closeEntry();
            }
        }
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
