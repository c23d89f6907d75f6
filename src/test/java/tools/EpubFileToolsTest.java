/*
 * Robolectric tests of FileTools.loadEpub. makeEpub writes a small EPUB zip into a temporary
 * folder, the test opens it through FileHeader.fromPath, and it checks that the title comes from
 * the package file and that chapters follow the spine. Chapter paths are resolved against the
 * package file's folder and are readable through book.read. A path with no file behind it must
 * raise FileNotFoundException.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.comic.model.FileHeader;

import book.EpubBook;
import book.EpubChapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpubFileToolsTest {
    /**
     * Gives each test its own directory, which is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A two-chapter EPUB whose package file sits in OEBPS/ and lists chapter 2 before chapter 1 in the manifest, with an image whose name has a space. */
    public static File makeEpub(File file) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The EPUB format requires the mimetype entry to come first in the archive.
            put(zip, "mimetype", "application/epub+zip");
            // container.xml points to OEBPS/content.opf, and the manifest hrefs are relative to
            // that folder.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Chapters</dc:title></metadata>"
                    + "<manifest><item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/text/ch1.xhtml", "<html><body><h1>Chapter One</h1></body></html>");
            put(zip, "OEBPS/text/ch2.xhtml", "<html><body><h1>Chapter Two</h1></body></html>");
            put(zip, "OEBPS/images/page one.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"/>");
        }
        return file;
    }

    /**
     * Writes one UTF-8 entry and closes it before the next entry starts.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void loadEpubFollowsTheSpine() throws Exception {
        File epub = makeEpub(folder.newFile("book.epub"));
        EpubBook book = FileTools.loadEpub(FileHeader.fromPath(epub.getAbsolutePath(), false));
        assertEquals("Two Chapters", book.title);
        assertEquals(2, book.chapters.size());
        // The manifest href text/ch1.xhtml is joined to the package folder OEBPS/.
        assertEquals("OEBPS/text/ch1.xhtml", ((EpubChapter) book.chapters.get(0)).href);
        assertEquals("OEBPS/text/ch2.xhtml", ((EpubChapter) book.chapters.get(1)).href);
        // read takes the full path inside the archive and returns the entry's bytes.
        assertTrue(new String(book.read("OEBPS/text/ch2.xhtml"), StandardCharsets.UTF_8).contains("Chapter Two"));
    }

    @Test
    public void missingFileIsAnError() throws Exception {
        try {
            // Only FileNotFoundException passes this test. Any other exception fails it, and so
            // does returning normally.
            FileTools.loadEpub(FileHeader.fromPath(new File(folder.getRoot(), "gone.epub").getAbsolutePath(), false));
            fail("a missing file must not open");
        } catch (FileNotFoundException expected) {
        }
    }
}
