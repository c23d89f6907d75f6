package app.ui6;

import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.names;
import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.comic.model.FileHeader;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file manager's file actions as a user reaches them: a long press on a row opens
 * FileItemPopupMenu; its delete and rename entries open FileActionFragment, whose confirm runs
 * FileOperationThread on the current storage; the disk and the list follow. Its info entry shows
 * the file's name, size and date. (The app offers no copy action and no move code: the move title
 * of FileActionFragment runs the delete; rename is its move within a folder.)
 */
@RunWith(RobolectricTestRunner.class)
public class FilesFileActionFragmentTest {

    @Test
    public void deleteAndRenameFromTheRowMenu() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "try-actions");
        new File(root, "Alpha").mkdirs();
        LibraryTestComics.cbz(root, "a comic.cbz", 1);
        LibraryTestComics.cbz(root, "b comic.cbz", 1);
        FileManagerFlexFragment page = openFolder(root, 3);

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

    @Test
    public void theInfoEntryShowsNameSizeAndDate() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "try-info");
        root.mkdirs();
        File comic = LibraryTestComics.cbz(root, "Saga v01.cbz", 2);
        long modified = 1767350000000L;
        assertTrue(comic.setLastModified(modified));
        FileManagerFlexFragment page = openFolder(root, 1);

        // the row menu's file-info entry (R.id.download) shows the bottom sheet
        menuEntry(page, "Saga v01.cbz", R.id.download).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("dialog_file_info") != null);
        FileInfoFragment.InfoDialogFragment info = (FileInfoFragment.InfoDialogFragment)
                page.getChildFragmentManager().findFragmentByTag("dialog_file_info");
        // it is not the pro dialog's tag, which the pro gate looks for
        assertNull(page.getChildFragmentManager().findFragmentByTag("dialog_pro"));
        ViewGroup rows = info.getView().findViewById(R.id.controlsReader);
        waitFor(() -> rows.getChildCount() >= 3);

        assertEquals("Saga v01.cbz", ((TextView) info.getView().findViewById(R.id.comic_list_date)).getText().toString());
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            values.add(((TextView) rows.getChildAt(i).findViewById(R.id.value)).getText().toString());
        }
        assertTrue(values.toString(), values.get(values.size() - 2).endsWith("(" + comic.length() + " bytes)"));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(modified),
                values.get(values.size() - 1));
    }

    /** The file manager page with the given folder opened as a storage button does. */
    private static FileManagerFlexFragment openFolder(File folder, int entries) throws Exception {
        FileManagerFlexFragment page = FilesTestPage.start();
        page.fileManager.setSelection(FileHeader.fromPath(folder.getAbsolutePath(), true), page.fileManager.findLocalSource());
        waitFor(() -> page.fileAdapter.getItemCount() == entries);
        return page;
    }

    /** Long-presses the row of the named entry; returns the entry of the menu shown. */
    private static View menuEntry(FileManagerFlexFragment page, String name, int entry) {
        assertTrue(FilesTestPage.row(page, name).performLongClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(entry);
    }

    /** Taps the menu entry of the named row; returns the FileActionFragment shown. */
    private static FileActionFragment openAction(FileManagerFlexFragment page, String name, int entry, String tag) {
        menuEntry(page, name, entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileActionFragment dialog = (FileActionFragment) page.getParentFragmentManager().findFragmentByTag(tag);
        assertEquals(name, ((FileHeader) dialog.items.get(0)).filename);
        return dialog;
    }
}
