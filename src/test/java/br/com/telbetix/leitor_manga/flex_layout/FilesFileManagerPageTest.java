package br.com.telbetix.leitor_manga.flex_layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.comic.model.FileHeader;
import app.database.ComicDatabase;
import app.filemanager.backend.FilesStorageBackendTest;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file manager page (FileManagerFlexFragment, page 2 of FlexMainActivity) opens a folder of
 * the local storage as a storage button does and shows its entries: folders first, then files by
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesFileManagerPageTest {

    @Test
    public void theLocalStorageFolderIsListedFoldersFirst() throws Exception {
        File root = new File(FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication()), "try-folder");
        new File(root, "zeta").mkdirs();
        new File(root, "Alpha").mkdirs();
        write(new File(root, "b comic.cbz"));
        write(new File(root, "a comic.cbz"));

        FileManagerFlexFragment page = startFileManager();
        page.fileManager.setSelection(FileHeader.fromPath(root.getAbsolutePath(), true), page.fileManager.findLocalSource());
        // the folder is read on FileListLoadThread and handed back to the UI thread
        for (int i = 0; i < 100 && page.fileAdapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> names = new ArrayList<>();
        for (FileHeader header : page.fileAdapter.pages) {
            names.add(header.filename);
        }
        assertEquals(List.of("Alpha", "zeta", "a comic.cbz", "b comic.cbz"), names);
        // the list shows them in rows: the first row is the first folder
        page.fileList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.fileList.layout(0, 0, 1080, 1920);
        TextView firstRow = page.fileList.getChildAt(0).findViewById(R.id.text_filename);
        assertEquals("Alpha", firstRow.getText().toString());
    }

    private static FileManagerFlexFragment startFileManager() throws InterruptedException {
        KuroReaderApp.instance = null;
        ComicDatabase.instance = null;
        ((KuroReaderApp) RuntimeEnvironment.getApplication()).onCreate();
        // a returning user: the first setup is done and the storage mode chosen
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        // the pages are set up on the UI thread once the library has loaded on its own thread
        for (int i = 0; i < 100 && activity.viewPager == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
