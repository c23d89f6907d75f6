package app.comic;

import android.graphics.Bitmap;

import app.comic.model.FileHeader;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One open comic archive (CBZFile, CBRFile, CB7File, CBTFile), read through the KTSShared library.
 * ComicReader lists, reads and decodes its pages through this. libraryLoaded is false when the
 * library could not be loaded; the archive classes then refuse to open.
 */
public abstract class ComicArchive {
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("KTSShared");
            libraryLoaded = true;
        } catch (Throwable ignored) {
        }
    }

    /** The archive's entries; filled by getEntries while empty. */
    public List entries = new ArrayList();

    public abstract boolean open(String path) throws IOException;

    public abstract boolean openUri(FileHeader fileHeader) throws IOException;

    public abstract List getEntries();

    public abstract byte[] readEntry(ArchiveEntry entry) throws IOException;

    public abstract Bitmap loadThumbnail(ArchiveEntry entry, int width, int height, int options);

    /** Whether single entries can be read on their own (not a solid archive). */
    public abstract boolean supportsRandomAccess();

    /** Unpacks every entry to the callback (solid archives); false when this archive can't. */
    public abstract boolean extractTo(String destinationFolder, ArchiveUnpackCallback holder);

    public abstract void cancel();

    public abstract void close();

    public boolean isSolid() {
        return false;
    }

    public boolean isProtected() {
        return false;
    }

    /** Whether the pages come from a plain folder instead of an archive file; every archive here is a file. */
    public boolean isDirectory() {
        return false;
    }
}
