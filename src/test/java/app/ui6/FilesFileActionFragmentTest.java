package app.ui6;

import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.names;
import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.shown;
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
import org.robolectric.annotation.Config;

/**
 * The file manager's file actions as a user reaches them: a long press on a row opens
 * FileItemPopupMenu; its delete and rename entries open FileActionFragment, whose confirm runs
 * FileOperationThread on the current storage; the disk and the list follow. Its info entry shows
 * the file's name, size and date. (The app offers no copy action and no move code: the move title
 * of FileActionFragment runs the delete; rename is its move within a folder.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilesFileActionFragmentTest {

    @Test
    public void deleteAndRenameFromTheRowMenu() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "try-actions");
        new File(root, "Alpha/Inner").mkdirs();
        LibraryTestComics.cbz(new File(root, "Alpha/Inner"), "deep comic.cbz", 1);
        LibraryTestComics.cbz(root, "a comic.cbz", 1);
        LibraryTestComics.cbz(root, "b comic.cbz", 1);
        FileManagerFlexFragment page = openFolder(root, 3);

        // delete "a comic.cbz": the dialog asks in words, naming the file
        FileActionFragment dialog = openAction(page, "a comic.cbz", R.id.delete, "Delete", "batch_delete");
        assertEquals("Delete this file?", shown((TextView) dialog.getView().findViewById(R.id.header_title)).getText().toString());
        assertEquals("a comic.cbz", shown((TextView) dialog.getView().findViewById(R.id.filename)).getText().toString());
        TextView delete = shown(dialog.getView().findViewById(R.id.ok));
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        waitFor(() -> names(page).size() == 2 && !dialog.isAdded());
        assertFalse(dialog.isAdded());
        assertFalse(new File(root, "a comic.cbz").exists());
        assertEquals(List.of("Alpha", "b comic.cbz"), names(page));
        // and the shown list and the footer follow
        waitFor(() -> page.fileList.getChildCount() == 2);
        assertEquals(2, page.fileList.getChildCount());
        TextView footer = shown(page.getView().findViewById(R.id.pattern_desc));
        assertEquals("1 folder, 1 file", footer.getText().toString());

        // rename "b comic.cbz" to "c comic.cbz"
        FileActionFragment rename = openAction(page, "b comic.cbz", R.id.rename, "Rename", "batch_rename");
        assertEquals("b comic.cbz", rename.inputLayout.getEditText().getText().toString());
        rename.inputLayout.getEditText().setText("c comic.cbz");
        shown(rename.getView().findViewById(R.id.ok)).performClick();
        waitFor(() -> names(page).contains("c comic.cbz") && !rename.isAdded());
        assertFalse(rename.isAdded());
        assertFalse(new File(root, "b comic.cbz").exists());
        assertTrue(new File(root, "c comic.cbz").isFile());
        assertEquals(List.of("Alpha", "c comic.cbz"), names(page));

        // delete the folder "Alpha" with what it holds: its row goes and the footer counts the file left
        FileActionFragment deleteFolder = openAction(page, "Alpha", R.id.delete, "Delete", "batch_delete");
        shown(deleteFolder.getView().findViewById(R.id.ok)).performClick();
        waitFor(() -> page.fileList.getChildCount() == 1 && !deleteFolder.isAdded());
        assertFalse(new File(root, "Alpha").exists());
        assertEquals(List.of("c comic.cbz"), names(page));
        assertEquals("1 file", shown(footer).getText().toString());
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
        menuEntry(page, "Saga v01.cbz", R.id.download, "File info").performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("dialog_file_info") != null);
        FileInfoFragment.InfoDialogFragment info = (FileInfoFragment.InfoDialogFragment)
                page.getChildFragmentManager().findFragmentByTag("dialog_file_info");
        // it is not the pro dialog's tag, which the pro gate looks for
        assertNull(page.getChildFragmentManager().findFragmentByTag("dialog_pro"));
        ViewGroup rows = info.getView().findViewById(R.id.controlsReader);
        waitFor(() -> rows.getChildCount() >= 3);

        assertEquals("Saga v01.cbz", shown((TextView) info.getView().findViewById(R.id.comic_list_date)).getText().toString());
        // each row says what it holds
        List<String> labels = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(shown((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText().toString());
            values.add(shown((TextView) rows.getChildAt(i).findViewById(R.id.value)).getText().toString());
        }
        assertEquals(List.of("Location", "Pages", "Size", "Date"), labels);
        assertEquals(comic.getAbsolutePath(), values.get(0));
        assertEquals("2", values.get(1));
        assertTrue(values.toString(), values.get(values.size() - 2).endsWith("(" + comic.length() + " bytes)"));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(modified),
                values.get(values.size() - 1));
        // its button reads the comic
        assertEquals("Read", shown((TextView) info.getView().findViewById(R.id.deferred_task_button)).getText().toString());
    }

    /** The file manager page with the given folder opened as a storage button does. */
    private static FileManagerFlexFragment openFolder(File folder, int entries) throws Exception {
        FileManagerFlexFragment page = FilesTestPage.shownPage();
        page.fileManager.setSelection(FileHeader.fromPath(folder.getAbsolutePath(), true), page.fileManager.findLocalSource());
        waitFor(() -> page.fileAdapter.getItemCount() == entries);
        return page;
    }

    /** Long-presses the row of the named entry; returns the entry of the menu shown, checking its words. */
    private static View menuEntry(FileManagerFlexFragment page, String name, int entry, String label) throws InterruptedException {
        assertTrue(FilesTestPage.row(page, name).performLongClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        TextView item = shown(menu.getContentView().findViewById(entry));
        assertEquals(label, item.getText().toString());
        return item;
    }

    /** Taps the menu entry of the named row; returns the FileActionFragment shown. */
    private static FileActionFragment openAction(FileManagerFlexFragment page, String name, int entry, String label, String tag) throws InterruptedException {
        menuEntry(page, name, entry, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileActionFragment dialog = (FileActionFragment) page.getParentFragmentManager().findFragmentByTag(tag);
        assertEquals(name, ((FileHeader) dialog.items.get(0)).filename);
        return dialog;
    }
}
