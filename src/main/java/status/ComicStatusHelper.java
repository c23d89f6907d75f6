package status;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * Static helpers of the comic lists and readers: the reading status of a comic, the code of an
 * enumeration stored by its ordinal (code = ordinal + 1, the inverse of GridTypeMapper.ordinal),
 * the names of the storage providers and of the archive libraries' error codes, and a few string
 * joins.
 */
public final class ComicStatusHelper {

    /** Reading status codes. */
    public static final int STATUS_NEW = 1;
    public static final int STATUS_READING = 2;
    public static final int STATUS_UNREAD = 3;
    public static final int STATUS_READ = 4;

    /**
     * Provider names by code - 1, as they prefix identifiers like "SMB(2):/books/a.cbz". Code 1 is
     * the local file system, 4 SMB, 5 Google Drive and 6 the storage access framework.
     */
    public static final String[] PROVIDER_NAMES = { "LOCAL", "USB", "FTP", "SMB", "DRIVE", "SAF",
            "WEBDAV", "OPDS" };

    // 604800 s is 7 days.
    private static final long NEW_PERIOD_SECONDS = 604800L;

    private ComicStatusHelper() {
    }

    /**
     * Read (4) once the furthest page reached is the last, reading (2) with a saved page, new (1)
     * when added within the last 7 days, and unread (3) otherwise. addDate is in seconds.
     */
    public static int computeStatus(ComicBookData comic) {
        if (comic.numPages > 0 && Math.max(comic.savedPage, comic.maxPage) >= comic.numPages) {
            return STATUS_READ;
        }
        if (comic.savedPage != 0) {
            return STATUS_READING;
        }
        if (comic.addDate != 0L && System.currentTimeMillis() / 1000L - comic.addDate < NEW_PERIOD_SECONDS) {
            return STATUS_NEW;
        }
        return STATUS_UNREAD;
    }

    public static int getComicStatus(ComicBookData comic) {
        return computeStatus(comic);
    }

    /**
     * Code of the value stored or kept by its ordinal: ordinal 0 gives code 1.
     */
    public static int fromOrdinal(int ordinal) {
        return ordinal + 1;
    }

    public static int fromStoredType(int stored) { return fromOrdinal(stored); }
    public static int fromCode(int stored) { return fromOrdinal(stored); }
    public static int typeFromCode(int stored) { return fromOrdinal(stored); }
    public static int typeOf(int provider) { return fromOrdinal(provider); }
    public static int getProviderType(int provider) { return fromOrdinal(provider); }
    public static int getSourceType(int provider) { return fromOrdinal(provider); }
    public static int getStatus(int provider) { return fromOrdinal(provider); }
    public static int toOrientation(int stored) { return fromOrdinal(stored); }
    public static int toReadingDirection(int stored) { return fromOrdinal(stored); }

    /**
     * Provider name of a provider code; codes outside the table give "LOCAL".
     */
    public static String name(int code) {
        if (code < 1 || code > PROVIDER_NAMES.length) {
            return PROVIDER_NAMES[0];
        }
        return PROVIDER_NAMES[code - 1];
    }

    /**
     * The prefix followed by the number, e.g. "+7".
     */
    public static String format(int number, String prefix) {
        return prefix + number;
    }

    public static String formatCount(int number, String prefix) {
        return format(number, prefix);
    }

    public static String indexMessage(int number, String prefix) {
        return format(number, prefix);
    }

    public static String join(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String buildReport(StringBuilder builder, String first, String second) {
        return join(builder, first, second);
    }

    public static int getActionButton(MotionEvent event) {
        return event.getActionButton();
    }

    /**
     * Recycles a Bitmap; anything else, null included, is left alone.
     */
    public static void release(Object item) {
        if (item instanceof Bitmap) {
            ((Bitmap) item).recycle();
        }
    }

    /**
     * Always throws: the parameters are not of a kind the caller accepts.
     */
    public static void reject(Object params) {
        throw new IllegalArgumentException("invalid parameter passed to init - "
                + (params == null ? "null" : params.getClass().getName()));
    }

    /**
     * Always throws: the object is not of the type the caller expected.
     */
    public static void fail(Object item) {
        throw new ClassCastException(item == null ? "null" : item.getClass().getName());
    }

    private static String codeName(int code, int[] codes, String[] names) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return names[i];
            }
        }
        return String.valueOf(code);
    }

    // minizip-ng result codes, also used for tar archives
    private static final int[] ZIP_CODES = { 0, -1, -3, -4, -5, -6, -100, -101, -102, -103, -104,
            -105, -106, -107, -108, -109, -110, -111, -112, -113, -114, -115, -116 };
    private static final String[] ZIP_NAMES = { "OK", "STREAM_ERROR", "DATA_ERROR", "MEM_ERROR",
            "BUF_ERROR", "VERSION_ERROR", "END_OF_LIST", "END_OF_STREAM", "PARAM_ERROR",
            "FORMAT_ERROR", "INTERNAL_ERROR", "CRC_ERROR", "CRYPT_ERROR", "EXIST_ERROR",
            "PASSWORD_ERROR", "SUPPORT_ERROR", "HASH_ERROR", "OPEN_ERROR", "CLOSE_ERROR",
            "SEEK_ERROR", "TELL_ERROR", "READ_ERROR", "WRITE_ERROR" };

    // 7-Zip SRes codes
    private static final int[] SEVEN_ZIP_CODES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 16, 17 };
    private static final String[] SEVEN_ZIP_NAMES = { "SZ_OK", "SZ_ERROR_DATA", "SZ_ERROR_MEM",
            "SZ_ERROR_CRC", "SZ_ERROR_UNSUPPORTED", "SZ_ERROR_PARAM", "SZ_ERROR_INPUT_EOF",
            "SZ_ERROR_OUTPUT_EOF", "SZ_ERROR_READ", "SZ_ERROR_WRITE", "SZ_ERROR_PROGRESS",
            "SZ_ERROR_FAIL", "SZ_ERROR_THREAD", "SZ_ERROR_ARCHIVE", "SZ_ERROR_NO_ARCHIVE" };

    // unrar ERAR codes
    private static final int[] RAR_CODES = { 0, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };
    private static final String[] RAR_NAMES = { "ERAR_SUCCESS", "ERAR_END_ARCHIVE",
            "ERAR_NO_MEMORY", "ERAR_BAD_DATA", "ERAR_BAD_ARCHIVE", "ERAR_UNKNOWN_FORMAT",
            "ERAR_EOPEN", "ERAR_ECREATE", "ERAR_ECLOSE", "ERAR_EREAD", "ERAR_EWRITE",
            "ERAR_SMALL_BUF", "ERAR_UNKNOWN", "ERAR_MISSING_PASSWORD", "ERAR_EREFERENCE",
            "ERAR_BAD_PASSWORD" };

    public static String zipErrorName(int code) {
        return codeName(code, ZIP_CODES, ZIP_NAMES);
    }

    public static String zipErrorText(int code) {
        return zipErrorName(code);
    }

    public static String sevenZipErrorName(int code) {
        return codeName(code, SEVEN_ZIP_CODES, SEVEN_ZIP_NAMES);
    }

    public static String sevenZipErrorText(int code) {
        return sevenZipErrorName(code);
    }

    public static String rarErrorName(int code) {
        return codeName(code, RAR_CODES, RAR_NAMES);
    }

    public static String rarErrorText(int code) {
        return rarErrorName(code);
    }
}
