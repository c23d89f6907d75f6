package br.com.telbetix.leitor_manga.modular_reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;


import app.library.ReaderMode;
import app.reader.ReaderFragment;
import app.reader2.LibraryTestComics;

import java.io.File;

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
        LibraryTestComics.waitForPageColour(() -> activity.readerInstance == null ? null
                : ((ReaderFragment) activity.readerInstance).pager, position, COLORS[position]);
        return (ReaderFragment) activity.readerInstance;
    }
}
