package ktsshared;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CB7Entry;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBREntry;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBTEntry;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBZEntry;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.exception.UnsupportedRarEncryptedException;
import com.github.junrar.exception.UnsupportedRarV5Exception;
import com.github.junrar.rarfile.FileHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.PasswordRequiredException;

/**
 * STAND-IN for the native library libKTSShared.so, which is not in the tree. ktsshared.c (the JNI
 * glue built by gcc into libKTSShared.so) forwards every native method of CBZFile, CBRFile,
 * CB7File, CBTFile and BitmapJniWrapper to the static method of the same name here; instance
 * natives pass their receiver first, static natives their class. The work is done with
 * commons-compress + xz (zip, 7z, tar), junrar (RAR 4) and android.graphics (bitmaps).
 *
 * Archive handles and "native buffers" are keys into a handle table (0 is never handed out, so 0
 * keeps meaning "nothing"). Failures to open come back as an IOException whose message is the
 * native library's error code, which the archive classes parse:
 * <ul>
 *   <li>zip (minizip codes): -1 cannot open the file, -103 not a zip file, -106 password protected;</li>
 *   <li>7z (7-Zip SRes): 8 cannot read the file, 17 not a 7z archive, 4 unsupported;</li>
 *   <li>rar (unrar ERAR codes): 15 cannot open the file, 13 bad archive, 14 unknown format
 *       (RAR 5 is not read by the stand-in), 22 missing password;</li>
 *   <li>tar (microtar codes): -2 cannot open the file, -5 bad checksum / not a tar file.</li>
 * </ul>
 */
public final class KtsNatives {
    private KtsNatives() {}

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();

    private static long put(Object o) {
        long h = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(h, o);
        return h;
    }

    private static OpenArchive archive(long h) {
        Object o = HANDLES.get(h);
        return o instanceof OpenArchive ? (OpenArchive) o : null;
    }

    /** One open archive: its file entries in archive order and a way to read one of them. */
    private abstract static class OpenArchive {
        final List<String> names = new ArrayList<>();
        final List<byte[]> rawNames = new ArrayList<>();
        final List<Long> sizes = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        boolean solid;
        boolean protectedFile;
        volatile boolean cancelled;

        void add(String name, byte[] rawName, long size, Date date) {
            names.add(name);
            rawNames.add(rawName != null ? rawName : name.getBytes(StandardCharsets.UTF_8));
            sizes.add(size);
            times.add(date != null ? date.getTime() : 0L);
        }

        int indexOf(String name) {
            return name == null ? -1 : names.indexOf(name);
        }

        int indexOf(byte[] rawName) {
            for (int i = 0; i < rawNames.size(); i++) {
                if (java.util.Arrays.equals(rawNames.get(i), rawName)) return i;
            }
            return -1;
        }

        abstract byte[] read(int index) throws IOException;

        abstract void close() throws IOException;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    private static final class ZipArchive extends OpenArchive {
        final ZipFile zip;
        final List<ZipArchiveEntry> entries = new ArrayList<>();

        ZipArchive(ZipFile zip) {
            this.zip = zip;
            for (ZipArchiveEntry e : Collections.list(zip.getEntriesInPhysicalOrder())) {
                if (e.isDirectory()) continue;
                if (e.getGeneralPurposeBit().usesEncryption()) protectedFile = true;
                entries.add(e);
                add(e.getName(), e.getRawName(), e.getSize(), e.getLastModifiedDate());
            }
        }

        @Override
        byte[] read(int index) throws IOException {
            return readAll(zip.getInputStream(entries.get(index)));
        }

        @Override
        void close() throws IOException {
            zip.close();
        }
    }

    private static final class SevenZipArchive extends OpenArchive {
        final SevenZFile file;
        final List<SevenZArchiveEntry> entries = new ArrayList<>();

        SevenZipArchive(SevenZFile file) {
            this.file = file;
            for (SevenZArchiveEntry e : file.getEntries()) {
                if (e.isDirectory() || !e.hasStream()) continue;
                entries.add(e);
                add(e.getName(), null, e.getSize(), e.getHasLastModifiedDate() ? e.getLastModifiedDate() : null);
            }
            // commons-compress reads any entry of a solid 7z on its own, so the stand-in reports
            // every 7z as non-solid and the app reads pages directly.
            solid = false;
        }

        @Override
        synchronized byte[] read(int index) throws IOException {
            return readAll(file.getInputStream(entries.get(index)));
        }

        @Override
        void close() throws IOException {
            file.close();
        }
    }

