package app.sync;

import app.cloud.DriveStore;
import app.database.ComicDatabase;
import app.model.ReadPosition;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * One sync file in the Drive appDataFolder, named "deviceHash_timestamp.kind". Its content is
 * the gzip of 0x01, then per book its fields (type byte, length byte, value) and a closing 0x01,
 * then 0x00: the format CloudSyncService.syncLibrary reads back.
 */
public class SyncEntry {
    public final long timestamp;
    public final String deviceHash;
    public final ArrayList<ComicBookData> books = new ArrayList<ComicBookData>();
    public byte[] data;

    public SyncEntry(long timestamp, String deviceHash) {
        this.timestamp = timestamp;
        this.deviceHash = deviceHash;
    }

    /** "daily" for the records of one day, "weekly" for a full backup. */
    public String kind() {
        return "daily";
    }

    public final String fileName() {
        return deviceHash + "_" + timestamp + "." + kind();
    }

    /** Weeks since the Unix epoch (UTC), as syncLibrary counts them. */
    public final long week() {
        return timestamp / 1000 / 86400 / 7;
    }

    public final int day() {
        return (int) ((timestamp / 1000 / 86400) % 7);
    }

    public final void add(ComicBookData book) {
        books.add(book);
    }

    /**
     * Parses a file name written by fileName(); null for a name of another form.
     */
    public static SyncEntry fromFileName(String name) {
        int separator = name.lastIndexOf('_');
        int dot = name.lastIndexOf('.');
        if (separator <= 0 || dot < separator) {
            return null;
        }
        try {
            long time = Long.parseLong(name.substring(separator + 1, dot));
            String hash = name.substring(0, separator);
            String kind = name.substring(dot + 1);
            if (kind.equals("weekly")) {
                return new WeeklySyncEntry(time, hash);
            }
            if (kind.equals("daily")) {
                return new DailySyncEntry(time, hash);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * Builds the file content from the added books. Bookmarks are read from the library database.
     */
    public final void prepare(DriveStore driveStore) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(0x01);
        ComicDatabase comicDatabase = KuroReaderApp.getInstance().comicLibrary;
        for (ComicBookData book : books) {
            writeField(raw, 0x05, Utils.MD5(book.FILENAME + book.fileSize));
            writeField(raw, 0x10, book.FILENAME);
            writeField(raw, 0x12, String.valueOf(book.savedPage));
            writeField(raw, 0x13, String.valueOf(book.maxPage));
            writeField(raw, 0x14, String.valueOf(book.lastRead));
            writeField(raw, 0x15, book.favorite ? "1" : "0");
            if (book.tags != null) {
                for (String tag : book.tags.trim().split(" ")) {
                    // Local tags carry a leading "#", the cloud copy does not.
                    if (tag.startsWith("#") && tag.length() > 1) {
                        writeField(raw, 0x16, tag.substring(1));
                    }
                }
            }
            if (comicDatabase != null) {
                for (Object position : comicDatabase.getBookmarks(book.id)) {
                    ReadPosition bookmark = (ReadPosition) position;
                    writeField(raw, 0x17, bookmark.volume + "|" + bookmark.updatedAt);
                }
            }
            raw.write(0x01);
        }
        raw.write(0x00);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(compressed);
        gzip.write(raw.toByteArray());
        gzip.close();
        this.data = compressed.toByteArray();
    }

    /** Values longer than 255 bytes are cut, the length being one unsigned byte. */
    private static void writeField(ByteArrayOutputStream out, int type, String value) {
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes();
        int length = Math.min(bytes.length, 255);
        out.write(type);
        out.write(length);
        out.write(bytes, 0, length);
    }
}
