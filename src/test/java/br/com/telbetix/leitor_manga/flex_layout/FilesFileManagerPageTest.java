package br.com.telbetix.leitor_manga.flex_layout;

import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.names;
import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.shown;
import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.comic.model.FileHeader;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The file manager page (FileManagerFlexFragment, page 2 of FlexMainActivity) opens a folder of
 * the local storage and shows its entries, folders first, then files by name, after each load; a
 * tap on a comic opens it in the reader; the view options' grid and list lay the rows out as named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FilesFileManagerPageTest {

    @Test
    public void theLocalStorageFolderIsListedFoldersFirst() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "try-folder");
        File inner = new File(root, "Alpha/Inner");
        inner.mkdirs();
        LibraryTestComics.cbz(inner, "deep comic.cbz", 1);
        new File(root, "zeta").mkdirs();
        LibraryTestComics.cbz(root, "b comic.cbz", 1);
        LibraryTestComics.cbz(root, "a comic.cbz", 1);

        FileManagerFlexFragment page = FilesTestPage.shownPage();
        // as a storage button does; the folder is read on FileListLoadThread and handed back
        page.fileManager.setSelection(FileHeader.fromPath(root.getAbsolutePath(), true), page.fileManager.findLocalSource());
        waitFor(() -> page.fileAdapter.getItemCount() == 4);

        assertEquals(List.of("Alpha", "zeta", "a comic.cbz", "b comic.cbz"), names(page));
        // the list shows them in rows once loaded: the first row is the first folder
        shown(page.fileList);
        TextView firstRow = shown(FilesTestPage.row(page, "Alpha").findViewById(R.id.text_filename));
        assertEquals("Alpha", firstRow.getText().toString());
        // the sort button names the order, the footer counts the folders and files
        assertEquals("Name", shown(page.sortButton.getTextView()).getText().toString());
        assertEquals("2 folders, 2 files", shown((TextView) page.getView().findViewById(R.id.pattern_desc)).getText().toString());

        // each level down is listed in its turn
        FilesTestPage.row(page, "Alpha").performClick();
        waitFor(() -> names(page).equals(List.of("Inner")));
        FilesTestPage.row(page, "Inner").performClick();
        waitFor(() -> names(page).equals(List.of("deep comic.cbz")));
        assertEquals("deep comic.cbz", ((TextView) FilesTestPage.row(page, "deep comic.cbz").findViewById(R.id.text_filename)).getText().toString());
        assertEquals("1 file", ((TextView) page.getView().findViewById(R.id.pattern_desc)).getText().toString());
    }

    @Test
    public void theViewOptionsGridAndListShowAsNamed() throws Exception {
        FileManagerFlexFragment page = FilesTestPage.shownPage();
        File comics = LibraryTestComics.threeComics(Environment.getExternalStorageDirectory());
        page.fileManager.setSelection(FileHeader.fromPath(comics.getAbsolutePath(), true), page.fileManager.findLocalSource());
        waitFor(() -> page.fileAdapter.getItemCount() == 3);

        shown(page.getView().findViewById(R.id.action_metadata_loader)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the popup's Grid lays the comics out side by side, as the page's own grid toggle does
        shown(options.findViewById(R.id.gridMode)).performClick();
        waitFor(() -> page.fileAdapter.isGrid && page.fileList.getChildCount() == 3);
        assertEquals(2, ((GridLayoutManager) page.fileList.getLayoutManager()).getSpanCount());
        assertEquals(page.fileList.getChildAt(0).getTop(), page.fileList.getChildAt(1).getTop());
        // its List gives one column, one comic under the other
        shown(options.findViewById(R.id.listMode)).performClick();
        waitFor(() -> !page.fileAdapter.isGrid && page.fileList.getChildCount() == 3);
        assertEquals(1, ((GridLayoutManager) page.fileList.getLayoutManager()).getSpanCount());
        assertTrue(page.fileList.getChildAt(1).getTop() > page.fileList.getChildAt(0).getTop());
        // the page's grid toggle, named Grid, gives the popup's Grid; its List toggle the list
        View gridToggle = shown(page.getView().findViewById(R.id.toggle_translucency_view));
        assertEquals("Grid", gridToggle.getContentDescription());
        gridToggle.performClick();
        waitFor(() -> page.fileAdapter.isGrid);
        assertEquals(2, ((GridLayoutManager) page.fileList.getLayoutManager()).getSpanCount());
        View listToggle = shown(page.getView().findViewById(R.id.toggle_ruby_view));
        assertEquals("List", listToggle.getContentDescription());
        listToggle.performClick();
        waitFor(() -> !page.fileAdapter.isGrid);
        assertEquals(1, ((GridLayoutManager) page.fileList.getLayoutManager()).getSpanCount());
        // a sort order picked there names itself on the sort button
        shown(options.findViewById(R.id.sizeSort)).performClick();
        assertEquals("Size", page.sortButton.getTextView().getText().toString());
    }

    @Test
    public void aTappedComicOpensInTheReader() throws Exception {
        FileManagerFlexFragment page = FilesTestPage.shownPage();
        // the "Comics" folder of the primary storage, which the file manager's Comics button opens
        File comics = LibraryTestComics.threeComics(Environment.getExternalStorageDirectory());
        FlexMainActivity activity = (FlexMainActivity) page.activity;
        waitFor(() -> page.getNavButtonContainer().findViewById(R.id.locationCamera_button) != null);
        page.getNavButtonContainer().findViewById(R.id.locationCamera_button).performClick();
        waitFor(() -> page.fileAdapter.getItemCount() == 3);
        assertEquals(List.of("Moon Knight v01.cbz", "Moon Knight v02.cbz", "Sandman v01.cbz"), names(page));

        FilesTestPage.row(page, "Moon Knight v02.cbz").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(comics, "Moon Knight v02.cbz").getAbsolutePath(),
                ((FileHeader) intent.getParcelableExtra("file_header")).path);
        // the reader started with that intent opens the comic at its first page
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        waitFor(() -> reader.readerFragment != null && reader.readerFragment.pageSource != null
                && reader.readerFragment.currentPage == 1);
        assertEquals(4, reader.readerFragment.pageSource.getPageCount());
        assertEquals(1, reader.readerFragment.currentPage);
    }
}
