/*
 * Wraps a native archive handle so comic archives can be opened, listed and read. open or openUri
 * gets a handle from the native layer. A content URI is first turned into a /proc/self/fd path
 * through a ParcelFileDescriptor that this object keeps. getEntries, readEntry and loadThumbnail
 * all pass that shared handle to native calls and do nothing useful while it is 0. close releases
 * the handle and the descriptor and clears the cached entries, so a later open starts fresh.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import app.comic.ComicArchive;
import app.comic.ZipArchiveException;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

import app.comic.model.FileHeader;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CBZFile extends ComicArchive {

    /**
     * Handle from openNativeFile; 0 means nothing is open, and close sets it back to 0 after
     * releasing it.
     */
    private long nativeInstance = 0L;
    /**
     * Set only by open, when the native error "-106" comes back.
     */
    private boolean isProtected = false;

    /**
     * Must stay open while the native side reads through the /proc/self/fd path built in openUri;
     * close releases it.
     */
    public ParcelFileDescriptor fileDescriptor;

    @Override
    public final boolean extractTo(String entry, ArchiveUnpackCallback fullMetadata) {
        return false;
    }

    @Override
    public final void finalize() throws Throwable {
        // Relies on close being safe to repeat, since it zeroes the handle and the native close is
        // skipped the second time.
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public final void cancel() {

    }

    @Override
    public final void close() {
        // Each release step swallows its own exception so that a native failure cannot stop the
        // descriptor from closing or the entry list from resetting.
        try {
            if (nativeInstance != 0L) {
                closeNativeFile(nativeInstance);
                nativeInstance = 0L;
            }
        } catch (Exception ignored) {}

        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (Exception ignored) {}

        // getEntries only fetches when the list is empty, so this reset makes the next open fetch
        // the list again.
        entries = new ArrayList<>();
    }

    @Override
    public final boolean supportsRandomAccess() {
        return true;
    }

    @Override
    public final List getEntries() {
        // Fetches once and then serves the cache; a null native result leaves the list empty, so
        // the next call asks again.
        if (libraryLoaded && entries.isEmpty()) {
            try {
                if (nativeInstance != 0L) {
                    CBZEntry[] arr = getNativeEntries(nativeInstance);
                    if (arr != null) entries = Arrays.asList(arr);
                }
            } catch (Exception ignored) {}
        }
        return entries;
    }

    @Override
    public final byte[] readEntry(ArchiveEntry entry) throws IOException {
        if (!libraryLoaded || nativeInstance == 0L) return null;

        try {
            // A null or empty name returns null instead of calling into native code.
            return (entry._name != null && entry._name.length != 0) 
                    ? getNativeEntryEncoded(nativeInstance, entry._name) 
                    : null;

        } catch (OutOfMemoryError oom) {
            // Converted so that callers see one IOException path, with the code string as the
            // message.
            throw new IOException("OUT_OF_MEMORY");
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final boolean isProtected() {
        return this.isProtected;
    }

    @Override
    public final Bitmap loadThumbnail(ArchiveEntry entry, int width, int height, int options) {
        try {
            // The native call unpacks the entry into a native buffer and returns its address; 0
            // means it failed and the method returns null.
            long bufferPtr = unpackAndAllocateNative(nativeInstance, entry._name);
            if (bufferPtr != 0L) {
                // entry.size is passed as the buffer length.
                return resizeAndCropFromMemory(bufferPtr, entry.size, width, height, true, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private synchronized native long unpackAndAllocateNative(long instance, byte[] name);
    private native Bitmap resizeAndCropFromMemory(long dataPtr, long size, int width, int height, boolean crop, int options);

    @Override
    public final boolean open(String path) throws IOException {
        if (path == null) throw new IOException("NO_FILE");
        if (!libraryLoaded) throw new IOException("LIBRARY_ERROR");

        try {
            long instance = openNativeFile(path);
            if (instance != 0L) nativeInstance = instance;
            return true;

        } catch (IOException e) {
            // The native open signals failure with the error code as the message text.
            String message = e.getMessage();
            if (message == null) return false;

            // -106 marks a password-protected archive
            if (message.equals("-106")) {
                isProtected = true;
                return false;
            } else {
                // Any code other than -106 is parsed as an integer and raised as a
                // ZipArchiveException.
                throw new ZipArchiveException(Integer.parseInt(message));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public final boolean openUri(FileHeader file) throws IOException {
        String providerPath;

        // Provider 0 uses the plain path. Otherwise the URI is opened read-only and its fd is
        // passed as a path, for example fd 57 gives "/proc/self/fd/57".
        if (file.provider == 0) {
            providerPath = file.path;
        } else {
            fileDescriptor = KuroReaderApp.getInstance().getApplicationContext().getContentResolver().openFileDescriptor(file.uri, "r");
            if (fileDescriptor == null) {
                throw new IOException("NO_FILE");
            }
            providerPath = "/proc/self/fd/" + fileDescriptor.getFd();
        }
        return open(providerPath);
    }

    private synchronized native CBZEntry[] getNativeEntries(long instance);
    private native void closeNativeFile(long instance);
    // Failures come back as an IOException whose message is the native error code
    private synchronized native long openNativeFile(String path) throws IOException;
    private native static String getZipVersion();
    private synchronized native byte[] getNativeEntryEncoded(long instance, byte[] name);

    public static String getZipVersionOrNull()
    {
        // Returns the text "null" rather than calling native code when the library did not load.
        if (!libraryLoaded) return "null";
        return getZipVersion();
    }
}