    private static final class TarArchive extends OpenArchive {
        final TarFile tar;
        final List<TarArchiveEntry> entries = new ArrayList<>();

        TarArchive(TarFile tar) {
            this.tar = tar;
            for (TarArchiveEntry e : tar.getEntries()) {
                if (!e.isFile()) continue;
                entries.add(e);
                add(e.getName(), null, e.getSize(), e.getLastModifiedDate());
            }
        }

        @Override
        byte[] read(int index) throws IOException {
            return readAll(tar.getInputStream(entries.get(index)));
        }

        @Override
        void close() throws IOException {
            tar.close();
        }
    }

    private static final class RarArchive extends OpenArchive {
        final Archive rar;
        final List<FileHeader> headers = new ArrayList<>();

        RarArchive(Archive rar) throws RarException {
            this.rar = rar;
            solid = rar.getMainHeader() != null && rar.getMainHeader().isSolid();
            protectedFile = rar.isPasswordProtected();
            for (FileHeader h : rar.getFileHeaders()) {
                if (h.isDirectory()) continue;
                if (h.isEncrypted()) protectedFile = true;
                headers.add(h);
                add(h.getFileName(), null, h.getFullUnpackSize(), h.getMTime());
            }
        }

        @Override
        synchronized byte[] read(int index) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                rar.extractFile(headers.get(index), out);
            } catch (RarException e) {
                throw new IOException(e);
            }
            return out.toByteArray();
        }

