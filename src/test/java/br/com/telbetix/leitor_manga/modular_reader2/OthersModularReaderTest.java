package br.com.telbetix.leitor_manga.modular_reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.PageViewHolder;
import app.library.ReaderMode;
import app.reader.ReaderFragment;
import app.reader2.LibraryTestComics;

import java.io.File;

import java.time.Duration;



import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The modular reader, started as its onCreate reads it (reader_mode MODE_FILE_INTENT + handler URI):
 * a three-page CBZ shows page 1 in app.reader.ReaderFragment, and the next-page key turns to page 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OthersModularReaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Test
    public void opensACbzAtPageOneAndTurnsToPageTwo() throws Exception {
        File file = LibraryTestComics.colourCbz(folder.getRoot(), "Saga v01.cbz", COLORS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModularReaderActivity.class)
                .putExtra("reader_mode", ReaderMode.MODE_FILE_INTENT)
                .putExtra("handler", Uri.fromFile(file).toString());
        ModularReaderActivity activity = Robolectric.buildActivity(ModularReaderActivity.class, intent).setup().get();

        ReaderFragment reader = waitForPage(activity, 0);
        assertEquals(1, reader.currentPage);

        // Through the activity, as a keyboard does: the next-page key depends on the reading direction.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                reader.isRtl() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT)));
        waitForPage(activity, 1);
        assertEquals(2, reader.currentPage);
    }

    /** Runs the main looper until the pager is at position and that page's view draws its colour. */
    private static ReaderFragment waitForPage(ModularReaderActivity activity, int position) throws InterruptedException {
        int center = 0;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ReaderFragment reader = (ReaderFragment) activity.readerInstance;
            if (reader != null && reader.pager != null && reader.pager.getCurrentItem() == position
                    && reader.pager.getChildAt(0) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) reader.pager.getChildAt(0);
                PageViewHolder holder = (PageViewHolder) list.findViewHolderForAdapterPosition(position);
                View page = holder == null ? null : holder.pageImage;
                if (page != null && page.getWidth() > 0 && page.getHeight() > 0) {
                    Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    page.draw(new Canvas(shown));
                    center = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
                    if (center == COLORS[position]) return reader;
                }
            }
            Thread.sleep(50);
        }
        fail("page " + (position + 1) + " is not shown (centre pixel " + Integer.toHexString(center) + ")");
        return null;
    }
}
