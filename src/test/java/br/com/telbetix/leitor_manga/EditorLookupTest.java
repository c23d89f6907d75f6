/*
 * Robolectric tests that drive the comic editor over a freshly built CBZ. open() writes a zip
 * holding one PNG page and a ComicInfo.xml, starts ComicEditorNewActivity with a FileHeader for
 * it, waits for the metadata to load and switches to tab 1. Each test then clicks through dialogs,
 * idling the main looper after each click so posted work and fragment transactions run, and uses
 * waitFor to poll for results that arrive later. The lookup test points the ComicVine base URL
 * setting at a local ComicVineServer fed from a JSON file, and the save test reads ComicInfo.xml
 * back out of the zip with read().
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.editor.ComicEditorTabsFragment;
import app.comic.model.FileHeader;
import app.ui.apikey.ApiKeyFragment;
import app.ui6.SearchFragment;

import com.google.android.material.textfield.TextInputLayout;

import comicinfo.ComicInfo;
import comicvine.ComicVineServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import scraper.WebScraperDialog;

/**
 * The editor's online lookup as a new user meets it (no ComicVine key yet: the key dialog asks for
 * one, then the search fills the fields), and saving next to the original, which writes the edited
 * ComicInfo.xml into the CBZ.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorLookupTest {
    /**
     * Each test gets a fresh directory, removed afterwards, so archives and JSON files never carry
     * over between tests.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open() so the save test can reopen the same archive the editor wrote to.
     */
    private File cbz;

    private ComicEditorNewActivity open() throws Exception {
        cbz = new File(folder.getRoot(), "Saga v01.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cbz))) {
            zip.putNextEntry(new ZipEntry("001.png"));
            zip.write(app.reader2.LibraryTestComics.png(40, 60, 0xff204080));
            zip.putNextEntry(new ZipEntry("ComicInfo.xml"));
            // Both Title and Series are present so the save test can check that the edited title
            // replaces the old one while the series is kept.
            zip.write("<?xml version=\"1.0\"?><ComicInfo><Title>Chapter One</Title><Series>Saga</Series></ComicInfo>".getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicEditorNewActivity.class);
        intent.putExtra("file_header", FileHeader.fromPath(cbz.getAbsolutePath(), false));
        ComicEditorNewActivity activity = Robolectric.buildActivity(ComicEditorNewActivity.class, intent).setup().get();
        // The later steps read and write comicInfo's fields, so they must not run until it is set.
        waitFor(() -> activity.comicInfo != null);
        activity.selectTab(1);
        // Runs the work the tab switch posted to the main looper before the test touches the tab's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void searchAsksForTheKeyThenFillsTheFields() throws Exception {
        File data = folder.newFile("comicvine.json");
        Files.write(data.toPath(), ("{\"api_key\":\"k1\",\"volumes\":[{\"id\":18166,\"name\":\"Saga\",\"start_year\":\"2012\","
                + "\"publisher\":{\"name\":\"Image\"},\"count_of_issues\":66}]}").getBytes(StandardCharsets.UTF_8));
        ComicVineServer server = ComicVineServer.start(data, 0);
        try {
            // Settings live on the application singleton, so this routes the editor's lookup to
            // the local server.
            KuroReaderApp.getInstance().settings.putString("comic_vine_base_url", server.baseUrl());
            // no key yet (the app object outlives a test run)
            KuroReaderApp.getInstance().settings.putString("comic_vine_api_key", null);
            ComicEditorNewActivity activity = open();
            ComicEditorTabsFragment tabs = activity.metadataFragment;
            WebScraperDialog dialog = new WebScraperDialog();
            dialog.show(tabs.getChildFragmentManager(), "web_scrapper");
            shadowOf(Looper.getMainLooper()).idle();
            // With no key stored, this first search click is expected to open the key dialog,
            // found below by its "api_key" tag.
            dialog.rootView.findViewById(R.id.scraper_search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ApiKeyFragment keyDialog = (ApiKeyFragment) tabs.getChildFragmentManager().findFragmentByTag("api_key");
            ((TextInputLayout) keyDialog.rootView.findViewById(R.id.api_key_edittext)).getEditText().setText("k1");
            keyDialog.rootView.findViewById(R.id.button_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Searches again now that a key is stored.
            dialog.rootView.findViewById(R.id.scraper_search).performClick();
            waitFor(() -> dialog.resultsView.getChildCount() > 0);
            dialog.resultsView.getChildAt(0).performClick();
            // The single volume in the JSON supplies these values: start_year "2012" is checked as
            // the int 2012, the publisher name "Image" and count_of_issues 66.
            waitFor(() -> activity.comicInfo.year == 2012);
            assertEquals("Image", activity.comicInfo.publisher);
            assertEquals(66, activity.comicInfo.count);
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void savingNextToTheOriginalWritesComicInfoIntoTheCbz() throws Exception {
        app.filemanager.backend.FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        ComicEditorNewActivity activity = open();
        EditText title = ((TextInputLayout) activity.metadataFragment.generalTab.rootView
                .findViewById(R.id.comic_main_title_watcher_view)).getEditText();
        title.setText("The Beginning");
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup targets = activity.folderPanel.findViewById(R.id.export_target_radio_group);
        // Picks the third target in the group; the test relies on it being the option that saves
        // next to the original.
        targets.getChildAt(2).performClick();
        activity.folderPanel.findViewById(R.id.confirm_save_button).performClick();
        // read() returns null while the entry is missing or the zip is unreadable; String.valueOf
        // turns that into "null", so the check fails and polling continues.
        waitFor(() -> String.valueOf(read(cbz)).contains("The Beginning"));
        ComicInfo saved = new ComicInfo(read(cbz));
        assertEquals("The Beginning", saved.title);
        assertEquals("Saga", saved.series);
        try (ZipFile zip = new ZipFile(cbz)) {
            // The page entry must survive the rewrite of ComicInfo.xml.
            assertNotNull(zip.getEntry("001.png"));
        }
    }

    @Test
    public void languageSearchSetsTheLanguage() throws Exception {
        ComicEditorNewActivity activity = open();
        ComicEditorTabsFragment tabs = activity.metadataFragment;
        tabs.rootView.findViewById(R.id.comic_editor_tabs_view_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.optionsTab.rootView.findViewById(R.id.comic_editor_tabs_button_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment sheet = (SearchFragment) tabs.optionsTab.getChildFragmentManager().findFragmentByTag("language_dialog");
        ((TextView) sheet.getView().findViewById(R.id.search_text)).setText(activity.getString(R.string.lang_pt_name));
        // The filter result arrives later; exactly one match is expected for the Portuguese name.
        waitFor(() -> sheet.adapter.getItemCount() == 1);
        RecyclerView list = sheet.getView().findViewById(R.id.search_recycler);
        // RecyclerView creates no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("pt", activity.comicInfo.languageISO);
    }

    /**
     * Returns null when the entry is absent or the file cannot be opened or read.
     */
    private static String read(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("ComicInfo.xml");
            return entry == null ? null : new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each round so
     * callbacks posted from other threads run; the final assert fails the test if the condition
     * never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