        @Override
        void close() throws IOException {
            rar.close();
        }
    }

    // ---- archives (CBZFile, CB7File, CBRFile, CBTFile) -------------------------------------

    /** The format follows the class of the receiver: CBZFile, CB7File, CBRFile or CBTFile. */
    public static long openNativeFile(Object self, String path) throws IOException {
        String kind = self.getClass().getSimpleName();
        File file = new File(path);
        switch (kind) {
            case "CBZFile": {
                if (!file.isFile() || !file.canRead()) throw new IOException("-1");
                ZipArchive zip;
                try {
                    zip = new ZipArchive(ZipFile.builder().setFile(file).get());
                } catch (IOException e) {
                    throw new IOException("-103", e);
                }
                if (zip.protectedFile) {
                    zip.close();
                    throw new IOException("-106");
                }
                return put(zip);
            }
            case "CB7File": {
                if (!file.isFile() || !file.canRead()) throw new IOException("8");
                try {
                    return put(new SevenZipArchive(SevenZFile.builder().setFile(file).get()));
                } catch (PasswordRequiredException e) {
                    // Encrypted headers can't be listed without the password.
                    throw new IOException("4", e);
                } catch (IOException e) {
                    throw new IOException("17", e);
                }
            }
            case "CBRFile": {
                if (!file.isFile() || !file.canRead()) throw new IOException("15");
                try {
                    return put(new RarArchive(new Archive(file)));
                } catch (UnsupportedRarV5Exception e) {
                    throw new IOException("14", e);
                } catch (UnsupportedRarEncryptedException e) {
                    throw new IOException("22", e);
                } catch (RarException | IOException e) {
                    throw new IOException("13", e);
                }
            }
            case "CBTFile": {
                if (!file.isFile() || !file.canRead()) throw new IOException("-2");
                try {
                    TarArchive tar = new TarArchive(new TarFile(file));
                    if (tar.names.isEmpty() && file.length() > 0 && !looksLikeTar(file)) {
                        tar.close();
                        throw new IOException("-5");
                    }
                    return put(tar);
                } catch (IOException e) {
                    throw new IOException("-5", e);
                }
            }
            default:
                throw new IOException("-1");
        }
    }

    /** A tar file starts with a 512-byte header whose "ustar" magic sits at offset 257. */
    private static boolean looksLikeTar(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] header = in.readNBytes(512);
            return header.length == 512 && new String(header, 257, 5, StandardCharsets.US_ASCII).equals("ustar");
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeNativeFile(Object self, long instance) throws IOException {
        Object o = HANDLES.remove(instance);
        if (o instanceof OpenArchive) ((OpenArchive) o).close();
    }

    public static Object getNativeEntries(Object self, long instance) {
        OpenArchive a = archive(instance);
        if (a == null) return null;
        int n = a.names.size();
        switch (self.getClass().getSimpleName()) {
            case "CBZFile": {
                CBZEntry[] out = new CBZEntry[n];
                for (int i = 0; i < n; i++) out[i] = new CBZEntry(a.rawNames.get(i), a.names.get(i), a.sizes.get(i), date(a, i));
                return out;
            }
            case "CB7File": {
                CB7Entry[] out = new CB7Entry[n];
                for (int i = 0; i < n; i++) out[i] = new CB7Entry(a.names.get(i), a.sizes.get(i), date(a, i));
                return out;
            }
            case "CBRFile": {
                CBREntry[] out = new CBREntry[n];
                for (int i = 0; i < n; i++) out[i] = new CBREntry(a.names.get(i), a.sizes.get(i), date(a, i));
                return out;
            }
            default: {
                CBTEntry[] out = new CBTEntry[n];
                for (int i = 0; i < n; i++) out[i] = new CBTEntry(a.names.get(i), a.sizes.get(i), date(a, i));
                return out;
            }
        }
    }

    /** Entry dates are kept in seconds, like the native library's time_t. */
    private static int date(OpenArchive a, int i) {
        return (int) (a.times.get(i) / 1000L);
    }

    /** CBZFile: the entry named by its raw (undecoded) name bytes. */
    public static byte[] getNativeEntryEncoded(Object self, long instance, byte[] name) throws IOException {
        OpenArchive a = archive(instance);
        if (a == null || name == null) return null;
        int i = a.indexOf(name);
        return i < 0 ? null : a.read(i);
    }

    public static byte[] getNativeEntry(Object self, long instance, String name) throws IOException {
        OpenArchive a = archive(instance);
        if (a == null) return null;
        int i = a.indexOf(name);
        return i < 0 ? null : a.read(i);
    }

    /** The "pointer" is a handle to the unpacked bytes; resizeAndCropFromMemory frees it. */
    public static long unpackAndAllocateNative(Object self, long instance, byte[] name) throws IOException {
        byte[] data = getNativeEntryEncoded(self, instance, name);
        return data == null ? 0L : put(data);
    }

    public static long unpackAndAllocateNative(Object self, long instance, String name) throws IOException {
        byte[] data = getNativeEntry(self, instance, name);
        return data == null ? 0L : put(data);
    }

    public static Bitmap resizeAndCropFromMemory(Object self, long dataPtr, long size, int width, int height,
                                                 boolean crop, int options) {
        Object o = HANDLES.remove(dataPtr);
        if (!(o instanceof byte[])) return null;
        byte[] data = (byte[]) o;
        return decodeResized(data, (int) Math.min(size, data.length), width, height, crop);
    }

    public static boolean isProtectedFile(Object self, long instance) {
        OpenArchive a = archive(instance);
        return a != null && a.protectedFile;
    }

    public static boolean isSolidFile(Object self, long instance) {
        OpenArchive a = archive(instance);
        return a != null && a.solid;
    }

    /**
     * Unpacks every entry in archive order: onUnpackToByte and onProgress for each, then
     * onSucceed. A cancel (cancelExtractionNative) stops it and gives false.
     */
    public static boolean unpackWithCallback(Object self, long instance, String destination, ArchiveUnpackCallback callback)
            throws IOException {
        OpenArchive a = archive(instance);
        if (a == null) return false;
        a.cancelled = false;
        for (int i = 0; i < a.names.size(); i++) {
            if (a.cancelled) return false;
            String name = a.names.get(i);
            callback.onUnpackToByte(name, a.read(i));
            callback.onProgress(name, i + 1);
        }
        callback.onSucceed();
        return true;
    }

    public static void cancelExtractionNative(Object self, long instance) {
        OpenArchive a = archive(instance);
        if (a != null) a.cancelled = true;
    }

    public static String getZipVersion(Class<?> cls) {
        return "commons-compress " + version("org.apache.commons", "commons-compress", ZipFile.class) + " (stand-in)";
    }

    public static String get7zVersion(Class<?> cls) {
        return "commons-compress " + version("org.apache.commons", "commons-compress", SevenZFile.class) + " + xz (stand-in)";
    }

    public static String getRarVersion(Class<?> cls) {
        return "junrar " + version("com.github.junrar", "junrar", Archive.class) + " (stand-in)";
    }

    public static String getTarVersion(Class<?> cls) {
        return "commons-compress " + version("org.apache.commons", "commons-compress", TarFile.class) + " (stand-in)";
    }

    private static String version(String group, String artifact, Class<?> inJar) {
        String v = inJar.getPackage() != null ? inJar.getPackage().getImplementationVersion() : null;
        if (v != null) return v;
        try (InputStream in = inJar.getResourceAsStream("/META-INF/maven/" + group + "/" + artifact + "/pom.properties")) {
            if (in != null) {
                Properties p = new Properties();
                p.load(in);
                v = p.getProperty("version");
            }
        } catch (IOException ignored) {
        }
        return v != null ? v : "?";
    }

    // ---- bitmaps (BitmapJniWrapper) -----------------------------------------------------------

    /** Decodes, then (crop) centre-crops to the target's aspect ratio and scales to width x height. */
    private static Bitmap decodeResized(byte[] data, int length, int width, int height, boolean crop) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (src == null) return null;
        if (width <= 0 || height <= 0) return src;
        if (crop) {
            double target = (double) width / height;
            double have = (double) src.getWidth() / src.getHeight();
            int cw = src.getWidth();
            int ch = src.getHeight();
            if (have > target) cw = Math.max(1, (int) Math.round(ch * target));
            else ch = Math.max(1, (int) Math.round(cw / target));
            if (cw != src.getWidth() || ch != src.getHeight()) {
                src = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
            }
            return Bitmap.createScaledBitmap(src, width, height, true);
        }
        // Without crop the page keeps its aspect ratio and fits inside width x height.
        double scale = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /** Re-encodes any decodable image (GIF, PNG, AVIF …) as a JPEG at quality 100; null if it can't be decoded. */
    public static byte[] convertToJpeg(Object self, byte[] data) {
        if (data == null) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The part of the bitmap from (x, y) to its right and bottom edges. */
    public static Bitmap cropBitmap(Class<?> cls, Bitmap bitmap, int x, int y) {
        int left = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        return Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - left, bitmap.getHeight() - top);
    }

    /**
     * Cuts the near-white margins: a column or row is margin while no more than 10 of its pixels
     * are darker than 251 in any channel. A page that is all margin comes back unchanged.
     */
    public static Bitmap removeWhiteBordersImpl(Object self, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int left = 0;
        while (left < w && isMarginColumn(px, w, h, left)) left++;
        if (left == w) return bitmap;
        int right = w - 1;
        while (right > left && isMarginColumn(px, w, h, right)) right--;
        int top = 0;
        while (top < h && isMarginRow(px, w, top, left, right)) top++;
        int bottom = h - 1;
        while (bottom > top && isMarginRow(px, w, bottom, left, right)) bottom--;
        if (left == 0 && top == 0 && right == w - 1 && bottom == h - 1) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    private static boolean isInk(int color) {
        return Color.red(color) < 251 || Color.green(color) < 251 || Color.blue(color) < 251;
    }

    private static boolean isMarginColumn(int[] px, int w, int h, int x) {
        int ink = 0;
        for (int y = 0; y < h; y++) {
            if (isInk(px[y * w + x]) && ++ink > 10) return false;
        }
        return true;
    }

    private static boolean isMarginRow(int[] px, int w, int y, int left, int right) {
        int ink = 0;
        for (int x = left; x <= right; x++) {
            if (isInk(px[y * w + x]) && ++ink > 10) return false;
        }
        return true;
    }

    /**
     * Scales the bitmap to width x height: crop centre-crops to that aspect ratio first, otherwise
     * the bitmap keeps its aspect ratio inside width x height. filter and fill both ask for
     * bilinear filtering.
     */
    public static Bitmap resizeAndCropBitmap(Class<?> cls, Bitmap bitmap, int width, int height,
                                             boolean crop, boolean filter, boolean fill) {
        Bitmap src = bitmap;
        boolean smooth = filter || fill;
        if (crop) {
            double target = (double) width / height;
            double have = (double) src.getWidth() / src.getHeight();
            int cw = src.getWidth();
            int ch = src.getHeight();
            if (have > target) cw = Math.max(1, (int) Math.round(ch * target));
            else ch = Math.max(1, (int) Math.round(cw / target));
            src = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
            return Bitmap.createScaledBitmap(src, width, height, smooth);
        }
        double scale = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, w, h, smooth);
    }

    public static Bitmap decodeBitmap(Class<?> cls, byte[] data, Bitmap.Config config) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config != null ? config : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** isCover centre-crops to dstWidth x dstHeight (a cover thumbnail); otherwise the page fits inside. */
    public static Bitmap decodeResizeImageBytes(Class<?> cls, byte[] buf, int dstWidth, int dstHeight,
                                                boolean isCover, int itemRawType) {
        if (buf == null) return null;
        return decodeResized(buf, buf.length, dstWidth, dstHeight, isCover);
    }
}
