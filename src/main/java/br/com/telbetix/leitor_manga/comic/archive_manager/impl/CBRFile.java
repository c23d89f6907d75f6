/*
 * Reads RAR comic archives through a native library, holding the open archive as a long handle in
 * nativeInstance. open or openUri sets the handle and records whether the archive is solid and
 * protected. Afterwards getEntries lazily caches the entry list, readEntry fetches single entries,
 * loadThumbnail decodes one entry into a scaled bitmap, and extractTo unpacks to a folder. cancel
 * can stop a running native extraction from another thread. close releases the handle and any
 * content descriptor and empties the cache; finalize calls it as a fallback.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import app.comic.ComicArchive;
import app.comic.RarArchiveException;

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

public class CBRFile extends ComicArchive {

    public static String getLibraryVersion() {
        return libraryLoaded ? getRarVersion() : "null";
    }

    public ParcelFileDescriptor fileDescriptor;
    /**
     * volatile because cancel is not synchronized and can run on another thread while readEntry or
     * close holds the lock, so it must see the current handle.
     */
    private volatile long nativeInstance = 0;
    private boolean isSolid = false;
    private boolean isProtected = false;

    public CBRFile() {}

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
        // With no archive open there is nothing to stop, so the native call is skipped.
        if (nativeInstance != 0) {
            cancelExtractionNative(nativeInstance);
        }
    }

    /**
     * Zeroing the handle right after the native close makes a repeated close skip that call;
     * descriptor close and entry reset run even if the native close throws.
     */
    @Override
    public synchronized void close() {
        try {
            if (nativeInstance != 0) {
                closeNativeFile(nativeInstance);
                nativeInstance = 0;
            }
        } catch (Exception ignored) {}

        if (fileDescriptor != null) try {
            fileDescriptor.close();
        } catch (Exception ignored) {}

        entries = new ArrayList<>();
    }

    @Override
    public boolean supportsRandomAccess() { return !isSolid; }

    @Override
    public List getEntries() {
        // Cached after the first non-empty native result; close replaces the cache with an empty
        // list, and with a zero handle nothing is fetched.
        if (nativeInstance != 0 && libraryLoaded && entries.isEmpty()) {
            try {
                CBREntry[] nativeEntries = getNativeEntries(nativeInstance);
                if (nativeEntries != null) {
                    entries = Arrays.asList(nativeEntries);
                }
            } catch (Exception ignored) {}
        }
        return entries;
    }

    /**
     * Reads entries whether or not the archive is solid, and shares the object lock with close so
     * a read and a close cannot interleave. Failures other than out-of-memory all become
     * UNEXPECTED_ERROR without the original cause.
     */
    @Override
    public synchronized byte[] readEntry(ArchiveEntry archiveEntry) throws IOException {
        if (nativeInstance != 0 && libraryLoaded) {
            try {
                return getNativeEntry(nativeInstance, archiveEntry.getName());
            } catch (OutOfMemoryError e) {
                throw new IOException("OUT_OF_MEMORY");
            } catch (Exception e) {
                throw new IOException("UNEXPECTED_ERROR");
            }
        }
        return null;
    }

    @Override
    public boolean isProtected() {
        // While the "encrypted_rar_detection" setting is true (the default), this returns the
        // flag detected at open. With the setting off, it always reports false.
        return KuroReaderApp.getInstance().settings.getBoolean("encrypted_rar_detection", true) ? isProtected : false;
    }

    @Override
    public boolean isSolid() {
        // Reports false when the library is not loaded, regardless of what open recorded.
        return libraryLoaded ? isSolid : false;
    }

    private synchronized native long unpackAndAllocateNative(long instance, String filename);
    private native Bitmap resizeAndCropFromMemory(long memoryPtr, long size, int width, int height, boolean changeOrientation, int interpolation);

    @Override
    public Bitmap loadThumbnail(ArchiveEntry entry, int width, int height, int interpolation) {
        // Returns null before any native call when no archive is open.
        if (nativeInstance == 0) return null;
        try {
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
            // The local variable shadows the field; the field is set only for a nonzero handle,
            // and both flags are then read from that handle.
            long nativeInstance = openNativeFile(path);
            if (nativeInstance != 0) {
                this.nativeInstance = nativeInstance;
                this.isSolid = isSolidFile(this.nativeInstance);
                this.isProtected = isProtectedFile(this.nativeInstance);
            } else {
                return false;
            }
        } catch (IOException ioex) {
            // The native side reports failures as a numeric error code in the message
            String msg = ioex.getMessage();
            // For example message "24" becomes RarArchiveException(24); a non-numeric message
            // makes parseInt throw NumberFormatException out of this method.
            if (msg != null) throw new RarArchiveException(Integer.parseInt(msg));
            else return false;
        } catch (Exception ex) {
            throw new IOException(ex);
        }

        return true;
    }

    @Override
    public boolean openUri(FileHeader fileHeader) throws IOException {
        String path;
        // From Android 11 or for provider files, the content URI is opened read-only and passed as
        // /proc/self/fd/N; the descriptor stays in fileDescriptor until close.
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
        // Returns false when no archive is open or native unpacking throws; otherwise returns the
        // native result, with holder handed to native code as the callback.
        if (nativeInstance == 0) return false;
        try {
            return unpackWithCallback(nativeInstance, destinationFolder, holder);
        } catch (Exception ignored) {}
        return false;
    }

    private static native String getRarVersion();
    private native boolean isProtectedFile(long instance);
    private native boolean isSolidFile(long instance);
    private native long openNativeFile(String fullPath) throws IOException;
    private native void closeNativeFile(long instance);
    private native boolean unpackWithCallback(long instance, String destination, ArchiveUnpackCallback callback);
    private synchronized native byte[] getNativeEntry(long instance, String outputFilename);

    private native CBREntry[] getNativeEntries(long instance);
    private native void cancelExtractionNative(long instance);

}
