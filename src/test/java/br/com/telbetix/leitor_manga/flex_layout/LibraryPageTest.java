/*
 * Robolectric tests that drive the library page through its views, popups and dialogs against a
 * library built fresh for every test. scanThreeComics writes three comics into a temporary folder
 * and scans them. Each test then switches the view type, taps entries or opens dialogs, and checks
 * the adapter contents, the database rows or the intent that was started. Work posted to the main
 * looper runs only when a test pumps it: idle() drains the tasks due now, and waitFor() alternates
 * short real sleeps with looper advances until a condition holds, which covers work finished off
 * the main thread. The private helpers at the end open the series and folder views, the item
 * popups and the collection dialog, and look comics up by file name in the app's comic list.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.bookmark.ParcelRecord;
import app.comic.CoverEntry;
import app.model.Series;
import app.reader.menu.ComicAdapter;
import app.reader2.LibraryTestComics;
import app.ui2.ComicActionPopup;
import app.ui2.ComicListAdapter2;
import app.ui2.ComicListAdapter6;
import app.ui2.ItemPopupMenu;
import app.ui6.ComicBookListFragment;
import app.ui6.ComicPreviewDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.DeleteComicsDialog;
import app.ui6.LibraryCollectionsTest;
import app.ui6.RadioChoiceDialog;
import broadcast.BroadcastQueue;
import recycler.ItemViewHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.IconButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The library page (LibraryFlexFragment, page 1 of FlexMainActivity) after a scan of three comics
 * (two volumes of one series, one other): the book list, the series grouping, search, sort, the
 * comic detail, deleting a comic, choosing one of its pages as its cover, and the other entries of
 * the list item's long-press popup (favourite, share, collection, select) and of the series card's
 * (favourite, reading status).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPageTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each test scans its
     * own copy of the comics and a deletion or an added subfolder never carries over to the next
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The page under test. Tests that start the library again replace it, so helpers always read
     * this field rather than keeping their own reference.
     */
    private LibraryFlexFragment library;
    /**
     * The folder that holds the three comic files; tests compare file sizes and existence against
     * it and add a subfolder to it.
     */
    private File dir;

    /**
     * Runs before every test, after the rule has created its folder, so the comics can be written
     * there before the scan.
     */
    @Before
    public void scanThreeComics() throws Exception {
        dir = LibraryTestComics.threeComics(tmp.getRoot());
        library = LibraryTestComics.scannedLibrary(dir);
    }

    @Test
    public void theBookListShowsTheThreeComics() {
        // A freshly scanned library opens in the plain book list, whose adapter is a
        // ComicListAdapter6; the cast fails if the default view is different.
        ComicListAdapter6 adapter = (ComicListAdapter6) library.adapter;
        assertEquals(3, adapter.getItemCount());
        // File names are collected into a list and checked with contains, so the test does not
        // depend on the sort order.
        ArrayList<String> names = new ArrayList<>();
        for (ComicBookData comic : adapter.items) {
            names.add(comic.FILENAME);
        }
        assertTrue(names.contains("Moon Knight v01.cbz"));
        assertTrue(names.contains("Moon Knight v02.cbz"));
        assertTrue(names.contains("Sandman v01.cbz"));
    }

    @Test
    public void theSeriesViewGroupsTheTwoVolumes() {
        // the "series" navigation button (view type 4 → content mode 3)
        library.viewType = 4;
        // reloadContent rebuilds the list for the new view type, and idle runs the posted work, so
        // library.adapter already holds the series adapter when it is cast below.
        library.reloadContent();
        idle();
        ComicListAdapter2 adapter = (ComicListAdapter2) library.adapter;
        assertEquals(2, adapter.getItemCount());
        int volumes = 0;
        // Keeps the largest volume count over all series entries. With two entries, Moon Knight
        // should hold 2 volumes and Sandman 1, so the maximum is 2.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            volumes = Math.max(volumes, adapter.getComicsForEntry(adapter.displayedItems.get(i)).size());
        }
        assertEquals(2, volumes);
    }

    /**
     * "Single files as unknown" with every comic's ComicInfo naming its series: the lone Sandman
     * is listed under the Unknown entry, not dropped from the series view.
     */
    @Test
    public void withSingleFilesAsUnknownALoneVolumeIsListedUnderUnknown() {
        // Writes the ComicInfo XML and the series column straight into the comic table, so every
        // comic names its series without a rescan.
        SQLiteDatabase db = (SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable;
        String[][] series = {{"Moon Knight v01.cbz", "Moon Knight"}, {"Moon Knight v02.cbz", "Moon Knight"}, {"Sandman v01.cbz", "Sandman"}};
        for (String[] comic : series) {
            db.execSQL("UPDATE comic SET cf_xml=?, cf_serie=? WHERE filename=?",
                    new Object[]{"<ComicInfo><Series>" + comic[1] + "</Series></ComicInfo>", comic[1], comic[0]});
        }
        KuroReaderApp.getInstance().settings.setBoolean("single_files_as_unknown", true);
        // A new library page is started so that it reads the updated rows and the setting; the
        // field now points at it.
        library = LibraryTestComics.startLibrary();
        ComicListAdapter2 adapter = seriesView();
        assertEquals(2, adapter.getItemCount());
        // The Unknown entry is expected first and the Moon Knight series second, as the final
        // assertion checks.
        Series unknown = adapter.displayedItems.get(0);
        assertEquals("Unknown", unknown.name);
        ArrayList<ComicBookData> lone = adapter.getComicsForEntry(unknown);
        assertEquals(1, lone.size());
        assertEquals("Sandman v01.cbz", lone.get(0).FILENAME);
        assertEquals(2, adapter.getComicsForEntry(adapter.displayedItems.get(1)).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void typingASearchNarrowsTheListOrShowsTheNoMatchTextAndAnEmptyOneShowsItAll() throws Exception {
        // The w360dp-h640dp qualifier gives the layout a real size, so the isShown and width
        // checks confirm the field is actually laid out on screen.
        EditText search = library.searchInput;
        assertTrue(search.isShown() && search.getWidth() > 0);
        View noMatch = library.rootView.findViewById(R.id.noBooksLayout);
        search.setText("sandman");
        // Filtering may finish only after posted or background work, so waitFor polls the adapter
        // count instead of relying on one idle.
        waitFor(() -> library.adapter.getItemCount() == 1);
        assertEquals("Sandman v01.cbz", ((ComicListAdapter6) library.adapter).items.get(0).FILENAME);
        assertFalse(noMatch.isShown());

        search.setText("watchmen");
        waitFor(() -> library.adapter.getItemCount() == 0);
        // Advances the main looper a further 100 ms so the no-match layout can become shown before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(noMatch.isShown() && noMatch.getWidth() > 0);
        assertEquals(library.getString(R.string.lay_search_empty), ((TextView) noMatch).getText().toString());

        // Clearing the text must bring back all three comics and hide the no-match text again.
        search.setText("");
        waitFor(() -> library.adapter.getItemCount() == 3);
        assertFalse(noMatch.isShown());
    }

    /** When the screen is made anew, the old library page stops taking the library's broadcasts: only the new one does. */
    @Test
    public void aLibraryPageMadeAnewLeavesOneTakerOfTheLibraryBroadcasts() {
        String action = "br.com.telbetix.leitor_manga.ACTION_LIBRARY";
        BroadcastQueue queue = BroadcastQueue.getInstance(library.activity);
        // Counts the takers registered for the library action before recreation. The count must be
        // the same afterwards, so the old page's registration has to go when the new page adds its
        // own.
        int takers = queue.actions.get(action).size();
        library.activity.recreate();
        // Lets the recreation finish on the main looper before the takers are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(takers, queue.actions.get(action).size());
    }

    @Test
    public void reverseSortReversesTheOrder() {
        // Copied because reloadContent may refill the adapter's list, which would leave nothing to
        // compare against.
        ArrayList<ComicBookData> before = new ArrayList<>(((ComicListAdapter6) library.adapter).items);
        KuroReaderApp.getInstance().settings.setBoolean("main_book_list_reverse_sorting", true);
        library.reloadContent();
        idle();
        ArrayList<ComicBookData> after = ((ComicListAdapter6) library.adapter).items;
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            // Position i of the original order must be position size-1-i of the new one. With
            // three comics, 0 pairs with 2 and 1 pairs with itself.
            assertEquals(before.get(i).id, after.get(after.size() - 1 - i).id);
        }
    }

    /** With reverse sorting on, the favourites filter (toolbar ribbon button) lists them in the same reversed order. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFavouritesFilterKeepsTheReversedOrder() {
        // Marks all three comics favourite, so the filtered list has the same members as the full
        // list and only the order can differ.
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            comic.favorite = true;
            KuroReaderApp.getInstance().updateComic(comic);
        }
        KuroReaderApp.getInstance().settings.setBoolean("main_book_list_reverse_sorting", true);
        library.reloadContent();
        idle();
        // Copied before the filter tap, for the same reason as in the reverse-sort test.
        ArrayList<ComicBookData> all = new ArrayList<>(((ComicListAdapter6) library.adapter).items);
        LibraryTestComics.tap(library.rootView.findViewById(R.id.library_ui_filter_btn));
        // After the filter button the page is expected to be in selectionMode 1; this fails if the
        // tap did not register.
        assertEquals(1, library.selectionMode);
        ArrayList<ComicBookData> favourites = ((ComicListAdapter6) library.adapter).items;
        assertEquals(all.size(), favourites.size());
        // The same id must be at the same index, so the favourites list keeps the reversed order
        // and does not sort again.
        for (int i = 0; i < all.size(); i++) {
            assertEquals(all.get(i).id, favourites.get(i).id);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachSortingOrderEntryOrdersTheListAsItsLabelSays() throws Exception {
        // added: Sandman, then v02, then v01; file dates: v01 newest, then Sandman, then v02
        SQLiteDatabase db = (SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable;
        // Each row holds a file name, an add_date and a file_date. Add dates 100 < 200 < 300 give
        // oldest-first Sandman, v02, v01. File dates 3000 > 2000 > 1000 give newest-first v01,
        // Sandman, v02. Both match the expected lists below.
        String[][] dates = {{"Sandman v01.cbz", "100", "2000"}, {"Moon Knight v02.cbz", "200", "1000"}, {"Moon Knight v01.cbz", "300", "3000"}};
        for (String[] comic : dates) {
            db.execSQL("UPDATE comic SET add_date=?, file_date=? WHERE filename=?", new Object[]{comic[1], comic[2], comic[0]});
        }
        // Each row is an entry label followed by the three file names in the order the list must
        // show them for that entry.
        String[][] listed = {
                {"Date added, oldest first", "Sandman v01.cbz", "Moon Knight v02.cbz", "Moon Knight v01.cbz"},
                {"File date, newest first", "Moon Knight v01.cbz", "Sandman v01.cbz", "Moon Knight v02.cbz"},
                {"Name", "Moon Knight v01.cbz", "Moon Knight v02.cbz", "Sandman v01.cbz"}};
        for (String[] entry : listed) {
            // Settings › Library › Sorting order, the entry so labelled
            SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
            // The fourth child of the settings navigation list is taken as the Library page entry,
            // so this depends on the order in that layout.
            View libraryPage = ((ViewGroup) settings.findViewById(R.id.settings_navigation_linear_layout)).getChildAt(3);
            assertTrue(libraryPage.isShown() && libraryPage.getWidth() > 0);
            libraryPage.performClick();
            idle();
            ListPreference order = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                    .findFragmentById(R.id.settings_navigation_fragment_container)).findPreference("sorting_order");
            // Finds the entry by its label, so the value stored below comes from the preference's
            // own entryValues at the same index.
            int index = Arrays.asList(order.getEntries()).indexOf(entry[0]);
            // what picking it does; the change asks for the restart that closing the settings
            // makes (BackPressHandler), and the restarted app lists the comics in that order
            order.setValue(String.valueOf(order.getEntryValues()[index]));
            idle();
            // A summary equal to the label confirms that the preference accepted the value.
            assertEquals(entry[0], String.valueOf(order.getSummary()));
            assertTrue(settings.loaded);
            // A new library page is started for each entry so that it reads the newly stored
            // order.
            RecyclerView list = LibraryTestComics.startLibrary().recyclerView;
            assertTrue(list.isShown() && list.getWidth() > 0);
            ArrayList<ComicBookData> shown = ((ComicListAdapter6) list.getAdapter()).items;
            for (int i = 0; i < 3; i++) {
                // The label is passed as the assertion message, so a failure names the entry whose
                // order was wrong.
                assertEquals(entry[0], entry[i + 1], shown.get(i).FILENAME);
            }
        }
    }

    @Test
    public void theDetailShowsTitlePagesAndSize() {
        ComicBookData comic = find("Moon Knight v02.cbz");
        // commitNow attaches the detail synchronously, under the tag that the library itself uses
        // for the detail.
        library.activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ComicDetailFragment.newReaderInstance(comic), "ComicInfoFragment")
                .commitNow();
        idle();
        View root = library.activity.getSupportFragmentManager().findFragmentByTag("ComicInfoFragment").getView();
        // Gathers the text of every visible TextView, so the checks do not depend on which view
        // shows which value.
        String texts = texts(root);
        assertTrue(texts, texts.contains("Moon Knight"));
        assertTrue(texts, texts.contains("/4"));
        // The expected size is formatted by the app's own formatter from the real file length, so
        // the check follows the test file's actual size.
        assertTrue(texts, texts.contains(Utils.formatByteCount(new File(dir, "Moon Knight v02.cbz").length())));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDetailRestoredFromItsSavedStateShowsTheSameComic() {
        // as when the system recreates the screen: the detail comes back from its saved state
        ComicBookData comic = find("Moon Knight v02.cbz");
        FragmentManager fm = library.activity.getSupportFragmentManager();
        ComicDetailFragment shown = ComicDetailFragment.newReaderInstance(comic);
        fm.beginTransaction().replace(android.R.id.content, shown, "ComicInfoFragment").commitNow();
        idle();
        // Captures the shown detail's state. The new instance receives it before it is added, so
        // it starts as a restore and not as a fresh detail.
        Fragment.SavedState state = fm.saveFragmentInstanceState(shown);
        ComicDetailFragment restored = ComicDetailFragment.newReaderInstance(comic);
        restored.setInitialSavedState(state);
        fm.beginTransaction().replace(android.R.id.content, restored, "ComicInfoFragment").commitNow();
        idle();
        // The restored detail must hold the same comic, checked by id, not merely some comic.
        assertEquals(comic.id, restored.comicData.id);
        String texts = texts(restored.getView());
        assertTrue(texts, texts.contains("Moon Knight"));
        assertTrue(texts, texts.contains("/4"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theItemPopupsEntriesAndTheViewTabsSayWhatTheyOpenAndTheDetailCoversTheLibrary() {
        ComicActionPopup popup = popup(find("Sandman v01.cbz"));
        int[] entries = {R.id.btnManageCollection, R.id.btnChangeCover, R.id.btnCreatePro, R.id.btnShareComic, R.id.btnSearchComic};
        String[] words = {"Add to collection", "Choose cover", "Pro version", "Share", "Select"};
        for (int i = 0; i < entries.length; i++) {
            // Each entry id is paired by index with the label it must show.
            assertEquals(words[i], ((TextView) FilesTestPage.shown(popup.popupView.findViewById(entries[i]))).getText().toString());
        }
        // Info puts the detail over the library page: opaque, so only its own texts show
        LibraryTestComics.tap(popup.infoButton);
        // The detail is opened through the popup's Info button, so it is found under its tag once
        // the tap has been processed.
        View detail = FilesTestPage.shown(library.activity.getSupportFragmentManager().findFragmentByTag("ComicInfoFragment").getView());
        // An opaque background means the library page beneath cannot show through the detail.
        assertEquals(PixelFormat.OPAQUE, detail.getBackground().getOpacity());
        assertEquals("Edit tags", FilesTestPage.shown(detail.findViewById(R.id.reviewBtn)).getContentDescription());
        // Removes the detail before the side-panel checks, so the library page is on top again.
        library.activity.getSupportFragmentManager().popBackStackImmediate();

        // each view tab of the side panel is named as the page it opens is titled
        int[] tabs = {R.id.nav_menu_tab_for_read, R.id.nav_menu_tab_categories, R.id.nav_menu_tab_publishers_menu, R.id.nav_menu_tab_favorites};
        // The titles are paired by index with the tab ids above.
        String[] titles = {"Authors", "Years", "Series", "Folders"};
        for (int i = 0; i < tabs.length; i++) {
            // The side panel is reopened on each pass before its tab is looked up and tapped.
            LibraryTestComics.tap(library.rootView.findViewById(R.id.menu_btn));
            IconButton tab = library.getContentContainer().findViewById(tabs[i]);
            assertEquals(titles[i], FilesTestPage.shown(tab.label).getText().toString());
            LibraryTestComics.tap(tab);
            // After the tap, the count_items text must hold the title of the page that was opened.
            assertEquals(titles[i], ((TextView) library.rootView.findViewById(R.id.count_items)).getText().toString());
        }
    }

    @Test
    public void deletingAComicRemovesItFromTheListAndTheDatabase() throws Exception {
        ComicBookData comic = find("Sandman v01.cbz");
        // The dialog takes a list of comics; a one-element list deletes only Sandman.
        ArrayList<ComicBookData> selection = new ArrayList<>();
        selection.add(comic);
        ComicSelectionFragment dialog = ComicSelectionFragment.newInstance(selection);
        dialog.show(library.activity.getSupportFragmentManager(), "batch_delete");
        idle();
        dialog.getView().findViewById(R.id.confirm).performClick();
        // The deletion completes off the main thread. This polls up to 100 times, 50 ms apart,
        // pumping the looper in between, for about five seconds in all, until the comic is gone
        // from the database.
        for (int i = 0; i < 100 && KuroReaderApp.getInstance().comicLibrary.getComic(comic.id) != null; i++) {
            Thread.sleep(50);
            idle();
        }
        // One more drain, so any UI update posted after the delete has run before the checks.
        idle();
        assertNull(KuroReaderApp.getInstance().comicLibrary.getComic(comic.id));
        assertFalse(KuroReaderApp.getInstance().getComicsCopy().contains(comic));
        library.reloadContent();
        idle();
        // After a reload, two of the three comics remain listed.
        assertEquals(2, library.adapter.getItemCount());
        // The file is still on disk, so this delete removes the comic from the library only.
        assertTrue(new File(dir, "Sandman v01.cbz").exists());
    }

    @Test
    public void choosingAPageAsCoverChangesTheComicsCover() throws Exception {
        ComicBookData comic = find("Moon Knight v02.cbz");
        // the screens are refreshed on the UI thread: the library list is told there
        Thread[] listToldOn = new Thread[1];
        // Records which thread delivers the item change, so the test can require it to be the main
        // thread.
        library.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                listToldOn[0] = Thread.currentThread();
            }
        });
        // the library list's long-press popup: "change cover" opens the cover chooser
        ComicActionPopup popup = new ComicActionPopup((ComicListAdapter6) library.adapter, library.recyclerView, comic);
        popup.show();
        idle();
        popup.changeCoverButton.performClick();
        idle();
        ComicPreviewDialog chooser = (ComicPreviewDialog) library.activity.getSupportFragmentManager().findFragmentByTag("cover_selector");
        // from the comic's own pages: the fourth is tapped, shown, and set as cover
        chooser.rootView.findViewById(R.id.comic_preview_button_3).performClick();
        waitFor(() -> chooser.pageLoader != null);
        RecyclerView pages = chooser.rootView.findViewById(R.id.deferred_task_zoom_recycler);
        // Pages are tagged by zero-based index, so tag 3 is the fourth page.
        pages.findViewWithTag(3).performClick();
        ImageView page = chooser.rootView.findViewById(R.id.comic_preview_pinch_image);
        waitFor(() -> page.getDrawable() != null);
        // the screen draws it
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor(() -> chooser.zoomController.viewBottom > 0);
        // Confirms the shown page as the comic's cover.
        chooser.rootView.findViewById(R.id.comic_preview_btn_delete).performClick();
        File coverFile = Utils.getCoverFile(comic.getFile().getAbsolutePath());
        // Waits both for the list to be told of the change and for the chooser to close, so none
        // of the checks below races the save.
        waitFor(() -> listToldOn[0] != null && library.activity.getSupportFragmentManager().findFragmentByTag("cover_selector") == null);

        assertEquals(coverFile.getAbsolutePath(), KuroReaderApp.getInstance().comicLibrary.getComic(comic.id).cover);
        Bitmap cover = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
        // the fourth page's colour (red 120), not the first's (red 0)
        assertEquals(120, Color.red(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2)), 8);
        // The item change must have reached the list on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), listToldOn[0]);
    }

    @Test
    public void theItemPopupsFavouriteButtonMarksTheComicFavourite() {
        ComicBookData comic = find("Sandman v01.cbz");
        popup(comic).favoriteButton.performClick();
        idle();
        // Read back from the database, not from the in-memory comic, so the flag must have been
        // stored.
        assertTrue(KuroReaderApp.getInstance().comicLibrary.getComic(comic.id).favorite);
    }

    @Test
    public void theItemPopupsShareButtonSendsTheComicFile() throws Exception {
        ComicBookData comic = find("Sandman v01.cbz");
        popup(comic).shareButton.performClick();
        idle();
        // Robolectric records started activities instead of launching them, so the next recorded
        // one is the share intent.
        Intent sent = shadowOf(library.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, so the file is handed over through a content provider and not as a file
        // path.
        assertEquals("content", uri.getScheme());
        // Reads the whole stream and compares its length with the file's, which shows the URI
        // resolves to this comic's bytes.
        try (InputStream in = library.activity.getContentResolver().openInputStream(uri)) {
            assertEquals(new File(dir, "Sandman v01.cbz").length(), in.readAllBytes().length);
        }
    }

    @Test
    public void theItemPopupsCollectionButtonPutsTheComicInACollection() {
        // newCollection returns the collection id as a long, while the membership list holds ints,
        // so it is narrowed for the contains check.
        long collection = LibraryCollectionsTest.newCollection("To read");
        ComicBookData comic = find("Sandman v01.cbz");
        ComicBookListFragment dialog = collectionDialog(comic);
        // The first row belongs to the only collection, so clicking it targets To read.
        dialog.recyclerView.getChildAt(0).performClick();
        idle();
        // The membership is read back from the library by the comic's id.
        assertTrue(KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(comic.id).contains((int) collection));
    }

    /**
     * A row of the collection dialog that the list reuses for another collection shows that
     * collection's tick, and reusing it changes no membership.
     */
    @Test
    public void aReusedCollectionRowShowsTheTickOfItsNewCollectionAndChangesNoMembership() {
        long toRead = LibraryCollectionsTest.newCollection("To read");
        LibraryCollectionsTest.newCollection("Done");
        ComicBookData comic = find("Sandman v01.cbz");
        // The comic is put in To read beforehand, so its row starts ticked.
        KuroReaderApp.getInstance().comicLibrary.insertCollectionBook((int) toRead, comic.id);
        RecyclerView list = collectionDialog(comic).recyclerView;
        ComicAdapter adapter = (ComicAdapter) list.getAdapter();
        // The test does not fix the adapter order of the two collections, so the To read row is
        // found by comparing ids: 0 if the first item is To read, otherwise 1.
        int toReadRow = ((ParcelRecord) adapter.items.get(0)).index == toRead ? 0 : 1;
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(toReadRow);
        assertTrue(((Checkable) row.itemView).isChecked());

        // Rebinding the same holder to the other position, 1 - toReadRow, is what the list does
        // when it reuses a row. The tick must clear, since the comic is not in Done.
        adapter.onBindViewHolder((ItemViewHolder) row, 1 - toReadRow);
        assertFalse(((Checkable) row.itemView).isChecked());
        adapter.onBindViewHolder((ItemViewHolder) row, toReadRow);
        assertTrue(((Checkable) row.itemView).isChecked());
        // Binding must not write anything: the comic's collections are still exactly To read.
        assertEquals(Arrays.asList((int) toRead), KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(comic.id));
    }

    /** With a collection made, the collection dialog shows its list (not the no-collections text) and a tap on a row adds the comic. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCollectionDialogShowsTheCollectionsToTap() {
        long collection = LibraryCollectionsTest.newCollection("To read");
        ComicBookData comic = find("Sandman v01.cbz");
        ComicBookListFragment dialog = collectionDialog(comic);
        // The no-collections text stays hidden once a collection exists.
        assertFalse(dialog.getView().findViewById(R.id.emptyTextView).isShown());
        LibraryTestComics.tap(dialog.recyclerView.getChildAt(0));
        // A single tap must be enough to store the membership.
        assertTrue(KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(comic.id).contains((int) collection));
    }

    @Test
    public void theItemPopupsSelectButtonStartsSelectionWhereAllCanBeMarkedFavourite() throws Exception {
        // btnSearchComic is the entry labelled Select, as the label test above checks; clicking it
        // starts selection mode.
        popup(find("Sandman v01.cbz")).popupView.findViewById(R.id.btnSearchComic).performClick();
        idle();
        // The selection panel becomes visible.
        assertEquals(View.VISIBLE, library.rootView.findViewById(R.id.main_menu_click_panel).getVisibility());
        // After this button all three comics are selected, which the counter shows as 3/3.
        library.rootView.findViewById(R.id.lib_search_mode_done).performClick();
        idle();
        assertEquals(3, ((ComicListAdapter6) library.adapter).selectedItems.size());
        assertEquals("3/3", ((TextView) library.rootView.findViewById(R.id.selected_count_text)).getText().toString());
        assertTrue(library.rootView.findViewById(R.id.lib_mode_action_filter).isEnabled());
        // the selection bar's favourite action, confirmed
        library.rootView.findViewById(R.id.lib_mode_action_filter).performClick();
        idle();
        // The favourite confirmation is shown as a DeleteComicsDialog under the batch_favorite
        // tag.
        DeleteComicsDialog confirm = (DeleteComicsDialog) library.activity.getSupportFragmentManager()
                .findFragmentByTag("batch_favorite");
        confirm.rootView.findViewById(R.id.btConfirm).performClick();
        // The marking finishes off the main thread, so the wait polls every stored comic until all
        // of them are favourite.
        waitFor(() -> {
            for (Object comic : KuroReaderApp.getInstance().comicLibrary.getAllComics()) {
                if (!((ComicBookData) comic).favorite) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void selectingTwoComicsCountsThemAndTheBarsDeleteRemovesThem() throws Exception {
        popup(find("Sandman v01.cbz")).popupView.findViewById(R.id.btnSearchComic).performClick();
        idle();
        // Taps the first two rows; the counter then shows the selected count over the total.
        LibraryTestComics.tap(library.recyclerView.getChildAt(0));
        LibraryTestComics.tap(library.recyclerView.getChildAt(1));
        TextView count = FilesTestPage.shown(library.rootView.findViewById(R.id.selected_count_text));
        assertEquals("2/3", count.getText().toString());
        // Copied now, because the delete empties the selection.
        ArrayList<ComicBookData> selected = new ArrayList<>(((ComicListAdapter6) library.adapter).selectedItems);
        // Advances the main looper 500 ms before the bar's action is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // lib_mode_action_mark_category opens the batch_delete confirmation here.
        LibraryTestComics.tap(library.rootView.findViewById(R.id.lib_mode_action_mark_category));
        ComicSelectionFragment confirm = (ComicSelectionFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("batch_delete");
        LibraryTestComics.tap(confirm.getView().findViewById(R.id.confirm));
        // One comic is left in the list once the deletion has landed.
        waitFor(() -> library.adapter.getItemCount() == 1);
        for (ComicBookData comic : selected) {
            assertNull(KuroReaderApp.getInstance().comicLibrary.getComic(comic.id));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSelectionBarsCloseLeavesSelectionAndSelectingAgainShowsTheBar() throws Exception {
        LibraryTestComics.tap(popup(find("Sandman v01.cbz")).popupView.findViewById(R.id.btnSearchComic));
        LibraryTestComics.tap(library.recyclerView.getChildAt(0));
        // clear_selection_button leaves selection mode and clears the picked comics.
        LibraryTestComics.tap(library.rootView.findViewById(R.id.clear_selection_button));
        assertFalse(library.searchMode);
        assertFalse(library.rootView.findViewById(R.id.main_menu_click_panel).isShown());
        assertTrue(((ComicListAdapter6) library.adapter).selectedItems.isEmpty());
        // Starting selection again must count from zero, so one tap gives 1/3 and not 2/3.
        LibraryTestComics.tap(popup(find("Sandman v01.cbz")).popupView.findViewById(R.id.btnSearchComic));
        LibraryTestComics.tap(library.recyclerView.getChildAt(1));
        TextView count = FilesTestPage.shown(library.rootView.findViewById(R.id.selected_count_text));
        assertEquals("1/3", count.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSeriesOpensWithItsVolumesWhichCanBeSelected() throws Exception {
        SeriesDetailFragment2 series = openSeriesOfTwo();
        // a volume's popup starts the selection; a long press selects a volume
        LibraryTestComics.tap(series.recyclerView.getChildAt(0));
        // The volume's popup is the latest PopupWindow recorded by Robolectric; its Select entry
        // starts selection.
        LibraryTestComics.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.action_selection));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // In selection mode a long press on the second volume adds it, so one of the two volumes
        // is counted.
        FilesTestPage.shown(series.recyclerView.getChildAt(1)).performLongClick();
        idle();
        // The series screen's counter shows the selected volumes over the two volumes in the
        // series.
        assertEquals("1/2", ((TextView) FilesTestPage.shown(series.rootView.findViewById(R.id.selected_count_text))).getText().toString());
        assertTrue(FilesTestPage.shown(series.rootView.findViewById(R.id.lib_mode_action_mark_category)).isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLongPressOnASeriesVolumeOpensItInTheReader() throws Exception {
        SeriesDetailFragment2 series = openSeriesOfTwo();
        // Outside selection mode, a long press opens the volume in the reader.
        FilesTestPage.shown(series.recyclerView.getChildAt(1)).performLongClick();
        idle();
        Intent started = shadowOf(library.activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
        // The comic_data extra must equal the adapter's item at position 1, the row that was
        // pressed.
        assertEquals(series.adapter.getItem(1), started.getParcelableExtra("comic_data"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSeriesVolumesPopupEntriesSayWhatTheyDo() throws Exception {
        SeriesDetailFragment2 series = openSeriesOfTwo();
        // A tap on a volume opens its popup; a long press opens the reader, as the previous test
        // checks.
        LibraryTestComics.tap(series.recyclerView.getChildAt(0));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each entry id is paired by index with its label.
        int[] entries = {R.id.action_info, R.id.action_delete, R.id.action_add_collection, R.id.action_change_cover,
                R.id.action_duplicate, R.id.action_send, R.id.action_selection};
        String[] words = {"Info", "Delete", "Add to collection", "Choose cover", "Pro version", "Share", "Select"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(words[i], ((TextView) FilesTestPage.shown(popup.findViewById(entries[i]))).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFolderCardOpensTheFoldersComicsAndBackReturns() throws Exception {
        ComicListFragment folder = openFolder();
        // nothing read yet: no latest-read shortcut
        assertFalse(folder.rootView.findViewById(R.id.latestComicOverlay).isShown());
        // Collects the titles of the first three rows, one per line.
        String titles = "";
        for (int i = 0; i < 3; i++) {
            titles += ((TextView) FilesTestPage.shown(folder.recyclerView.getChildAt(i).findViewById(R.id.text_title))).getText() + "\n";
        }
        // Titles are display titles, not file names: v02 is expected to show as Moon Knight Vol.
        // 02.
        assertTrue(titles, titles.contains("Sandman") && titles.contains("Moon Knight Vol. 02"));
        // a tap on a comic opens it in the reader
        LibraryTestComics.tap(folder.recyclerView.getChildAt(0));
        assertEquals(ViewerActivity.class.getName(), shadowOf(library.activity).getNextStartedActivity().getComponent().getClassName());
        // the reader gets the folder's comics in order as its list, to go on to the next one
        assertEquals(comics(folder), KuroReaderApp.getInstance().currentList);
        // Back pops the folder list. After 500 ms of looper time its fragment is gone and the
        // library list's first row is shown again.
        library.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(library.activity.getSupportFragmentManager().findFragmentByTag("ComicListFolderTreePred"));
        FilesTestPage.shown(library.recyclerView.getChildAt(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inAFolderSelectingTwoComicsCountsThemAndTheBarsDeleteRemovesThem() throws Exception {
        ComicListFragment folder = openFolderAndSelect();
        // taps select two
        LibraryTestComics.tap(folder.recyclerView.getChildAt(0));
        LibraryTestComics.tap(folder.recyclerView.getChildAt(1));
        // Both taps count, so the counter shows two of three.
        assertEquals("2/3", counter(folder));
        // Each action id is checked against the label at the same index, and it must be shown and
        // enabled.
        String[] words = {"Select all", "Invert selection", "Delete", "Add to collection", "Set status"};
        int[] actions = {R.id.ic_select_all, R.id.ic_select_none, R.id.ic_rename_selected, R.id.ic_export_pdf_selected, R.id.ic_encrypt_folder};
        for (int i = 0; i < actions.length; i++) {
            TextView action = FilesTestPage.shown(folder.rootView.findViewById(actions[i]));
            assertTrue(words[i], action.isEnabled() && words[i].equals(action.getText().toString()));
        }
        assertTrue(FilesTestPage.shown(folder.rootView.findViewById(R.id.select_sharing_options)).isEnabled());
        // Copied before the delete empties the selection.
        ArrayList<ComicBookData> selected = new ArrayList<>(folder.adapter.selectedItems);
        // ic_rename_selected is the action labelled Delete; it opens the batch_delete
        // confirmation.
        LibraryTestComics.tap(folder.rootView.findViewById(R.id.ic_rename_selected));
        ComicSelectionFragment confirm = (ComicSelectionFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("batch_delete");
        LibraryTestComics.tap(confirm.getView().findViewById(R.id.confirm));
        // The deletion runs asynchronously, and one comic remains in the app's list once it is
        // done.
        waitFor(() -> KuroReaderApp.getInstance().getComicsCopy().size() == 1);
        for (ComicBookData comic : selected) {
            assertNull(KuroReaderApp.getInstance().comicLibrary.getComic(comic.id));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inAFolderInvertSelectionSelectsTheOtherComics() throws Exception {
        ComicListFragment folder = openFolderAndSelect();
        LibraryTestComics.tap(folder.recyclerView.getChildAt(0));
        LibraryTestComics.tap(folder.rootView.findViewById(R.id.ic_select_none));
        // With the first comic selected, inverting picks the other two, which are rows 1 and 2 in
        // folder order, hence subList(1, 3).
        assertEquals("2/3", counter(folder));
        assertEquals(comics(folder).subList(1, 3), folder.adapter.selectedItems);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inAFolderWithASubfolderInvertAndSelectAllCountItsComics() throws Exception {
        ComicListFragment folder = select(openFolderWithASubfolder());
        // The subfolder card is a row as well, so there are four rows for three comics.
        assertEquals(4, folder.adapter.items.size());
        LibraryTestComics.tap(folder.rootView.findViewById(R.id.ic_select_none));
        // Both invert-from-nothing and select all count 3/3, so the subfolder row is never counted
        // as a comic.
        assertEquals("3/3", counter(folder));
        LibraryTestComics.tap(folder.rootView.findViewById(R.id.ic_select_all));
        assertEquals("3/3", counter(folder));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void withTheContinueCardShownAFoldersSelectionShowsItsComicsAndTheWholeBar() throws Exception {
        // a comic read: the library's continue card takes room above the folder list
        markRead("Sandman v01.cbz");
        ComicListFragment folder = openFolderAndSelect();
        // The continue card is shown above the folder list and takes height from it.
        FilesTestPage.shown(library.rootView.findViewById(R.id.library_card_continue));
        LibraryTestComics.tap(FilesTestPage.shown(folder.recyclerView).getChildAt(0));
        assertEquals("1/3", counter(folder));
        // Every bar action, including sharing and hide options, must be visible at its full
        // height.
        for (int id : new int[]{R.id.ic_select_all, R.id.ic_select_none, R.id.ic_rename_selected, R.id.ic_export_pdf_selected,
                R.id.ic_encrypt_folder, R.id.select_sharing_options, R.id.hide_options}) {
            View action = FilesTestPage.shown(folder.rootView.findViewById(id));
            Rect seen = new Rect();
            // getGlobalVisibleRect gives the part of the view on screen; its height equals the
            // view's height only when nothing clips it.
            assertTrue(action + " is seen whole", action.getGlobalVisibleRect(seen) && seen.height() == action.getHeight());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFoldersLatestReadShortcutOpensThatComicAndHidesWhileSelecting() throws Exception {
        ComicBookData read = markRead("Moon Knight v02.cbz");
        ComicListFragment folder = openFolder();
        // The shortcut appears for this folder because one of its comics has been read.
        View shortcut = FilesTestPage.shown(folder.rootView.findViewById(R.id.latestComicOverlay));
        select(folder);
        // The shortcut is hidden while selecting.
        assertFalse(shortcut.isShown());
        // hide_options ends the selection; after the looper advances, the shortcut is back with
        // its text.
        LibraryTestComics.tap(folder.rootView.findViewById(R.id.hide_options));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Continue reading", ((TextView) FilesTestPage.shown(shortcut)).getText().toString());
        LibraryTestComics.tap(shortcut);
        Intent reader = shadowOf(library.activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the comic that was read, and the folder's comics become currentList.
        assertEquals(read.FILENAME, ((ComicBookData) reader.getParcelableExtra("comic_data")).FILENAME);
        assertEquals(comics(folder), KuroReaderApp.getInstance().currentList);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSubfoldersCardShowsItsNameAndCountInView() throws Exception {
        ComicListFragment folder = openFolderWithASubfolder();
        // The subfolder's card is expected first in the list, as the title check at the end
        // confirms.
        View card = folder.recyclerView.getChildAt(0);
        Rect list = new Rect();
        // The list's visible area, which each text rectangle must fall inside.
        folder.recyclerView.getGlobalVisibleRect(list);
        for (int id : new int[]{R.id.comic_item_title, R.id.text_count}) {
            Rect seen = new Rect();
            TextView text = FilesTestPage.shown(card.findViewById(id));
            // Title and count must both be visible at full height and lie inside the list's
            // visible area.
            assertTrue(text.getText() + " is seen whole", text.getGlobalVisibleRect(seen) && seen.height() == text.getHeight() && list.contains(seen));
        }
        assertEquals("Extra", ((TextView) card.findViewById(R.id.comic_item_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFolderListsViewOptionsButtonOpensTheViewOptions() throws Exception {
        ComicListFragment folder = openFolder();
        View button = FilesTestPage.shown(folder.rootView.findViewById(R.id.show_menu));
        assertEquals("View options", button.getContentDescription().toString());
        LibraryTestComics.tap(button);
        // The view options are added as a separate window. The test scans every view held by
        // Robolectric's window manager and keeps the last BackAwareFrameLayout it finds.
        WindowManager windows = (WindowManager) library.activity.getSystemService(android.content.Context.WINDOW_SERVICE);
        BackAwareFrameLayout options = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            options = view instanceof BackAwareFrameLayout ? (BackAwareFrameLayout) view : options;
        }
        LibraryCustomizationPopup popup = options.settings;
        // The popup's libraryView is set after the popup is created, so the test waits for it.
        waitFor(() -> popup.libraryView != null);
        assertEquals("View options", ((TextView) options.findViewById(R.id.txt_lib_drawer_title)).getText().toString());
        FilesTestPage.shown(popup.libraryView);
    }

    /** The folder's list, its selection started by Select in a comic's long-press menu. */
    private ComicListFragment openFolderAndSelect() throws InterruptedException {
        // Opens the folder's list of three and starts selection on it.
        return select(openFolder());
    }

    private ComicListFragment select(ComicListFragment folder) {
        // Long-presses the last laid-out row to open its menu; multiple_selection_menuitem then
        // starts selection.
        FilesTestPage.shown(folder.recyclerView.getChildAt(folder.recyclerView.getChildCount() - 1)).performLongClick();
        idle();
        LibraryTestComics.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.multiple_selection_menuitem));
        // Advances the main looper 500 ms so the selection bar is in place before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return folder;
    }

    /** The selection bar's count of selected comics, as shown. */
    private static String counter(ComicListFragment folder) {
        // Reads the counter text, which shows the selected comics over the comics in the folder.
        return ((TextView) FilesTestPage.shown(folder.rootView.findViewById(R.id.selectedItemTextView))).getText().toString();
    }

    /** The comics of the folder's rows, in order. */
    private static ArrayList<ComicBookData> comics(ComicListFragment folder) {
        ArrayList<ComicBookData> comics = new ArrayList<>();
        // Each row is cast to CoverEntry and its comic field taken, so the list is in row order.
        for (Object row : folder.adapter.items) {
            comics.add(((CoverEntry) row).comic);
        }
        return comics;
    }

    /** The folder's list after a subfolder "Extra" with one comic is added and scanned. */
    private ComicListFragment openFolderWithASubfolder() throws Exception {
        // Creates Extra inside the test folder, writes one comic into it and rescans, so the
        // library knows that comic before the folder view opens.
        File sub = new File(dir, "Extra");
        sub.mkdirs();
        LibraryTestComics.cbz(sub, "Extra v01.cbz", 2);
        LibraryTestComics.scan(library);
        return openFolder();
    }

    /** The folders view (navigation view type 5): its card opens the folder's list of three. */
    private ComicListFragment openFolder() throws InterruptedException {
        // View type 5 is the folders view, and its first card is the test folder.
        library.viewType = 5;
        library.reloadContent();
        idle();
        LibraryTestComics.tap(library.recyclerView.getChildAt(0));
        ComicListFragment folder = (ComicListFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("ComicListFolderTreePred");
        // Rows arrive after the fragment is added, so the wait holds until at least three are laid
        // out.
        waitFor(() -> folder.recyclerView.getChildCount() >= 3);
        return folder;
    }

    @Test
    public void theSeriesPopupsFavouriteEntryMarksTheSeriesFavourite() {
        ComicListAdapter2 adapter = seriesView();
        Series series = seriesOfTwo(adapter);
        // The favourite entry of the series popup must set the serie row's favorite column to 1.
        seriesPopup(adapter, series).contentView.findViewById(R.id.favourite_textview).performClick();
        idle();
        // Reads the series row straight from the readable database, by the series id.
        try (Cursor row = ((SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainReadable)
                .rawQuery("SELECT favorite FROM serie WHERE _id=?", new String[]{String.valueOf(series.id)})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        }
    }

    @Test
    public void theSeriesPopupsStatusEntryMarksItsComicsRead() throws Exception {
        ComicListAdapter2 adapter = seriesView();
        Series series = seriesOfTwo(adapter);
        // The volumes are gathered before the status change, so their ids can be read back
        // afterwards.
        ArrayList<ComicBookData> volumes = adapter.getComicsForEntry(series);
        seriesPopup(adapter, series).contentView.findViewById(R.id.set_set_status_textview).performClick();
        idle();
        // The status entry opens a radio dialog under batch_set_status; mark_as_read is chosen and
        // then confirmed.
        RadioChoiceDialog dialog = (RadioChoiceDialog) library.activity.getSupportFragmentManager()
                .findFragmentByTag("batch_set_status");
        dialog.rootView.findViewById(R.id.mark_as_read).performClick();
        dialog.rootView.findViewById(R.id.radio_choice_button).performClick();
        // A volume counts as read when its stored maxPage equals numPages; the wait holds until
        // both volumes are read.
        waitFor(() -> {
            for (ComicBookData volume : volumes) {
                ComicBookData stored = KuroReaderApp.getInstance().comicLibrary.getComic(volume.id);
                if (stored.maxPage != stored.numPages) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The series view (navigation view type 4), as in theSeriesViewGroupsTheTwoVolumes. */
    private ComicListAdapter2 seriesView() {
        // The same steps as in the series-grouping test, returning the series adapter.
        library.viewType = 4;
        library.reloadContent();
        idle();
        return (ComicListAdapter2) library.adapter;
    }

    /** Taps the series of two volumes in the series view; its screen shows both volumes. */
    private SeriesDetailFragment2 openSeriesOfTwo() throws InterruptedException {
        ComicListAdapter2 adapter = seriesView();
        // Finds the position of the two-volume series in the displayed list, to get its row's
        // holder.
        int position = adapter.displayedItems.indexOf(seriesOfTwo(adapter));
        LibraryTestComics.tap(library.recyclerView.findViewHolderForAdapterPosition(position).itemView);
        // The series screen is added under the CategoryExpandedPredictive tag.
        SeriesDetailFragment2 series = (SeriesDetailFragment2) library.activity.getSupportFragmentManager()
                .findFragmentByTag("CategoryExpandedPredictive");
        // Waits until exactly the two volume rows are laid out.
        waitFor(() -> series.recyclerView.getChildCount() == 2);
        FilesTestPage.shown(series.recyclerView);
        return series;
    }

    private static Series seriesOfTwo(ComicListAdapter2 adapter) {
        // Returns the first series with two comics; in this library, that is Moon Knight.
        for (Series series : adapter.displayedItems) {
            if (adapter.getComicsForEntry(series).size() == 2) {
                return series;
            }
        }
        // Thrown when no series has two volumes, so a helper fails with a clear message instead of
        // a null.
        throw new AssertionError("no series of two volumes");
    }

    /** The series card's long-press popup (SeriesCardListener.onItemLongClick). */
    private ItemPopupMenu seriesPopup(ComicListAdapter2 adapter, Series series) {
        // Built directly from the adapter, the series and its comics, anchored to the list as a
        // drop-down; idle lets it lay out before its entries are clicked.
        ItemPopupMenu popup = new ItemPopupMenu(adapter, series, adapter.getComicsForEntry(series));
        popup.showAsDropDown(library.recyclerView, 0, 0);
        idle();
        return popup;
    }

    /** Opens the comic's popup and taps its collection button. */
    private ComicBookListFragment collectionDialog(ComicBookData comic) {
        // The popup's collection button opens the dialog that the caller then reads under its tag.
        popup(comic).manageCollectionButton.performClick();
        idle();
        return (ComicBookListFragment) library.activity.getSupportFragmentManager().findFragmentByTag("manage_collection_dialog");
    }

    private ComicActionPopup popup(ComicBookData comic) {
        // Built on the current list adapter; the cast fails if the library is not in the plain
        // book view.
        ComicActionPopup popup = new ComicActionPopup((ComicListAdapter6) library.adapter, library.recyclerView, comic);
        popup.show();
        idle();
        return popup;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of a 10 ms real sleep plus 100 ms of looper time, which is about 3
        // s of wall clock and 30 s of simulated time, before the final assertion.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked again after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    private ComicBookData markRead(String filename) {
        ComicBookData read = find(filename);
        // lastRead is stored in seconds: the current milliseconds divided by 1000.
        read.lastRead = System.currentTimeMillis() / 1000;
        // Saved through updateComic so the library sees the comic as read.
        KuroReaderApp.getInstance().updateComic(read);
        return read;
    }

    private ComicBookData find(String filename) {
        // Returns the matching entry from getComicsCopy; markRead saves changes to it through
        // updateComic.
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (filename.equals(comic.FILENAME)) {
                return comic;
            }
        }
        // Fails the test with the file name when no comic matches.
        throw new AssertionError(filename + " is not in the library");
    }

    /**
     * Walks the views depth first: a visible TextView's text, then, for a group, each child in
     * order. Only the view's own visibility is checked, so a visible text inside a hidden parent
     * is still collected.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Runs every task that is due on the main looper now; delayed tasks need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
