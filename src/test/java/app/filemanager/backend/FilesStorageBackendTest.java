/*
 * Builds a small tree under the primary external storage directory, after registering that
 * directory as a primary volume with Robolectric's StorageManager. The tests then check
 * StorageBackend mode 0 against that tree. The tree holds folders Alpha and zeta, comics of 20 and
 * 30 bytes, and one comic inside zeta, so listing order, sizes and a subfolder's breadcrumb can
 * all be seen. Here authenticate deletes a file or folder and renameFile moves one, and both
 * effects are checked through listFiles and the file system. Failures are read as
 * ErrorCodeException codes.
 */
package app.filemanager.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import app.comic.model.FileFilter;
import app.comic.model.FileHeader;

import breadcrumb.BreadcrumbData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import smb.ErrorCodeException;

/**
 * The file manager's local backend (StorageBackend mode 0) on a folder made by the test: listing
 * order, the breadcrumb of a subfolder, delete and rename, and the errors for a missing file.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesStorageBackendTest {
    private File root;
    private StorageBackend backend;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        root = new File(addPrimaryVolume(context), "try-folder");
        // mkdirs returns false for a folder that already exists, so isDirectory keeps a rerun from
        // failing.
        assertTrue(root.mkdirs() || root.isDirectory());
        new File(root, "zeta").mkdir();
        new File(root, "Alpha").mkdir();
        // b is written before a and with a different size, so the name order and the size field
        // can be told apart from creation order.
        write(new File(root, "b comic.cbz"), 30);
        write(new File(root, "a comic.cbz"), 20);
        write(new File(new File(root, "zeta"), "inner.cbz"), 10);
        backend = new StorageBackend(context, 0);
    }

    /** The primary storage volume the app lists (Robolectric starts with none). */
    public static File addPrimaryVolume(Context context) {
        // A volume is added only if StorageManager has none, so a second call does not register
        // the primary volume twice.
        File primary = Environment.getExternalStorageDirectory();
        primary.mkdirs();
        StorageManager storage = context.getSystemService(StorageManager.class);
        if (storage.getStorageVolumes().isEmpty()) {
            // The volume is primary and mounted, and its label is the first name getAccountList
            // shows.
            StorageVolume volume = new StorageVolumeBuilder("primary", primary, "Internal storage", Process.myUserHandle(), "mounted")
                    .setIsPrimary(true).build();
            shadowOf(storage).addStorageVolume(volume);
        }
        return primary;
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private List<String> names(ArrayList list) {
        List<String> names = new ArrayList<>();
        for (Object header : list) {
            names.add(((FileHeader) header).filename);
        }
        return names;
    }

    @Test
    public void listsFoldersFirstThenFilesByName() {
        ArrayList list = backend.listFiles(FileHeader.fromPath(root.getAbsolutePath(), true), FileFilter.fromSettings(backend));
        // Folders come first, then files, each group by name, and the files' creation order (b
        // before a) is not used.
        assertEquals(List.of("Alpha", "zeta", "a comic.cbz", "b comic.cbz"), names(list));
        assertTrue(((FileHeader) list.get(0)).isFolder);
        // The third entry is a comic.cbz, written with 20 bytes.
        assertEquals(20L, ((FileHeader) list.get(2)).size);
    }

    @Test
    public void subfolderBreadcrumbEndsAtItAndLeadsBack() {
        File sub = new File(root, "zeta");
        BreadcrumbData crumbs = backend.getMetadata(FileHeader.fromPath(sub.getAbsolutePath(), true));
        // selectedIndex points at the crumb of the folder asked for, here zeta.
        assertEquals("zeta", crumbs.items.get(crumbs.selectedIndex).name);
        // the crumb before the subfolder is the folder made by the test; listing it goes back
        String parentPath = crumbs.items.get(crumbs.selectedIndex - 1).path;
        // The parent crumb's path ends with a slash, and the second listing below shows that such
        // a path still lists the folder's four entries.
        assertEquals(root.getAbsolutePath() + "/", parentPath);
        ArrayList inner = backend.listFiles(FileHeader.fromPath(sub.getAbsolutePath(), true), FileFilter.fromSettings(backend));
        assertEquals(List.of("inner.cbz"), names(inner));
        ArrayList back = backend.listFiles(FileHeader.fromPath(parentPath, true), FileFilter.fromSettings(backend));
        assertEquals(4, back.size());
    }

    @Test
    public void deleteAndRenameChangeTheListing() throws ErrorCodeException {
        FileFilter filter = FileFilter.fromSettings(backend);
        FileHeader folder = FileHeader.fromPath(root.getAbsolutePath(), true);
        FileHeader a = FileHeader.fromPath(new File(root, "a comic.cbz").getAbsolutePath(), false);
        // Here authenticate deletes the file, as the listing below shows with a comic.cbz gone.
        assertTrue(backend.authenticate(a));
        FileHeader b = FileHeader.fromPath(new File(root, "b comic.cbz").getAbsolutePath(), false);
        // renameFile takes both the new full path and the new name.
        assertTrue(backend.renameFile(b, new File(root, "c comic.cbz").getAbsolutePath(), "c comic.cbz"));
        // After the delete and the rename, only the two folders and c comic.cbz remain.
        assertEquals(List.of("Alpha", "zeta", "c comic.cbz"), names(backend.listFiles(folder, filter)));
        // a whole folder goes with its contents
        assertTrue(backend.authenticate(FileHeader.fromPath(new File(root, "zeta").getAbsolutePath(), true)));
        // zeta still held inner.cbz, so this deletes a folder that is not empty.
        assertFalse(new File(root, "zeta").exists());
    }

    @Test
    public void aCardWithoutMediaLeavesTheStoragesAfterItListed() {
        // a removed SD card (no directory) listed before a USB drive that is mounted
        Context context = RuntimeEnvironment.getApplication();
        StorageManager storage = context.getSystemService(StorageManager.class);
        // The USB drive's folder is created under the cache directory. The SD card's folder never
        // is, and that card is registered as removed.
        File usb = new File(context.getCacheDir(), "usb");
        usb.mkdirs();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File(context.getCacheDir(), "sd"), "SD card", Process.myUserHandle(), "removed")
                .setIsRemovable(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB drive", Process.myUserHandle(), "mounted")
                .setIsRemovable(true).build());
        List<String> shown = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // getAccountList must skip the removed card and still list the mounted USB drive after it,
        // with the drive's own path.
        for (Object header : backend.getAccountList()) {
            shown.add(((FileHeader) header).filename);
            paths.add(((FileHeader) header).path);
        }
        // Internal storage is the primary volume that setUp registered through addPrimaryVolume.
        assertEquals(List.of("Internal storage", "USB drive"), shown);
        assertEquals(usb.getAbsolutePath(), paths.get(1));
    }

    @Test
    public void aMissingFileGivesErrorNine() {
        try {
            // gone.cbz was never created, so deleting it must throw with code 9 rather than return
            // false.
            backend.authenticate(FileHeader.fromPath(new File(root, "gone.cbz").getAbsolutePath(), false));
            fail("deleting a missing file must fail");
        } catch (ErrorCodeException e) {
            assertEquals(9, e.code);
        }
    }
}
