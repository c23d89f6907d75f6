package app.ui6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.model.FileHeader;
import app.database.ComicDatabase;
import app.filemanager.backend.FilesStorageBackendTest;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file manager's file actions as a user reaches them: a long press on a row opens
 * FileItemPopupMenu; its delete and rename entries open FileActionFragment, whose confirm runs
 * FileOperationThread on the current storage; the disk and the list follow. (The app offers no
 * copy action; rename is its move within a folder.)
 */
@RunWith(RobolectricTestRunner.class)
public class FilesFileActionFragmentTest {

    @Test
    public void deleteAndRenameFromTheRowMenu() throws Exception {
        File root = new File(FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication()), "try-actions");
        new File(root, "Alpha").mkdirs();
        write(new File(root, "a comic.cbz"));
        write(new File(root, "b comic.cbz"));
        FileManagerFlexFragment page = startFileManager();
        page.fileManager.setSelection(FileHeader.fromPath(root.getAbsolutePath(), true), page.fileManager.findLocalSource());
        waitFor(() -> page.fileAdapter.getItemCount() == 3);

        // delete "a comic.cbz"
        FileActionFragment dialog = openAction(page, "a comic.cbz", R.id.delete, "batch_delete");
        dialog.getView().findViewById(R.id.ok).performClick();
        waitFor(() -> names(page).size() == 2 && !dialog.isAdded());
        assertFalse(dialog.isAdded());
        assertFalse(new File(root, "a comic.cbz").exists());
        assertEquals(List.of("Alpha", "b comic.cbz"), names(page));

        // rename "b comic.cbz" to "c comic.cbz"
        FileActionFragment rename = openAction(page, "b comic.cbz", R.id.rename, "batch_rename");
        assertEquals("b comic.cbz", rename.inputLayout.getEditText().getText().toString());
        rename.inputLayout.getEditText().setText("c comic.cbz");
        rename.getView().findViewById(R.id.ok).performClick();
        waitFor(() -> names(page).contains("c comic.cbz") && !rename.isAdded());
        assertFalse(rename.isAdded());
        assertFalse(new File(root, "b comic.cbz").exists());
        assertTrue(new File(root, "c comic.cbz").isFile());
        assertEquals(List.of("Alpha", "c comic.cbz"), names(page));
    }

    /** Long-presses the row of the named entry and taps the menu entry; returns the dialog shown. */
    private static FileActionFragment openAction(FileManagerFlexFragment page, String name, int entry, String tag) throws Exception {
        RecyclerView list = page.fileList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(names(page).indexOf(name));
        assertTrue(row.performLongClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileActionFragment dialog = (FileActionFragment) page.getParentFragmentManager().findFragmentByTag(tag);
        assertEquals(name, ((FileHeader) dialog.items.get(0)).filename);
        return dialog;
    }

    private static List<String> names(FileManagerFlexFragment page) {
        List<String> names = new ArrayList<>();
        for (FileHeader header : page.fileAdapter.pages) {
            names.add(header.filename);
        }
        return names;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FileManagerFlexFragment startFileManager() throws InterruptedException {
        KuroReaderApp.instance = null;
        ComicDatabase.instance = null;
        ((KuroReaderApp) RuntimeEnvironment.getApplication()).onCreate();
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        waitFor(() -> activity.viewPager != null);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileManagerFlexFragment) {
                return (FileManagerFlexFragment) fragment;
            }
        }
        throw new AssertionError("the file manager page is not shown");
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10]);
        }
    }
}
