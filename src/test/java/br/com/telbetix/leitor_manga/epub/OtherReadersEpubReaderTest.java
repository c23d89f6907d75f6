package br.com.telbetix.leitor_manga.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.comic.model.FileHeader;
import app.library.ReaderMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The EPUB reader started the way its code expects (extra "file_header"): a two-chapter EPUB made for
 * the try opens its first chapter in the WebView, the JS bridge's "next chapter" loads the second, and
 * a missing file shows the app's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherReadersEpubReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private File epub() throws IOException {
        File file = new File(folder.getRoot(), "Two Chapters.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                    + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                    + " version=\"3.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Chapters"
                    + "</dc:title></metadata><manifest><item id=\"c1\" href=\"text/ch1.xhtml\""
                    + " media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"text/ch2.xhtml\""
                    + " media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c1\"/>"
                    + "<itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/text/ch1.xhtml", "<html><body><h1>One</h1></body></html>");
            put(zip, "OEBPS/text/ch2.xhtml", "<html><body><h1>Two</h1></body></html>");
        }
        return file;
    }

    private static Intent intent(File file) {
        Intent intent = new Intent();
        intent.putExtra("reader_mode", ReaderMode.MODE_FILE);
        intent.putExtra("file_header", FileHeader.fromPath(file.getAbsolutePath(), false));
        return intent;
    }

    @Test
    public void opensFirstChapterAndTurnsToTheNext() throws Exception {
        File book = epub();
        EpubReaderActivity activity = Robolectric.buildActivity(EpubReaderActivity.class, intent(book)).setup().get();
        assertEquals("Two Chapters", activity.book.title);
        assertEquals(2, activity.chapterCount);
        assertEquals("epub://book/OEBPS/text/ch1.xhtml", shadowOf(activity.webView).getLastLoadedUrl());

        EpubReaderActivity.ReaderBridge bridge =
                (EpubReaderActivity.ReaderBridge) shadowOf(activity.webView).getJavascriptInterface("EpubReader");
        assertNotNull(bridge);
        bridge.goNextChapter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("epub://book/OEBPS/text/ch2.xhtml", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(false, bridge.hasNextChapter());
    }

    @Test
    public void missingFileShowsTheError() {
        File missing = new File(folder.getRoot(), "gone.epub");
        Robolectric.buildActivity(EpubReaderActivity.class, intent(missing)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
