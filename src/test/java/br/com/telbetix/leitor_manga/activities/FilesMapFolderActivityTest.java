package br.com.telbetix.leitor_manga.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.download2.ReaderUtils;
import app.filemanager.backend.FilesStorageBackendTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MapFolderActivity makes the save-image folder "Pictures/Kuro Reader" on the primary volume
 * when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesMapFolderActivityTest {
    @Test
    public void startingItCreatesThePicturesFolder() {
        Context context = RuntimeEnvironment.getApplication();
        FilesStorageBackendTest.addPrimaryVolume(context);
        File folder = new File(ReaderUtils.getPrimaryVolume(context).id + "/" + Environment.DIRECTORY_PICTURES, "Kuro Reader");
        assertFalse(folder.exists());
        Robolectric.buildActivity(MapFolderActivity.class).setup();
        assertTrue(folder.isDirectory());
    }
}
