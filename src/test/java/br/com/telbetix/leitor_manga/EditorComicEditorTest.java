/*
 * Drives the comic metadata editor activity against a small CBZ written for each test. cbz zips
 * three PNG pages and a ComicInfo.xml. open starts the editor with a FileHeader for that path and
 * polls until comicInfo is loaded, and metadata switches to the metadata tab. Save tests go
 * through the save panel's target radio buttons and confirm button, then poll the written zip or
 * the library until the change shows. PrimaryVolumeDocuments serves document calls over the
 * primary volume, so minimal-mode saves can create, rename and delete files through a documents
 * provider. The After hook clears minimal mode that the save tests set.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.editor.ClearMetadataMenu;
import app.comic.editor.ComicEditorTabsFragment;
import app.comic.model.FileHeader;
import app.documents.DocumentFileUtils;
import app.filemanager.backend.FilesStorageBackendTest;
import app.reader2.LibraryTestComics;
import app.ui.ComicSaveRunnable;
import app.ui.ImportProgressUi;
import app.ui.reader.EditChapterDialog;
import app.ui2.ComicListAdapter6;
import app.ui5.ConfirmDialogFragment;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.views.TipCardView;
import br.com.telbetix.leitor_manga.views.widget.AdvancedActionButton;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import comicinfo.ComicInfo;
import comicinfo.PageInfo;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;


/**
 * The metadata editor on a CBZ made for the try: it opens with the fields the file's
 * ComicInfo.xml holds, clearing empties them, and saving a library comic next to the original
 * updates the library (the online lookup: EditorLookupTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorComicEditorTest {
    /**
     * A fresh folder per test; tests count its entries to prove a save wrote nothing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The app object outlives a test: the minimal mode the save tests set must not reach the next one. */
    @After
    public void leaveMinimalMode() {
        // JUnit runs this after each test, even a failed one, so the flag is cleared either way.
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", false);
    }

    private File cbz() throws IOException {
        return cbz(folder.getRoot());
    }

    private File cbz(File dir) throws IOException {
        // The name never changes, so a second call into the same folder overwrites the first.
        File file = new File(dir, "Saga v01.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < 3; i++) {
                // Entries 001.png to 003.png, each a 40×60 image whose colour shifts with i, so
                // the pages differ.
                zip.putNextEntry(new ZipEntry(String.format("%03d.png", i + 1)));
                zip.write(app.reader2.LibraryTestComics.png(40, 60, 0xff204080 + i));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("ComicInfo.xml"));
            // Title, series, number 1 and volume 1 are the values the editor must show when it
            // opens.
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
        // comicInfo is filled in later; polls up to 100 rounds of 50 ms and returns the activity
        // even if it is still null, leaving the caller's assertions to report that.
        for (int i = 0; i < 100 && activity.comicInfo == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ComicEditorTabsFragment metadata(ComicEditorNewActivity activity) {
        // Tab index 1 is the metadata tab; idling lets its fragment attach before metadataFragment
        // is read.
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
        // Typing updates comicInfo at once through the field's watcher, with no save.
        title.setText("The Beginning");
        assertEquals("The Beginning", activity.comicInfo.title);

        // Runs the clear popup's confirm action directly, without opening its menu.
        new ClearMetadataMenu(tabs, activity, title).onConfirm();
        // The emptied field hands its "" back to the title watcher.
        assertTrue(activity.comicInfo.title == null || activity.comicInfo.title.isEmpty());
        assertEquals("", title.getText().toString());
    }

    /**
     * A chip field shows the value it is bound to: binding again (as the fill and clear popups do)
     * replaces its chips, and clearing leaves none.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rebindingOrClearingAChipFieldShowsOnlyItsValue() throws Exception {
        ComicEditorNewActivity activity = open(cbz());
        ComicEditorTabsFragment tabs = metadata(activity);
        TagChipInputLayout characters = tabs.generalTab.rootView.findViewById(R.id.comic_author_watcher_view);
        // Binding twice checks that a second bind replaces the chips rather than adding to them:
        // two names give two chips, not four.
        activity.comicInfo.characters = "Alana, Marko";
        tabs.generalTab.bindFields();
        tabs.generalTab.bindFields();
        assertEquals("Alana, Marko", characters.getText());
        assertEquals(2, characters.chipGroup.getChildCount());

        // Clearing must leave both the bound text and the chip group empty.
        new ClearMetadataMenu(tabs, activity, characters).onConfirm();
        assertEquals("", characters.getText());
        assertEquals(0, characters.chipGroup.getChildCount());
    }

    /**
     * The tab bar: the editor opens on the info tab, checked; a tapped tab becomes the checked one and
     * shows its page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTappedTabIsCheckedAndShowsItsPage() throws Exception {
        ComicEditorNewActivity activity = open(cbz());
        AdvancedActionButton info = activity.findViewById(R.id.tab_info);
        AdvancedActionButton metadata = activity.findViewById(R.id.tab_metadata);
        assertTrue(info.isShown() && info.getWidth() > 0);
        // the button draws its icon and bar at the size its layout gives (AdvancedActionButton)
        assertEquals(info.getWidth(), (int) info.buttonWidth);
        // The editor opens on the info tab with its fragment shown.
        assertTrue(info.isChecked());
        assertTrue(activity.infoFragment.getView().isShown());

        // Tapping the metadata tab must check it and uncheck info.
        LibraryTestComics.tap(metadata);
        assertTrue(metadata.isChecked());
        assertFalse(info.isChecked());
        assertTrue(activity.metadataFragment.getView().isShown());
        // The info fragment is removed, not merely hidden.
        assertFalse(activity.infoFragment.isAdded());
        // its own section buttons are worded, the shown section's checked
        MaterialButton general = activity.metadataFragment.rootView.findViewById(R.id.comic_editor_tabs_view_4);
        assertTrue(general.isShown() && general.getWidth() > 0);
        assertEquals("General", general.getText().toString());
        assertTrue(general.isChecked());
    }

    /** A month or day with more digits than a number holds is stored as not set, and the editor stays open. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMonthOrDayTooLongForANumberIsStoredAsNotSet() throws Exception {
        ComicEditorNewActivity activity = open(cbz());
        ComicEditorTabsFragment tabs = metadata(activity);
        // Opens the options section of the metadata tab, which holds the two fields below.
        LibraryTestComics.tap(tabs.rootView.findViewById(R.id.comic_editor_tabs_view_3));
        for (int id : new int[]{R.id.file_list2_view, R.id.writer_field_binder_view}) {
            EditText field = ((TextInputLayout) tabs.optionsTab.getView().findViewById(id)).getEditText();
            assertTrue(field.isShown() && field.getWidth() > 0);
            // A valid value comes first, then eleven digits, more than an int holds (2147483647
            // has ten), so the stored value must drop from 7 to -1 rather than keep 7.
            field.setText("7");
            field.setText("12345678901");
        }
        assertEquals(-1, activity.comicInfo.month);
        assertEquals(-1, activity.comicInfo.day);
    }

    /** Back asks about unsaved changes: its Cancel keeps the editor open, its OK closes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theUnsavedChangesDialogLeavesOnlyOnOk() throws Exception {
        ComicEditorNewActivity activity = open(cbz());
        // Two rounds on the same activity: Cancel must leave it running, so the second back press
        // can open the dialog again for OK.
        for (String button : new String[]{"Cancel", "OK"}) {
            activity.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("unsaved_alert")).getView();
            assertEquals("Unsaved changes", ((TextView) FilesTestPage.shown(dialog.findViewById(R.id.message_text_2))).getText().toString());
            // OK is confirm_button_2 and Cancel is confirm_button; the label check makes sure the
            // right one is tapped.
            TextView tapped = FilesTestPage.shown(dialog.findViewById(button.equals("OK") ? R.id.confirm_button_2 : R.id.confirm_button));
            assertEquals(button, tapped.getText().toString());
            LibraryTestComics.tap(tapped);
            // isFinishing must be true only after OK.
            assertEquals(button.equals("OK"), activity.isFinishing());
        }
    }

    @Test
    public void savingWithoutAFileNameShowsTheFieldErrorAndWritesNothing() throws Exception {
        // Registers the primary external volume before the editor opens.
        app.filemanager.backend.FilesStorageBackendTest.addPrimaryVolume(org.robolectric.RuntimeEnvironment.getApplication());
        File file = cbz();
        // The timestamp taken before the save shows later that the file was not rewritten.
        long before = file.lastModified();
        ComicEditorNewActivity activity = open(file);
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) activity.folderPanel.findViewById(R.id.export_target_radio_group)).getChildAt(0).performClick();
        ((EditText) activity.folderPanel.findViewById(R.id.cbz_file_name)).setText("");
        // Confirms the first target with an empty file name.
        activity.folderPanel.findViewById(R.id.confirm_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout name = activity.folderPanel.findViewById(R.id.action_click_input_layout);
        assertEquals(activity.getString(R.string.cbz_filename_required), String.valueOf(name.getError()));
        // saveState null means no save started; the folder still holds only the source file, with
        // its time unchanged.
        assertEquals(null, activity.saveState);
        assertEquals(1, folder.getRoot().list().length);
        assertEquals(before, file.lastModified());
    }

    /**
     * The pages tab: a chapter added on page 2 (picked from the comic's pages) as a story is
     * listed with its type and saved into the CBZ's ComicInfo.xml.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChapterAddedInThePagesTabIsSavedWithItsPageType() throws Exception {
        FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        File file = cbz();
        ComicEditorNewActivity activity = open(file);
        activity.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must open the dialog tagged add_entry_dialog, which the next line reads.
        LibraryTestComics.tap(activity.pagesFragment.getView().findViewById(2131361908));
        EditChapterDialog dialog = (EditChapterDialog) activity.getSupportFragmentManager().findFragmentByTag("add_entry_dialog");
        View form = dialog.getView();

        // The preview opens the comic's pages in the dialog's content list.
        LibraryTestComics.tap(form.findViewById(R.id.edit_chapter_button_view_preview));
        RecyclerView pages = dialog.contentFragment.recyclerView;
        // Waits up to 50 rounds of 20 ms for the second page's row to be bound.
        for (int i = 0; i < 50 && pages.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LibraryTestComics.tap(pages.findViewHolderForAdapterPosition(1).itemView);
        // Picking position 1 fills the page field with 2: positions count from 0, page numbers
        // from 1.
        assertEquals("2", dialog.pageInputLayout.getEditText().getText().toString());
        ((TextInputLayout) form.findViewById(R.id.chapter_name_text_layout_)).getEditText().setText("The Beginning");
        Spinner type = form.findViewById(R.id.page_type_selection);
        assertTrue(type.isShown() && type.getWidth() > 0);
        // The spinner's fifth item, at index 4, must read Story before it is chosen.
        assertEquals("Story", String.valueOf(type.getAdapter().getItem(4)));
        type.setSelection(4);
        LibraryTestComics.tap(form.findViewById(R.id.edit_chapter_button));
        // Confirming closes the dialog and lists the chapter with its type.
        assertFalse(dialog.isAdded());
        RecyclerView chapters = activity.pagesFragment.getView().findViewById(R.id.page_list_recycler);
        TextView chapterType = chapters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.entry_list_detail);
        assertTrue(chapterType.isShown() && chapterType.getWidth() > 0);
        assertEquals("Story", chapterType.getText().toString());

        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) activity.folderPanel.findViewById(R.id.export_target_radio_group)).getChildAt(2).performClick();
        activity.folderPanel.findViewById(R.id.confirm_save_button).performClick();
        PageInfo saved = null;
        // Polls up to 200 rounds of 50 ms, rereading ComicInfo.xml from the zip each time; an
        // IOException while the file is being written only means trying again.
        for (int i = 0; i < 200 && saved == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            try (ZipFile zip = new ZipFile(file)) {
                for (Object page : new ComicInfo(new String(zip.getInputStream(zip.getEntry("ComicInfo.xml")).readAllBytes(), StandardCharsets.UTF_8)).getPages()) {
                    if ("The Beginning".equals(((PageInfo) page).bookmark)) {
                        saved = (PageInfo) page;
                    }
                }
            } catch (IOException busy) {
                // the file is being written
            }
        }
        // The page index is stored from 0, so page 2 is 1; the Story entry chosen at index 4 is
        // saved as type 5.
        assertEquals(1, saved.imageIndex);
        assertEquals(5, saved.type);
    }

    /**
     * A comic of the library saved "next to the original" in minimal mode, where the app reaches the
     * folder the user granted through the documents provider, with the library box ticked: the CBZ
     * holds the new title, series and number, and the library's entry shows them.
     */
    @Test
    public void savingNextToTheOriginalUpdatesTheLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // addPrimaryVolume returns the volume's folder; the comic goes into Comics under it.
        File comics = new File(FilesStorageBackendTest.addPrimaryVolume(context), "Comics");
        comics.mkdirs();
        File file = cbz(comics);
        // Sets the library folder and scans it, so the comic is in the library before it is
        // edited.
        LibraryTestComics.setLibraryFolder(context, comics);
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        LibraryTestComics.scan(library);
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", true);
        // the folder the user granted, on the device's documents provider
        Robolectric.buildContentProvider(PrimaryVolumeDocuments.class).create(DocumentFileUtils.EXTERNAL_STORAGE_AUTHORITY);
        // Persists read and write access to the tree of primary:Comics, the folder the save goes
        // through.
        context.getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri(DocumentFileUtils.EXTERNAL_STORAGE_AUTHORITY, "primary:Comics"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        ComicEditorNewActivity activity = open(file);
        View general = metadata(activity).generalTab.rootView;
        ((TextInputLayout) general.findViewById(R.id.comic_main_title_watcher_view)).getEditText().setText("The Beginning");
        ((TextInputLayout) general.findViewById(R.id.comic_title_watcher_view)).getEditText().setText("Saga Deluxe");
        ((TextInputLayout) general.findViewById(R.id.comic_number_watcher_view)).getEditText().setText("7");
        // The three fields are typed before the save panel opens, so the save carries them.
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) activity.folderPanel.findViewById(R.id.export_target_radio_group)).getChildAt(2).performClick();
        ((CheckBox) activity.folderPanel.findViewById(R.id.export_keep_original_checkbox)).setChecked(true);
        activity.folderPanel.findViewById(R.id.confirm_save_button).performClick();
        ComicBookData comic = null;
        // Polls up to 200 rounds of 50 ms, looking the comic up by path until its stored title is
        // the new one.
        for (int i = 0; i < 200 && (comic == null || !"The Beginning".equals(comic.info.title)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            comic = KuroReaderApp.getInstance().comicLibrary.findComicByPath(file.getAbsolutePath());
        }
        assertEquals("The Beginning", comic.info.title);
        assertEquals("Saga Deluxe", comic.info.series);
        assertEquals("7", comic.info.number);
        // The zip's own ComicInfo.xml must hold the same three values as the library row.
        try (ZipFile zip = new ZipFile(file)) {
            ComicInfo saved = new ComicInfo(new String(zip.getInputStream(zip.getEntry("ComicInfo.xml")).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("The Beginning", saved.title);
            assertEquals("Saga Deluxe", saved.series);
            assertEquals("7", saved.number);
        }
        // the original took the written file's place: no backup (not kept) and no temporary file left
        assertEquals(java.util.Arrays.asList("Saga v01.cbz"), java.util.Arrays.asList(comics.list()));
        // Reloading the page makes it read the updated row; its first item is the only comic.
        library.reloadContent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The Beginning", ((ComicListAdapter6) library.adapter).items.get(0).info.title);
    }

    /**
     * Saving over the original without keeping a backup, when the written file can't be moved into
     * the original's place: the error shows and the original is still there, as its .bak.
     */
    @Test
    public void aReplaceWhoseNewFileCannotTakeThePlaceOfTheOriginalKeepsTheOriginal() throws Exception {
        File file = cbz();
        ComicEditorNewActivity activity = open(file);
        TipCardView tip = activity.findViewById(R.id.delete_info);
        // null is passed for everything except a throwaway TextView, the activity's progress view
        // and the tip card that receives the error.
        ImportProgressUi progress = new ImportProgressUi(activity, null, null, null, null, 0, null, null, true, false, false,
                null, null, new TextView(activity), null, null, null, activity.findViewById(R.id.export_comic_progress), tip);
        // Runs the save on the test thread, naming a file in the temporary folder that nothing has
        // written.
        new ComicSaveRunnable(progress, true, false, new File(folder.getRoot(), "never written.cbz").getPath(),
                null, null, null, null, null, null, null, null).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The tip card's text and the .bak beside the original are both checked.
        assertEquals("Could not create backup file. The file is not writable.", tip.messageText);
        assertTrue(new File(file.getPath() + ".bak").exists());
    }

    /** In minimal mode, saving next to a comic whose folder was never granted shows the error and writes nothing. */
    @Test
    public void savingNextToTheOriginalWithoutAGrantedFolderShowsTheError() throws Exception {
        FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        File file = cbz();
        long before = file.lastModified();
        ComicEditorNewActivity activity = open(file);
        // Minimal mode is turned on after the editor opens, and no folder grant has been taken.
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", true);
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) activity.folderPanel.findViewById(R.id.export_target_radio_group)).getChildAt(2).performClick();
        activity.folderPanel.findViewById(R.id.confirm_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TipCardView tip = activity.findViewById(R.id.delete_info);
        // The assertion's message is the tip text itself, so a different error is shown on
        // failure.
        assertTrue(tip.messageText, tip.messageText.startsWith("Could not create SAF file"));
        assertEquals(1, folder.getRoot().list().length);
        assertEquals(before, file.lastModified());
    }

    /**
     * The device's external storage documents provider over the primary volume, answering what the
     * app asks: document "primary:Comics/a.cbz" is the file Comics/a.cbz of the volume. A plain
     * provider: Robolectric's ContentResolver.query calls the old query form, which
     * DocumentsProvider refuses.
     */
    public static class PrimaryVolumeDocuments extends ContentProvider {
        /**
         * Maps a document id to a file under the external storage root by dropping everything up
         * to and including the first colon: "primary:Comics/a.cbz" becomes Comics/a.cbz. An id
         * without a colon is used whole, since indexOf gives -1 and substring(0) keeps it all.
         */
        private static File file(Uri uri) {
            String documentId = DocumentsContract.getDocumentId(uri);
            return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the id and MIME type columns; a missing file gives an empty cursor, folders are
            // reported as directories and any other file as a CBZ.
            MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE});
            if (file(uri).exists()) {
                cursor.addRow(new Object[]{DocumentsContract.getDocumentId(uri), file(uri).isDirectory() ? Document.MIME_TYPE_DIR : "application/x-cbz"});
            }
            return cursor;
        }

        /** DocumentsContract.createDocument, renameDocument and deleteDocument; extra "uri" is the folder or the document. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable("uri");
            Bundle out = new Bundle();
            if ("android:createDocument".equals(method)) {
                // The child id is the folder id plus a slash and the display name; no slash is
                // added after a bare volume root: "primary:Comics" and "x.cbz" give
                // "primary:Comics/x.cbz", and "primary:" gives "primary:x.cbz".
                String folder = DocumentsContract.getDocumentId(uri);
                Uri created = DocumentsContract.buildDocumentUriUsingTree(uri, folder + (folder.endsWith(":") ? "" : "/") + extras.getString(Document.COLUMN_DISPLAY_NAME));
                try {
                    // createNewFile returns false when the file already exists, and the result Uri
                    // is then null.
                    out.putParcelable("uri", file(created).createNewFile() ? created : null);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            } else if ("android:renameDocument".equals(method)) {
                // Keeps the id up to and including its last slash and appends the new name, so the
                // document stays in its folder; with no slash, lastIndexOf gives -1 and the new
                // name replaces the whole id.
                String folder = DocumentsContract.getDocumentId(uri).substring(0, DocumentsContract.getDocumentId(uri).lastIndexOf('/') + 1);
                Uri renamed = DocumentsContract.buildDocumentUriUsingTree(uri, folder + extras.getString(Document.COLUMN_DISPLAY_NAME));
                // A failed rename throws, so the caller sees an error instead of a Uri for a file
                // that does not exist.
                if (!file(uri).renameTo(file(renamed))) {
                    throw new IllegalStateException("not renamed: " + uri);
                }
                out.putParcelable("uri", renamed);
            } else if ("android:deleteDocument".equals(method) && !file(uri).delete()) {
                throw new IllegalStateException("not deleted: " + uri);
            }
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the mapped file with the mode string turned into flags;
            // ParcelFileDescriptor.open throws FileNotFoundException when it cannot open it.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // No type is given here; a document's MIME type comes only from query's column.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Row insert, delete and update change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
