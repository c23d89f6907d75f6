/*
 * Reads 7z comic archives through a native library, holding the open archive as a long handle in
 * nativeInstance. open or openUri sets the handle and records whether the archive is solid, which
 * decides whether readEntry can fetch single entries. Until then the handle is zero and most calls
 * return empty, null or false. getEntries lazily caches the native entry list, loadThumbnail
 * decodes one entry into a scaled bitmap, and extractTo unpacks everything to a folder. close
 * releases the handle and any content descriptor and empties the cache; finalize calls it as a
 * fallback.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import app.comic.ComicArchive;
import app.comic.SevenZipException;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.comic.model.FileHeader;

public class CB7File extends ComicArchive {

    /**
     * Returns the text "null" rather than a null reference when the native library is not loaded.
     */
    public static String getLibraryVersion() {
        return libraryLoaded ? get7zVersion() : "null";
    }

    /**
     * Opened by openUri for content URIs and kept open while native code may read through its
     * /proc path; only close releases it.
     */
    public ParcelFileDescriptor fileDescriptor;
    private long nativeInstance = 0;
    private boolean isProtected = false;

    public CB7File() {}

    @Override
    public void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public void cancel() {
        // Não há implementação de cancelamento para 7z
    }

    /**
     * Synchronized so two threads cannot close the handle together; zeroing it right after the
     * native close makes a repeated close skip that call. Failures are swallowed so the descriptor
     * is still closed and entries still reset.
     */
    @Override
    public synchronized void close() {
        try {
            if (nativeInstance != 0) {
                closeNativeFile(nativeInstance);
                nativeInstance = 0;
            }
        } catch (Exception ignored) {}
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (Exception ignored) {}
        }
        entries = new ArrayList<>();
    }

    /**
     * Set by open from the native check; for a solid archive supportsRandomAccess reports false
     * and readEntry returns null.
     */
    private boolean isSolid = false;

    @Override
    public boolean supportsRandomAccess() { return !isSolid; }

    @Override
    public List getEntries() {
        // Asks native code only while the cache is empty, so an archive with no entries is queried
        // again on every call. Arrays.asList gives a fixed-size list backed by the returned array.
        if (nativeInstance != 0 && libraryLoaded && entries.isEmpty()) {
            try {
                CB7Entry[] nativeEntries = getNativeEntries(nativeInstance);
                if (nativeEntries != null) {
                    entries = Arrays.asList(nativeEntries);
                }
            } catch (Exception ignored) {}
        }
        return entries;
    }

    @Override
    public byte[] readEntry(ArchiveEntry archiveEntry) throws IOException {
        if (nativeInstance != 0 && libraryLoaded) {
            // A solid archive yields null here rather than an error; extractTo and loadThumbnail
            // do not check this flag.
            if (!isSolid) {
                try {
                    return getNativeEntry(nativeInstance, archiveEntry.getName());
                } catch (OutOfMemoryError e) {
                    throw new IOException("OUT_OF_MEMORY");
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            return null;
        } else return null;
    }

    @Override
    public boolean isSolid() {
        return isSolid;
    }

    private synchronized native long unpackAndAllocateNative(long instance, String filename);
    private native Bitmap resizeAndCropFromMemory(long memoryPtr, long size, int width, int height, boolean changeOrientation, int interpolation);

    @Override
    public Bitmap loadThumbnail(ArchiveEntry entry, int width, int height, int interpolation) {
        try {
            // A zero address means nothing was unpacked and the method returns null; exceptions
            // are printed and also give null.
            long memoryPtr = unpackAndAllocateNative(nativeInstance, entry.getName());
            if (memoryPtr != 0) {
                return resizeAndCropFromMemory(memoryPtr, entry.size, width, height, true, interpolation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean open(String path) throws IOException {
        if (path == null) throw new IOException("NO_FILE");
        if (!libraryLoaded) throw new IOException("LIBRARY_ERROR");

        try {
            long instance = openNativeFile(path);
            if (instance != 0) {
                nativeInstance = instance;
                isSolid = isSolidFile(instance);
                isProtected = isProtectedFile(nativeInstance);
            } else return false;
        } catch (IOException ioex) {
            // The native side reports failures as a numeric error code in the message
            String msg = ioex.getMessage();
            // For example a message "5" becomes SevenZipException(5); a non-numeric message makes
            // parseInt throw NumberFormatException, which leaves the method directly since sibling
            // catch blocks do not catch it.
            if (msg != null) throw new SevenZipException(Integer.parseInt(msg));
            else return false;
        } catch (Exception ex) {
            throw new IOException(ex);
        }

        return true;
    }

    @Override
    public boolean openUri(FileHeader fileHeader) throws IOException {
        String path;
        // From Android 11 (API R) on, or for provider files, the URI is opened read-only through a
        // ContentResolver and passed to native code as /proc/self/fd/N, for example
        // /proc/self/fd/57, so the library can open it like an ordinary path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || fileHeader.provider != 0) {
            ContentResolver resolver = KuroReaderApp.getInstance().getApplicationContext().getContentResolver();
            fileDescriptor = resolver.openFileDescriptor(fileHeader.uri, "r");
            if (fileDescriptor != null) {
                path = "/proc/self/fd/" + fileDescriptor.getFd();
            } else {
                throw new IOException("NO_FILE");
            }
        } else {
            path = fileHeader.path;
        }
        return open(path);
    }

    @Override
    public boolean extractTo(String destinationFolder, ArchiveUnpackCallback holder) {
        if (nativeInstance == 0) return false;
        try {
            return unpackWithCallback(nativeInstance, destinationFolder, holder);
        } catch (Exception ignored) {}
        return false;
    }

    private native boolean isProtectedFile(long instance);
    private native boolean isSolidFile(long instance);
    private native long openNativeFile(String fullPath) throws IOException;
    private native void closeNativeFile(long instance);
    private native boolean unpackWithCallback(long instance, String destination, ArchiveUnpackCallback callback);
    private native CB7Entry[] getNativeEntries(long instance);
    private synchronized native byte[] getNativeEntry(long instance, String outputFilename);
    private static native String get7zVersion();

}
