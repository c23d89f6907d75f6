/*
 * Reads a folder of images as a comic book, treating each image file as a page. openBook records
 * the root folder, then scanEntries fills imageEntries through the recursive listEntries, sorts
 * them and moves currentPage to the selected entry if one was given. Every page accessor indexes
 * imageEntries and branches on rootEntry.provider: 0 opens the local path, 5 opens the entry's uri
 * through the context's content resolver, and 3 reads through remoteSession, which listEntries
 * sets up on first use. So scanEntries must run after openBook and before any page is read.
 */
package app.comic;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.net.Uri;

import app.archive.ArchiveEntryImpl;
import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.ServerAccount;
import app.download2.ReaderUtils;
import smb.ErrorCodeException;
import app.filemanager.backend.SmbProvider;
import app.filemanager.backend.StorageBackend;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.image.BitmapJniWrapper;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class FolderComicReader extends ComicReader {
    /**
     * Root folder passed to openBook; its provider value decides how every page is listed and
     * opened.
     */
    public FileHeader rootEntry;
    /**
     * Connection to the remote share for provider 3, shared by listing and all page reads; it
     * stays null until a connection check succeeds.
     */
    public SmbProvider remoteSession;
    /**
     * When set, scanEntries starts on the entry whose name equals this path, and listEntries does
     * not descend into subfolders.
     */
    public FileHeader selectedEntry;

    @Override
    public final void scanEntries(ProgressHolder progressHolder) {
        // Replaces any earlier page list with a fresh recursive listing of the root folder.
        this.imageEntries = listEntries(this.rootEntry);
        // Entries are sorted first, so currentPage below indexes the sorted order.
        Collections.sort(this.imageEntries, new EntryComparator(2, this));
        // Entry names hold full paths, so they are compared with the selected path. For example,
        // with sorted pages a.jpg, b.jpg and c.jpg and b.jpg selected, currentPage becomes 1; with
        // no match currentPage keeps its previous value.
        FileHeader selected = this.selectedEntry;
        if (selected != null) {
            for (int i = 0; i < this.imageEntries.size(); i++) {
                if (((ArchiveEntry) this.imageEntries.get(i)).name.equals(selected.path)) {
                    this.currentPage = i;
                    break;
                }
            }
        }
        // The holder is optional and is told only after sorting and page selection are done.
        if (progressHolder != null) {
            progressHolder.onLoaded();
        }
    }

    @Override
    public final boolean isSimpleArchive() {
        return true;
    }

    // Provider 5 reads through the content resolver, 3 through a remote share, 0 from local files.
    // Subfolders are only scanned when no start entry was selected.
    public final ArrayList listEntries(FileHeader fileHeader) {
        // Each file found becomes an ArchiveEntryImpl of type 1, named by its path; subfolder
        // results are appended in listing order and only ordered later by scanEntries.
        ArrayList arrayList = new ArrayList();
        int i = fileHeader.provider;
        FileHeader selected = this.selectedEntry;
        // Any exception while listing is printed and the entries collected so far are returned, so
        // a failing folder gives a partial or empty list instead of an error.
        try {
            boolean z;
            ArchiveEntry archiveEntryImpl;
            if (i == 5) {
                // StorageBackend(1) lists content-provider folders for provider 5.
                StorageBackend docFileProvider = new StorageBackend(1);
                FileFilter fileFilter = new FileFilter();
                fileFilter.showImages = true;
                fileFilter.showArchives = true;

                for (FileHeader files : (ArrayList<FileHeader>) docFileProvider.listFiles(fileHeader, fileFilter)) {
                    if (files.isFolder) {
                        if (selected == null) {
                            arrayList.addAll(listEntries(files));
                        }
                    } else {
                        // The uri is kept because provider 5 pages are opened through the content
                        // resolver by uri, not by path.
                        archiveEntryImpl = new ArchiveEntryImpl();
                        archiveEntryImpl.name = files.path;
                        archiveEntryImpl.date = (int) files.dateInt;
                        archiveEntryImpl.size = files.size;
                        archiveEntryImpl.type = 1;
                        archiveEntryImpl.uri = files.uri;
                        arrayList.add(archiveEntryImpl);
                    }
                }
            } else if (i == 3) {
                // An existing session is reused; z records whether a usable connection is
                // available for the listing below.
                if (this.remoteSession != null) {
                    z = true;
                } else {
                    z = false;
                    Uri uri = fileHeader.uri;
                    SmbProvider smbProvider = new SmbProvider();
                    // Finds a saved account matching the folder uri's host and user info; without
                    // one, nothing is listed.
                    ServerAccount smbServer = smbProvider.findConnectionByHostAndUser(uri.getHost(), uri.getUserInfo());
                    if (smbServer != null) {
                        smbProvider.account = smbServer;
                        try {
                            // If the connection check throws, z keeps its false value, so the
                            // folder yields no entries.
                            z = smbProvider.isConnected();
                            if (z) {
                                // Stored only when connected, so later listEntries calls and page
                                // reads reuse this one connection.
                                this.remoteSession = smbProvider;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Without a connection the remote folder contributes no entries and no error is
                // raised.
                if (z) {
                    SmbProvider session = this.remoteSession;
                    FileFilter fileFilter = new FileFilter();
                    fileFilter.showImages = true;
                    fileFilter.showArchives = true;
                    for (FileHeader remoteFile : (ArrayList<FileHeader>) session.listFiles(fileHeader, fileFilter)) {
                        if (remoteFile.isFolder) {
                            if (selected == null) {
                                arrayList.addAll(listEntries(remoteFile));
                            }
                        } else {
                            archiveEntryImpl = new ArchiveEntryImpl();
                            archiveEntryImpl.name = remoteFile.path;
                            archiveEntryImpl.date = (int) remoteFile.dateInt;
                            archiveEntryImpl.size = remoteFile.size;
                            archiveEntryImpl.type = 1;
                            archiveEntryImpl.uri = remoteFile.uri;
                            arrayList.add(archiveEntryImpl);
                        }
                    }
                }
            } else if (i == 0) {
                // StorageBackend(0) lists local folders for provider 0.
                StorageBackend fileManager = new StorageBackend(0);
                FileFilter fileFilter = new FileFilter();
                fileFilter.showImages = true;
                fileFilter.showArchives = true;
                // The pages of a folder are its image files (accepts only lists those with this flag).
                fileFilter.showArchiveImages = true;
                for (FileHeader localFile : (ArrayList<FileHeader>) fileManager.listFiles(fileHeader, fileFilter)) {
                    if (localFile.isFolder) {
                        if (selected == null) {
                            arrayList.addAll(listEntries(localFile));
                        }
                    } else if (localFile.size > 100) {
                        archiveEntryImpl = new ArchiveEntryImpl();
                        archiveEntryImpl.name = localFile.path;
                        archiveEntryImpl.date = (int) localFile.dateInt;
                        archiveEntryImpl.size = localFile.size;
                        archiveEntryImpl.type = 1;
                        arrayList.add(archiveEntryImpl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final void openBook(Context context, FileHeader fileHeader) {
        // Only records the root and clears the lists; the folder is not read until scanEntries
        // runs.
        this.context = context;
        this.entries = new ArrayList();
        this.imageEntries = new ArrayList();
        this.filePath = fileHeader.path;
        this.rootEntry = fileHeader;
        this.extension = "folder";
    }

    @Override
    public final void openFile(File file, Context context) {
        this.context = context;
        this.entries = new ArrayList();
        this.imageEntries = new ArrayList();
        this.filePath = file.getAbsolutePath();
        this.extension = "folder";
    }

    @Override
    public final void close() {
        // Deletes the cache directory only when one has been set.
        File file = this.cacheDir;
        if (file != null) {
            Utils.delete(file, false);
        }
    }

    @Override
    public final ComicArchive getArchive() {
        // A folder has no archive object and no comic info stream, so both getters return null.
        return null;
    }

    @Override
    public final InputStream getComicInfoStream() {
        return null;
    }

    @Override
    public final Bitmap decodeScaledPage(int i, int i2, int i3, int i4) {
        // Reads the whole page into memory with getRawPage, then decodes and resizes it natively;
        // a missing page or any exception gives null.
        byte[] rawPage;
        try {
            rawPage = getRawPage(i);
            if (rawPage == null) {
                return null;
            }
            return BitmapJniWrapper.decodeResizeImageBytes(rawPage, i2, i3, true, i4);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final InputStream openPageStream(int i) throws IOException, ErrorCodeException {
        // Returns an open stream the caller must close; null when a local file is missing, the
        // provider is unknown or no remote session exists.
        ArchiveEntry entry = (ArchiveEntry) this.imageEntries.get(i);
        int i2 = this.rootEntry.provider;
        File file;
        if (i2 == 0) {
            file = new File(entry.getName());
            if (file.exists()) {
                return new FileInputStream(file);
            }
            return null;
        } else if (i2 == 5) {
            return this.context.getContentResolver().openInputStream(entry.uri);
        } else {
            if (i2 == 3) {
                SmbProvider smbProvider = this.remoteSession;
                if (smbProvider != null) {
                    return smbProvider.openStream(entry.uri, false);
                }
            }
            return null;
        }
    }

    @Override
    public final Bitmap decodePage(int i, boolean z) throws IOException, ErrorCodeException {
        ArchiveEntry entry = (ArchiveEntry) this.imageEntries.get(i);
        int i2 = this.rootEntry.provider;
        Options options;
        if (i2 == 0) {
            if (new File(entry.getName()).exists()) {
                options = new Options();
                options.inPreferredConfig = z ? Config.ARGB_8888 : Config.RGB_565;
                return BitmapFactory.decodeFile(entry.getName(), options);
            }
            return null;
        } else if (i2 == 5) {
            try (InputStream pageStream = this.context.getContentResolver().openInputStream(entry.uri)) {
                return BitmapFactory.decodeStream(pageStream);
            }
        } else {
            if (i2 == 3) {
                SmbProvider smbProvider = this.remoteSession;
                if (smbProvider != null) {
                    try (InputStream pageStream = smbProvider.openStream(entry.uri, false)) {
                        return BitmapFactory.decodeStream(pageStream);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public final boolean supportsFastAccess() {
        return false;
    }

    @Override
    public final BitmapRegionDecoder createRegionDecoder(int i) throws IOException, ErrorCodeException {
        byte[] bArr;
        // The page is read fully into a byte array, because the region decoder is built from bytes
        // here.
        ArchiveEntry entry = (ArchiveEntry) this.imageEntries.get(i);
        if (entry == null) {
            return null;
        }
        InputStream openInputStream;
        int i2 = this.rootEntry.provider;
        File file;
        if (i2 == 0) {
            file = new File(entry.getName());
            if (file.exists()) {
                openInputStream = new FileInputStream(file);
                bArr = Utils.readAllBytes(openInputStream);
            } else {
                bArr = null;
            }
        } else if (i2 == 5) {
            // Without a context or content resolver no bytes are read and no decoder is returned.
            if (this.context != null && this.context.getContentResolver() != null) {
                ContentResolver contentResolver = this.context.getContentResolver();
                if (contentResolver != null) {
                    openInputStream = contentResolver.openInputStream(entry.uri);
                    if (openInputStream != null) {
                        bArr = Utils.readAllBytes(openInputStream);
                    } else {
                        bArr = null;
                    }
                } else {
                    bArr = null;
                }
            } else {
                bArr = null;
            }
        } else if (i2 == 3) {
            SmbProvider smbProvider = this.remoteSession;
            if (smbProvider != null) {
                openInputStream = smbProvider.openStream(entry.uri, false);
                bArr = Utils.readAllBytes(openInputStream);
            } else {
                bArr = null;
            }
        } else {
            bArr = null;
        }
        if (bArr != null) {
            // Formats the region decoder cannot handle directly are converted first.
            if (isGif(bArr) || (isPng(bArr) && KuroReaderApp.getInstance().settings.getBoolean("process_png", false)) || isAvif(bArr)) {
                bArr = BitmapJniWrapper.toJpegBytes(bArr);
            }
            // With border trimming on, the page is always re-encoded as JPEG at quality 100.
            // Transparency is lost.
            if (bArr != null && KuroReaderApp.getInstance().settings.isTrimBordersEnabled()) {
                Options options = new Options();
                options.inPreferredConfig = Config.ARGB_8888;
                // The whole page is decoded at four bytes per pixel before trimming; a 2000×3000
                // page takes 24,000,000 bytes.
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
                decodeByteArray = ReaderUtils.trimWhiteBorders(decodeByteArray);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                decodeByteArray.compress(CompressFormat.JPEG, 100, byteArrayOutputStream);
                // Only the compressed bytes are needed from here on, so the trimmed bitmap is
                // released right away.
                decodeByteArray.recycle();
                return BitmapRegionDecoder.newInstance(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size(), false);
            }
            if (bArr != null) {
                return BitmapRegionDecoder.newInstance(bArr, 0, bArr.length, false);
            }
        }
        return null;
    }

    @Override
    public final void readPageBounds(int i, Options options) throws IOException, ErrorCodeException {
        InputStream openInputStream;
        options.inJustDecodeBounds = true;
        ArchiveEntry entry = (ArchiveEntry) this.imageEntries.get(i);
        Bitmap decodeStream = null;
        int i2 = this.rootEntry.provider;
        File file;
        if (i2 == 0) {
            file = new File(entry.getName());
            if (file.exists()) {
                decodeStream = BitmapFactory.decodeFile(entry.getName(), options);
            }
        } else {
            if (i2 == 5) {
                try (InputStream boundsStream = this.context.getContentResolver().openInputStream(entry.uri)) {
                    openInputStream = boundsStream;
                    decodeStream = BitmapFactory.decodeStream(openInputStream, null, options);
                }
            } else if (i2 == 3) {
                SmbProvider smbProvider = this.remoteSession;
                if (smbProvider != null) {
                    try (InputStream boundsStream = smbProvider.openStream(entry.uri, false)) {
                        openInputStream = boundsStream;
                        decodeStream = BitmapFactory.decodeStream(openInputStream, null, options);
                    }
                }
            }
        }
        if (decodeStream != null) {
            decodeStream.recycle();
        }
    }

    @Override
    public final byte[] getRawPage(int i) throws IOException, ErrorCodeException {
        InputStream openInputStream;
        ArchiveEntry entry = (ArchiveEntry) this.imageEntries.get(i);
        int i2 = this.rootEntry.provider;
        File file;
        if (i2 == 0) {
            file = new File(entry.getName());
            if (!file.exists()) {
                return null;
            }
            openInputStream = new FileInputStream(file);
        } else if (i2 == 5) {
            openInputStream = this.context.getContentResolver().openInputStream(entry.uri);
        } else {
            if (i2 != 3) {
                return null;
            }
            SmbProvider smbProvider = this.remoteSession;
            if (smbProvider == null) {
                return null;
            }
            openInputStream = smbProvider.openStream(entry.uri, false);
        }
        return Utils.readAllBytes(openInputStream);
    }

    @Override
    public final synchronized Bitmap getPageScaledToHeight(int i, int i2, boolean z) throws IOException, ErrorCodeException {
        Bitmap decodeByteArray;
        if (i2 == 0) {
            decodeByteArray = decodePage(i, z);
        } else {
            ArchiveEntry entry = (ArchiveEntry) this.imageEntries.get(i);
            int i3 = this.rootEntry.provider;
            byte[] bArr = null;
            InputStream openInputStream;
            if (i3 == 0) {
                // The local file is opened without an exists check, so a missing file throws
                // FileNotFoundException to the caller.
                bArr = Utils.readAllBytes(new FileInputStream(entry.getName()));
            } else {
                if (i3 != 5) {
                    if (i3 == 3) {
                        SmbProvider smbProvider = this.remoteSession;
                        if (smbProvider != null) {
                            openInputStream = smbProvider.openStream(entry.uri, false);
                            bArr = Utils.readAllBytes(openInputStream);
                        }
                    }
                } else {
                    openInputStream = this.context.getContentResolver().openInputStream(entry.uri);
                    bArr = Utils.readAllBytes(openInputStream);
                }
            }
            if (bArr != null) {
                Options options = new Options();
                options.inJustDecodeBounds = true;
                // First pass reads only the image size from the bytes; the full decode comes after
                // the sample size is known.
                Bitmap boundsBitmap = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                // Width that keeps the aspect ratio at the target height: a 1200×1800 page with
                // target 900 gives 900 × (1200 / 1800) = 600.
                int targetWidth = (int) (((float) i2) * (((float) outWidth) / ((float) outHeight)));
                int sampleSize;
                if (outHeight <= i2 && outWidth <= targetWidth) {
                    sampleSize = 1;
                } else {
                    // Largest power-of-two sample size that keeps the half-size image above the target.
                    int halfWidth = outWidth / 2;
                    int halfHeight = outHeight / 2;
                    // For a 2400×3600 page and target 900 (width 600), the half size is 1200×1800:
                    // 1800 > 900 and 1200 > 600 raise sampleSize to 2, then 900 > 900 fails, so it
                    // decodes at 1200×1800.
                    for (sampleSize = 1; halfHeight / sampleSize > i2 && halfWidth / sampleSize > targetWidth; sampleSize *= 2) {
                    }
                }
                Options options2 = new Options();
                options2.inScaled = true;
                options2.inSampleSize = sampleSize;
                options2.inPreferredConfig = z ? Config.ARGB_8888 : Config.RGB_565;
                Bitmap decodeByteArray2 = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options2);
                // Pages shorter than the target are returned at their decoded size and never
                // enlarged; all others are scaled to exactly targetWidth by the target height,
                // including a page whose height equals the target.
                if (outHeight < i2) {
                    decodeByteArray = decodeByteArray2;
                } else {
                    decodeByteArray = Bitmap.createScaledBitmap(decodeByteArray2, targetWidth, i2, true);
                    // With inJustDecodeBounds the bounds pass normally returns null, so this
                    // recycle is only a guard.
                    if (boundsBitmap != null) {
                        boundsBitmap.recycle();
                    }
                    // createScaledBitmap may hand back the source itself when no scaling is needed.
                    if (decodeByteArray != decodeByteArray2) {
                        decodeByteArray2.recycle();
                    }
                }
            } else {
                decodeByteArray = null;
            }
        }
        return decodeByteArray;
    }
}
