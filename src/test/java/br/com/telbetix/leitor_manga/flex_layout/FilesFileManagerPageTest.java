package br.com.telbetix.leitor_manga.flex_layout;

import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.names;
import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

/**
 * The file manager page (FileManagerFlexFragment, page 2 of FlexMainActivity) opens a folder of
 * the local storage and shows its entries, folders first, then files by name; a tap on a comic
 * opens it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesFileManagerPageTest {

    @Test
    public void theLocalStorageFolderIsListedFoldersFirst() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "try-folder");
        new File(root, "zeta").mkdirs();
        new File(root, "Alpha").mkdirs();
        LibraryTestComics.cbz(root, "b comic.cbz", 1);
        LibraryTestComics.cbz(root, "a comic.cbz", 1);

        FileManagerFlexFragment page = FilesTestPage.start();
        // as a storage button does; the folder is read on FileListLoadThread and handed back
        page.fileManager.setSelection(FileHeader.fromPath(root.getAbsolutePath(), true), page.fileManager.findLocalSource());
        waitFor(() -> page.fileAdapter.getItemCount() == 4);

        assertEquals(List.of("Alpha", "zeta", "a comic.cbz", "b comic.cbz"), names(page));
        // the list shows them in rows: the first row is the first folder
        TextView firstRow = FilesTestPage.row(page, "Alpha").findViewById(R.id.text_filename);
        assertEquals("Alpha", firstRow.getText().toString());
    }

    @Test
    public void aTappedComicOpensInTheReader() throws Exception {
        FileManagerFlexFragment page = FilesTestPage.start();
        // the "Comics" folder of the primary storage, which the file manager's Comics button opens
        File comics = LibraryTestComics.threeComics(Environment.getExternalStorageDirectory());
        FlexMainActivity activity = (FlexMainActivity) page.activity;
        activity.viewPager.setCurrentItem(2);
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
