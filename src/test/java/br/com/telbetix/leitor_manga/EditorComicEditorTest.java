package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.comic.editor.ClearMetadataMenu;
import app.comic.editor.ComicEditorTabsFragment;
import app.comic.model.FileHeader;

import com.google.android.material.textfield.TextInputLayout;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * The metadata editor on a CBZ made for the try: it opens with the fields the file's
 * ComicInfo.xml holds, and clearing empties them (the online lookup: EditorLookupTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorComicEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File cbz() throws IOException {
        File file = new File(folder.getRoot(), "Saga v01.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < 3; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%03d.png", i + 1)));
                zip.write(app.reader2.LibraryTestComics.png(40, 60, 0xff204080 + i));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("ComicInfo.xml"));
            zip.write(("<?xml version=\"1.0\"?><ComicInfo><Title>Chapter One</Title><Series>Saga</Series>"
                    + "<Number>1</Number><Volume>1</Volume></ComicInfo>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private ComicEditorNewActivity open(File file) throws InterruptedException {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ComicEditorNewActivity.class);
        intent.putExtra("file_header", FileHeader.fromPath(file.getAbsolutePath(), false));
        ComicEditorNewActivity activity = Robolectric.buildActivity(ComicEditorNewActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.comicInfo == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ComicEditorTabsFragment metadata(ComicEditorNewActivity activity) {
        activity.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.metadataFragment;
    }

    @Test
    public void opensWithTheFileMetadataAndClears() throws Exception {
        ComicEditorNewActivity activity = open(cbz());
        assertNotNull(activity.comicInfo);
        assertEquals("Chapter One", activity.comicInfo.title);
        assertEquals("Saga", activity.comicInfo.series);

        ComicEditorTabsFragment tabs = metadata(activity);
        // The field is a TextInputLayout around its EditText (fragment_editor_general_info).
        EditText title = ((TextInputLayout) tabs.generalTab.rootView.findViewById(R.id.comic_main_title_watcher_view)).getEditText();
        assertEquals("Chapter One", title.getText().toString());
        title.setText("The Beginning");
        assertEquals("The Beginning", activity.comicInfo.title);

        new ClearMetadataMenu(tabs, activity, title).onConfirm();
        // The emptied field hands its "" back to the title watcher.
        assertTrue(activity.comicInfo.title == null || activity.comicInfo.title.isEmpty());
        assertEquals("", title.getText().toString());
    }

    @Test
    public void savingWithoutAFileNameShowsTheFieldErrorAndWritesNothing() throws Exception {
        app.filemanager.backend.FilesStorageBackendTest.addPrimaryVolume(org.robolectric.RuntimeEnvironment.getApplication());
        File file = cbz();
        long before = file.lastModified();
        ComicEditorNewActivity activity = open(file);
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) activity.folderPanel.findViewById(R.id.export_target_radio_group)).getChildAt(0).performClick();
        ((EditText) activity.folderPanel.findViewById(R.id.cbz_file_name)).setText("");
        activity.folderPanel.findViewById(R.id.confirm_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout name = activity.folderPanel.findViewById(R.id.action_click_input_layout);
        assertEquals(activity.getString(R.string.cbz_filename_required), String.valueOf(name.getError()));
        assertEquals(null, activity.saveState);
        assertEquals(1, folder.getRoot().list().length);
        assertEquals(before, file.lastModified());
    }
}
