/*
 * Writes one comic in each of four archive formats from three generated PNG pages. It then checks
 * that the matching reader lists the pages in order, returns their exact bytes, and decodes both a
 * full page and a thumbnail with the expected size and color. The CBZ, CB7 and CBT writers use
 * java.util.zip and Commons Compress. The CBR writer assembles RAR 4 headers byte by byte through
 * block and le, with the file header flags taken from the mutable cbrFileFlags field. Error tests
 * give each reader a text file, a missing path or null, and check the exception type and code it
 * reports. A last test checks that white borders are trimmed down to the drawn content.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.comic.ComicArchive;
import app.comic.ComicReaderFactory;
import app.comic.RarArchiveException;
import app.comic.SevenZipException;
import app.comic.ZipArchiveException;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.image.BitmapJniWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The archive classes of the app (CBZFile, CBRFile, CB7File, CBTFile) on top of the KTSShared
 * stand-in (stubs/ktsshared): each reads a comic of three generated PNG pages written by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderArchivesTest {
    /**
     * Each test gets a fresh directory. newFile throws if the name already exists, so each write
     * helper, having a fixed file name, can run only once per test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** 001.png 30x40 red, 002.png 32x48 green, 003.png 36x50 blue, in archive order. */
    private final Map<String, byte[]> pages = new LinkedHashMap<>();
    /** The flags of writeCbr's file headers: LONG_BLOCK (data follows), with 0x0004 its entries are encrypted. */
    private int cbrFileFlags = 0x8000;

    /**
     * Runs before each test, so the map is rebuilt every time. Its insertion order becomes both
     * the entry order written into each archive and the order the listing assertion expects.
     */
    @Before
    public void makePages() {
        pages.put("001.png", png(30, 40, Color.RED));
        pages.put("002.png", png(32, 48, Color.GREEN));
        pages.put("003.png", png(36, 50, Color.BLUE));
    }

    /**
     * Fills a bitmap with one color and encodes it as PNG. PNG is lossless, so a decoded page
     * gives back the exact color that the pixel checks compare against.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---- archives written by the test -------------------------------------------------------

    File writeCbz(Map<String, byte[]> entries) throws IOException {
        File file = tmp.newFile("book.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // A non-image ComicInfo.xml entry goes first, so the CBZ listing holds an extra entry
            // that assertReadsThreePages has to drop by its .png suffix.
            zip.putNextEntry(new ZipEntry("ComicInfo.xml"));
            zip.write("<ComicInfo><Title>t</Title></ComicInfo>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return file;
    }

    File writeCb7(Map<String, byte[]> entries) throws IOException {
        File file = tmp.newFile("book.cb7");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                SevenZArchiveEntry entry = out.createArchiveEntry(new File(e.getKey()), e.getKey());
                entry.setSize(e.getValue().length);
                out.putArchiveEntry(entry);
                out.write(e.getValue());
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    File writeCbt(Map<String, byte[]> entries) throws IOException {
        File file = tmp.newFile("book.cbt");
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(file))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                TarArchiveEntry entry = new TarArchiveEntry(e.getKey());
                // A tar header records the size ahead of the data, so the size must be set before
                // putArchiveEntry for the following write of the page bytes to fit the entry.
                entry.setSize(e.getValue().length);
                out.putArchiveEntry(entry);
                out.write(e.getValue());
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /**
     * A RAR 4 archive of STORED (method 0x30) entries: marker block, main header, one file header
     * plus data per entry, end-of-archive block. Header CRCs are the low 16 bits of CRC32 over the
     * header from its type byte on.
     */
    File writeCbr(Map<String, byte[]> entries) throws IOException {
        // The whole archive is built in memory and written to disk in one call at the end.
        ByteArrayOutputStream rar = new ByteArrayOutputStream();
        // The marker block is written raw, without the CRC, type, flags and size header that
        // block() adds.
        rar.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        // Main header: type 0x73, no flags and six zero field bytes, so its HEAD_SIZE is 7 + 6 =
        // 13.
        rar.write(block(0x73, 0x0000, new byte[6]));
        // Packs a DOS date-time: years since 1980 from bit 25, the month from bit 21, the day from
        // bit 16, and all time-of-day bits left zero.
        int dosTime = ((2024 - 1980) << 25) | (1 << 21) | (1 << 16);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] name = e.getKey().getBytes(StandardCharsets.US_ASCII);
            byte[] data = e.getValue();
            // FILE_CRC is the full 32-bit CRC of the page bytes. With the store method, the packed
            // and unpacked sizes are both the raw length.
            CRC32 crc = new CRC32();
            crc.update(data);
            // The fields follow the file header order: 25 fixed bytes, then the name. For
            // "001.png" that is 32 field bytes and a HEAD_SIZE of 39.
            ByteArrayOutputStream fields = new ByteArrayOutputStream();
            le(fields, data.length, 4);      // PACK_SIZE
            le(fields, data.length, 4);      // UNP_SIZE
            fields.write(2);                 // HOST_OS: Windows
            le(fields, crc.getValue(), 4);   // FILE_CRC
            le(fields, dosTime, 4);          // FTIME
            fields.write(20);                // UNP_VER 2.0
            fields.write(0x30);              // METHOD: store
            le(fields, name.length, 2);      // NAME_SIZE
            le(fields, 0x20, 4);             // ATTR: archive
            fields.write(name);
            rar.write(block(0x74, cbrFileFlags, fields.toByteArray()));
            // The page bytes follow their header directly; PACK_SIZE tells a reader how far to
            // skip to reach the next block.
            rar.write(data);
        }
        // End-of-archive block with no fields, so its HEAD_SIZE is 7.
        rar.write(block(0x7B, 0x4000, new byte[0]));
        File file = tmp.newFile("book.cbr");
        Files.write(file.toPath(), rar.toByteArray());
        return file;
    }

    /**
     * Lays a block out as CRC (2 bytes), type (1), flags (2), HEAD_SIZE (2), then the fields.
     * HEAD_SIZE counts the CRC as well, hence 7 + fields.length. The CRC covers everything after
     * itself, so that part is built first and the CRC is prefixed afterwards.
     */
    private static byte[] block(int type, int flags, byte[] fields) {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(type);
        le(head, flags, 2);
        le(head, 7 + fields.length, 2);
        head.write(fields, 0, fields.length);
        byte[] rest = head.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(rest);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low 16 bits of the CRC32 fit the two-byte field.
        le(out, crc.getValue() & 0xFFFF, 2);
        out.write(rest, 0, rest.length);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        // Writes the low `bytes` bytes, least significant first. For example, 0x8000 over 2 bytes
        // gives 00 80, and 0x20 over 4 bytes gives 20 00 00 00. Higher bytes are dropped.
        for (int i = 0; i < bytes; i++) out.write((int) (value >>> (8 * i)) & 0xFF);
    }

    // ---- what the app sees ------------------------------------------------------------------

    private void assertReadsThreePages(ComicArchive archive, File file) throws IOException {
        assertTrue(archive.open(file.getAbsolutePath()));
        List<String> names = new ArrayList<>();
        List<ArchiveEntry> images = new ArrayList<>();
        // getEntries yields plain objects that are cast to ArchiveEntry. Keeping only .png names
        // drops ComicInfo.xml, so indexes 0 to 2 stand for 001.png to 003.png in every format.
        for (Object o : archive.getEntries()) {
            ArchiveEntry entry = (ArchiveEntry) o;
            if (entry.getName().endsWith(".png")) {
                names.add(entry.getName());
                images.add(entry);
            }
        }
        assertEquals(new ArrayList<>(pages.keySet()), names);
        // The entry's size must equal the raw page length, whether or not the format compresses
        // the data.
        assertEquals(pages.get("002.png").length, images.get(1).size);
        assertArrayEquals(pages.get("002.png"), archive.readEntry(images.get(1)));

        // The third page is 36x50 blue; pixel (10,10) lies well inside it.
        Bitmap page = BitmapJniWrapper.decodeBitmap(archive.readEntry(images.get(2)), Bitmap.Config.ARGB_8888);
        assertEquals(36, page.getWidth());
        assertEquals(50, page.getHeight());
        assertEquals(Color.BLUE, page.getPixel(10, 10));

        // The 30x40 red page is asked for at 15x20, exactly half in each direction. Pixel (7,10)
        // near the thumbnail's middle checks that the color survives the scaling.
        Bitmap thumb = archive.loadThumbnail(images.get(0), 15, 20, 0);
        assertEquals(15, thumb.getWidth());
        assertEquals(20, thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(7, 10));
        archive.close();
    }

    @Test
    public void cbzListsAndDecodesPages() throws IOException {
        // Each format test passes the shared pages to its writer and runs the same checks with the
        // matching reader.
        assertReadsThreePages(new CBZFile(), writeCbz(pages));
    }

    @Test
    public void cb7ListsAndDecodesPages() throws IOException {
        assertReadsThreePages(new CB7File(), writeCb7(pages));
    }

    @Test
    public void cbtListsAndDecodesPages() throws IOException {
        assertReadsThreePages(new CBTFile(), writeCbt(pages));
    }

    @Test
    public void cbrListsAndDecodesPages() throws IOException {
        CBRFile cbr = new CBRFile();
        File file = writeCbr(pages);
        assertReadsThreePages(cbr, file);
    }

    // ---- error paths ------------------------------------------------------------------------

    private File garbage(String name) throws IOException {
        File file = tmp.newFile(name);
        // The file is plain ASCII text with no archive header, so each reader's open must reject
        // it. The tests below check the exception type and code each reader gives.
        Files.write(file.toPath(), "this is not an archive, just some text long enough to be read".getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test
    public void corruptCbzGivesZipErrorCode() throws IOException {
        try {
            new CBZFile().open(garbage("bad.cbz").getAbsolutePath());
            // Reached only if open returns without throwing. Because the catch names one exception
            // type, any other type also fails the test.
            fail();
        } catch (ZipArchiveException e) {
            assertEquals(-103, e.code);
        }
        try {
            // The path lies in the temp folder but was never created. A missing file must give
            // code -1, apart from the -103 given for unreadable content.
            new CBZFile().open(new File(tmp.getRoot(), "missing.cbz").getAbsolutePath());
            fail();
        } catch (ZipArchiveException e) {
            assertEquals(-1, e.code);
        }
    }

    @Test
    public void corruptCbrGivesRarErrorCode() throws IOException {
        try {
            new CBRFile().open(garbage("bad.cbr").getAbsolutePath());
            fail();
        } catch (RarArchiveException e) {
            assertEquals(13, e.code);
        }
    }

    /** A CBR whose entries are encrypted is refused when the reader opens it, the detection setting at its default. */
    @Test
    public void theReaderRefusesAnEncryptedCbr() throws Exception {
        // Set before writeCbr so each file header carries 0x0004 on top of 0x8000. The page bytes
        // are still written as plain data, so only the flag marks the entries as encrypted.
        cbrFileFlags = 0x8004;
        File file = writeCbr(pages);
        try {
            ComicReaderFactory.fromFile(RuntimeEnvironment.getApplication(), file, true);
            // fail() throws an AssertionError, which is an Error rather than an Exception, so the
            // broad catch below does not swallow it.
            fail();
        } catch (Exception e) {
            assertEquals("PROTECTED_FILE_NOT_SUPPORTED", e.getMessage());
        }
    }

    @Test
    public void corruptCb7GivesSevenZipErrorCode() throws IOException {
        try {
            new CB7File().open(garbage("bad.cb7").getAbsolutePath());
            fail();
        } catch (SevenZipException e) {
            assertEquals(17, e.code);
        }
    }

    @Test
    public void corruptCbtGivesErrorCode() throws IOException {
        try {
            new CBTFile().open(garbage("bad.cbt").getAbsolutePath());
            fail();
        } catch (ZipArchiveException e) {
            // The tar reader reports failure through ZipArchiveException, with code -5.
            assertEquals(-5, e.code);
        }
    }

    @Test
    public void noPathIsNoFile() {
        try {
            // A null path must fail as an IOException whose message is NO_FILE.
            new CBZFile().open(null);
            fail();
        } catch (IOException e) {
            assertEquals("NO_FILE", e.getMessage());
        }
    }

    @Test
    public void whiteBordersAreCut() {
        // A 60x80 white page gets a black block from x 15 to 44 and y 20 to 59, which is 30 wide
        // and 40 tall. Trimming to exactly 30x40 means margins of 15 on the left and right and 20
        // on the top and bottom are removed.
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        for (int y = 20; y < 60; y++) {
            for (int x = 15; x < 45; x++) page.setPixel(x, y, Color.BLACK);
        }
        Bitmap trimmed = BitmapJniWrapper.removeWhiteBorders(page);
        assertEquals(30, trimmed.getWidth());
        assertEquals(40, trimmed.getHeight());
        // The trimmed corner must be content, not a leftover white margin.
        assertFalse(trimmed.getPixel(0, 0) == Color.WHITE);
    }
}
