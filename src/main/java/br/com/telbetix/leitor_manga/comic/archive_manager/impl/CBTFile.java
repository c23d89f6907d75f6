/*
 * Reads TAR comic archives through a native library using a long handle in nativeInstance. The
 * archive is treated as randomly accessible, so after open or openUri readEntry fetches any entry
 * by name and loadThumbnail decodes one entry into a scaled bitmap. getEntries lazily caches the
 * native entry list. extractTo and cancel do nothing, and close releases the handle and descriptor
 * and clears the entry cache.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import app.comic.ComicArchive;
import app.comic.ZipArchiveException;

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

public class CBTFile extends ComicArchive {

    /**
     * Gives the text "null" when the native library is not loaded.
     */
    public static String getLibraryVersion() {
        return libraryLoaded ? getTarVersion() : "null";
    }

    public ParcelFileDescriptor fileDescriptor;
    private long nativeInstance = 0;

    public CBTFile() {}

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
        // Não há implementação de cancelamento para TAR
    }

    /**
     * Not synchronized, unlike the RAR and 7z readers. The handle is zeroed outside the try, so
     * even if the native close throws, the object ends up marked closed and later calls skip
     * native code.
     */
    @Override
    public void close() {
        try {
            if (nativeInstance != 0) {
                closeNativeFile(nativeInstance);
            }
        } catch (Exception ignored) {}
        nativeInstance = 0;
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException ignored) {}
        entries = new ArrayList<>();
    }

    /**
     * Always true; there is no solid-archive check for TAR, so single entries may always be
     * requested.
     */
    @Override
    public boolean supportsRandomAccess() { return true; }

    @Override
    public List getEntries() {
        // Queries native code only while the cache is empty; the fixed-size list from
        // Arrays.asList is replaced with a new empty list on close.
        if (libraryLoaded && nativeInstance != 0 && entries.isEmpty()) {
            try {
                CBTEntry[] nativeEntries = getNativeEntries(nativeInstance);
                if (nativeEntries != null) {
                    entries = Arrays.asList(nativeEntries);
                }
            } catch (Exception ignored) {}
        }
        return entries;
    }

    @Override
    public byte[] readEntry(ArchiveEntry archiveEntry) throws IOException {
        if (libraryLoaded && nativeInstance != 0) {
            try {
                return getNativeEntry(nativeInstance, archiveEntry.getName());
            } catch (OutOfMemoryError e) {
                throw new IOException("OUT_OF_MEMORY");
            } catch (Exception e) {
                return null;
            }
        } else return null;
    }

    private synchronized native long unpackAndAllocateNative(long instance, String filename);
    private native Bitmap resizeAndCropFromMemory(long memoryPtr, long size, int width, int height, boolean changeOrientation, int interpolation);

    @Override
    public Bitmap loadThumbnail(ArchiveEntry entry, int width, int height, int interpolation) {
        try {
            // A nonzero address goes with entry.size to the native resize; zero or any exception
            // gives null.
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
            // Shadows the field; a zero result leaves this.nativeInstance unchanged.
            long nativeInstance = openNativeFile(path);
            if (nativeInstance != 0) {
                this.nativeInstance = nativeInstance;
            }
        } catch (IOException ioex) {
            // The native side reports failures as a numeric error code in the message
            String msg = ioex.getMessage();
            // Error codes are wrapped in ZipArchiveException, e.g. "2" becomes
            // ZipArchiveException(2); a non-numeric message makes parseInt throw
            // NumberFormatException out of this method.
            if (msg != null) throw new ZipArchiveException(Integer.parseInt(msg));
            else return false;
        } catch (Exception ex) {
            throw new IOException(ex);
        }

        return true;
    }

    @Override
    public boolean openUri(FileHeader fileHeader) throws IOException {
        String path;
        // From Android 11 or for provider files, the URI is opened read-only through the
        // ContentResolver and handed over as /proc/self/fd/N; older systems pass fileHeader.path
        // directly.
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

    private static native String getTarVersion();
    private native long openNativeFile(String fullPath) throws IOException;
    private native void closeNativeFile(long instance);
    private synchronized native byte[] getNativeEntry(long instance, String outputFilename);
    private native CBTEntry[] getNativeEntries(long instance);

    /**
     * Folder extraction is not available for TAR here; every call reports failure.
     */
    @Override
    public boolean extractTo(String destinationFolder, ArchiveUnpackCallback holder) { return false; }
}
