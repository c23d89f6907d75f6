/*
 * Robolectric tests for MapFolderActivity that check the folder it makes when it starts and what
 * happens when a folder is picked through its selector. Each test first registers a primary volume
 * through FilesStorageBackendTest and creates its folders under that volume's root. The two
 * picking tests share pickInSelector, which clicks the selector, lets the main looper run so the
 * picker dialog appears, finds that dialog's browser and picks the folder in it. Both then check
 * the selector itself: one also checks the stored setting, the other the text it shows.
 */
package br.com.telbetix.leitor_manga.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.download2.ReaderUtils;
import app.filemanager.backend.FilesStorageBackendTest;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MapFolderActivity makes the save-image folder "Pictures/Kuro Reader" on the primary volume
 * when it starts; the folder picked through its folder selector becomes the save-image folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesMapFolderActivityTest {
    @Test
    public void startingItCreatesThePicturesFolder() {
        Context context = RuntimeEnvironment.getApplication();
        FilesStorageBackendTest.addPrimaryVolume(context);
        // The expected path joins the primary volume's id with the Pictures directory name, so the
        // id is used here as a filesystem path.
        File folder = new File(ReaderUtils.getPrimaryVolume(context).id + "/" + Environment.DIRECTORY_PICTURES, "Kuro Reader");
        // Checking that the folder is absent first shows the activity made it, not the volume
        // setup.
        assertFalse(folder.exists());
        // setup() runs the activity through create, start and resume, so its start-up work has run
        // before the next check.
        Robolectric.buildActivity(MapFolderActivity.class).setup();
        assertTrue(folder.isDirectory());
    }

    @Test
    public void aPickedFolderIsSavedAsTheSaveImageFolder() throws Exception {
        LibraryTestComics.freshProcess();
        File root = FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        File picked = new File(root, "Try pictures");
        // mkdirs returns true only when it made the folder, so this also shows the folder did not
        // exist before.
        assertTrue(picked.mkdirs());
        // the storage list, the folder, then the picker's select button: it hands the folder to the
        // selector, which saves it
        FolderSelectorView selector = pickInSelector(picked);

        assertEquals(picked.getAbsolutePath(), selector.getSelectedFolder().path);
        // The stored value must equal the selected folder's identifier form, not its raw path; the
        // null default makes a missing key fail the comparison.
        assertEquals(selector.getSelectedFolder().toIdentifier(),
                ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("save_image_path", null));
    }

    /** The selector shows the picked folder's name as it is written, "<" and "&" included. */
    @Test
    public void aPickedFolderShowsItsNameAsWritten() throws Exception {
        LibraryTestComics.freshProcess();
        File root = FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        // The name holds "&" and "<", which markup would treat specially.
        File picked = new File(root, "Tom & Jerry <Best of>");
        assertTrue(picked.mkdirs());
        FolderSelectorView selector = pickInSelector(picked);

        // Matching the end against "/" plus the name checks the last path segment exactly; the
        // message argument puts the shown text in a failure report.
        assertTrue(selector.getText().toString(), selector.getText().toString().endsWith("/Tom & Jerry <Best of>"));
    }

    /** Opens the save-image folder screen's selector and picks the folder in its picker. */
    private static FolderSelectorView pickInSelector(File picked) throws Exception {
        MapFolderActivity activity = Robolectric.buildActivity(MapFolderActivity.class).setup().get();
        FolderSelectorView selector = activity.findViewById(R.id.map_folder_folder);
        selector.performClick();
        // Running the main looper lets the dialog's fragment be added before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        AdvancedFilePickerBrowser picker = null;
        // Every fragment is checked and the last picker dialog found wins; if none is found,
        // picker stays null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FolderSelectorView.FolderPickerDialogFragment) {
                picker = ((FolderSelectorView.FolderPickerDialogFragment) fragment).browser;
            }
        }
        FilesTestPage.pickFolder(picker, picked);
        return selector;
    }
}
