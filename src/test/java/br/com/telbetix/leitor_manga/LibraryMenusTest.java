/*
 * Drives the main screen's library page as a user does, by clicking its buttons, long-pressing a
 * comic cell and pressing back. It checks the resulting library state, the stored preferences, the
 * started intents and the windows that open. Before each test, three comics are written to a
 * temporary folder and scanned, which gives the library fragment and its FlexMainActivity. Work
 * posted to the main looper only runs when idle() is called, so most steps are followed by it. The
 * rescan and options-popup helpers also wait on background threads.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filemanager.backend.FilesStorageBackendTest;
import app.prefs2.PreferenceStore;
import app.reader2.LibraryTestComics;
import app.reader2.LoadingDialogFragment;
import app.reader2.PageInfo;
import app.ui2.BackKeyFrameLayout;
import app.ui6.FilePickerFragment;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.flex_layout.BackAwareFrameLayout;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.views.widget.IconButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The main screen's menus around the library page (FlexMainActivity, LibraryFlexFragment): the
 * open-file button, the side panel and its buttons, the library navigation in the side panel
 * (view tabs, view options, folders), the library toolbar's favourites filter and view button, the
 * rescan button, and a comic's long-press popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryMenusTest {

    /**
     * Gives each test a new root, so comics and folders added by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;
    private LibraryFlexFragment library;
    private FlexMainActivity main;

    /**
     * Runs before every test, so each one starts from a library holding exactly the three comics;
     * the count checks of 3 and 4 rely on that.
     */
    @Before
    public void scanThreeComics() throws Exception {
        dir = LibraryTestComics.threeComics(tmp.getRoot());
        library = LibraryTestComics.scannedLibrary(dir);
        main = (FlexMainActivity) library.activity;
    }

    @Test
    public void theOpenFileButtonAsksTheSystemForAFile() {
        // The button with id closeButton is the open-file button here; it starts a chooser for
        // result.
        main.findViewById(R.id.closeButton).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Request code 113 identifies the result when the chooser returns. The chooser wraps a
        // GET_CONTENT intent, read back through EXTRA_INTENT.
        assertEquals(113, asked.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    }

    @Test
    public void theLibrarysMenuButtonOpensTheSidePanelAndThePanelButtonClosesIt() {
        library.rootView.findViewById(R.id.menu_btn).performClick();
        assertTrue(main.contentSlideView.isOpen);
        main.findViewById(R.id.search_button).performClick();
        assertFalse(main.contentSlideView.isOpen);
    }

    @Test
    public void aNavigationTabSwitchesTheLibraryViewAndIsKept() {
        library.getContentContainer().findViewById(R.id.nav_menu_tab_favorites).performClick();
        idle();
        // The favourites tab gives viewType 5, while the value stored under "lib_mode" is 4, so
        // the two numberings are off by one here.
        assertEquals(5, library.viewType);
        // kept for the next start (FlexMainActivity reads "lib_mode" as the page's param_mode)
        assertEquals(4, ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("lib_mode", -1));
        assertTrue(((IconButton) library.getContentContainer().findViewById(R.id.nav_menu_tab_favorites)).isChecked());
    }

    @Test
    public void theViewOptionsButtonSwitchesTheBookListToAList() throws Exception {
        library.getContentContainer().findViewById(R.id.top_button_search).performClick();
        shownOptions().findViewById(R.id.btn_lib_mode_list).performClick();
        idle();
        // Mode 3 is the list mode. It has to show both in the stored preference and in the live
        // fragment field.
        assertEquals(3, PreferenceStore.getMainBookListMode());
        assertEquals(3, library.mainGridMode);
    }

    @Test
    public void inTheSeriesViewTheViewOptionsSwitchTheSeriesListToWide() throws Exception {
        // Setting viewType alone does not redraw the page; reloadContent rebuilds it as the series
        // view, so the options popup shows the series controls.
        library.viewType = 4;
        library.reloadContent();
        idle();
        library.getContentContainer().findViewById(R.id.top_button_search).performClick();
        shownOptions().findViewById(R.id.multi_mode_view_3).performClick();
        idle();
        assertEquals(3, PreferenceStore.getCategoryListMode());
        assertEquals(3, library.categoryGridMode);
    }

    /** The page of the view options popup (LibraryCustomizationPopup) now shown. */
    private View shownOptions() throws InterruptedException {
        idle();
        // Keeps the last matching window in the list, so if several are open the most recently
        // added popup wins.
        BackAwareFrameLayout shown = null;
        WindowManager windows = (WindowManager) main.getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof BackAwareFrameLayout) {
                shown = (BackAwareFrameLayout) view;
            }
        }
        assertNotNull(shown);
        // the drawer's page is inflated off the UI thread
        for (int i = 0; i < 300 && shown.settings.libraryView == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return shown.settings.libraryView;
    }

    @Test
    public void theFoldersButtonOpensTheFolderManagerWithTheLibraryFolder() {
        library.getContentContainer().findViewById(R.id.top_button_home).performClick();
        idle();
        FilePickerFragment folders = null;
        // Keeps the last FilePickerFragment found, which is the folder manager opened by the
        // click.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilePickerFragment) {
                folders = (FilePickerFragment) fragment;
            }
        }
        assertNotNull(folders);
        // The only folder listed is the one scanned in setup.
        assertEquals(1, folders.adapter.getCount());
        assertEquals(dir.getAbsolutePath(), ((PageInfo) folders.adapter.getItem(0)).path);
    }

    @Test
    public void aFolderAddedInTheFolderManagerIsSavedAndScannedAndCanBeRemoved() throws Exception {
        // A folder on an added primary volume holds one new two-page comic, so the browser can
        // reach it and a rescan can find it.
        File added = new File(FilesStorageBackendTest.addPrimaryVolume(main), "More comics");
        added.mkdirs();
        LibraryTestComics.cbz(added, "Watchmen v01.cbz", 2);
        library.getContentContainer().findViewById(R.id.top_button_home).performClick();
        idle();
        FilePickerFragment folders = (FilePickerFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FilePickerFragment).findFirst().get();
        // the add button reveals the folder browser (the back key at its top closes it again, the dialog
        // stays): the primary volume, then the folder, then "select"
        folders.rootView.findViewById(R.id.file_picker_button).performClick();
        // Back from the browser's top level closes only the browser, so the dialog must still be
        // added and cancelable; the add button is then pressed again.
        folders.getDialog().onBackPressed();
        assertTrue(folders.isCancelable() && folders.isAdded());
        folders.rootView.findViewById(R.id.file_picker_button).performClick();
        AdvancedFilePickerBrowser picker = folders.picker;
        FilesTestPage.pickFolder(picker, added);

        // The picked folder goes after the setup folder, at row 1.
        assertEquals(2, folders.adapter.getCount());
        assertEquals(added.getAbsolutePath(), ((PageInfo) folders.adapter.getItem(1)).path);
        assertTrue(savedFolders().contains(added.getAbsolutePath()));
        // The folder is saved first, then the rescan finds the comic inside it.
        rescan();
        assertTrue(hasComic("Watchmen v01.cbz"));

        // the row's remove button takes the folder out of the list and the saved folders
        folders.adapter.getView(1, null, null).findViewById(R.id.setup_first_icon).performClick();
        assertEquals(1, folders.adapter.getCount());
        assertFalse(savedFolders().contains(added.getAbsolutePath()));
    }

    /** The paths of the library folders saved ("folder_manager" preferences, "folder_manager_list"). */
    private static List<String> savedFolders() throws JSONException {
        // The saved value is a JSON array of objects whose "p" field is a path; a missing key
        // reads as "[]" and gives an empty list.
        JSONArray saved = new JSONArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("folder_manager", android.content.Context.MODE_PRIVATE).getString("folder_manager_list", "[]"));
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) {
            paths.add(saved.getJSONObject(i).getString("p"));
        }
        return paths;
    }

    @Test
    public void theFavouritesFilterButtonShowsOnlyTheFavourites() {
        // The favourite flag is written both to the database and to the app's in-memory comic, so
        // the filter sees it whichever source it reads.
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (comic.FILENAME.equals("Sandman v01.cbz")) {
                comic.favorite = true;
                KuroReaderApp.getInstance().comicLibrary.updateComicFavorite(comic);
                KuroReaderApp.getInstance().updateComic(comic);
            }
        }
        // The filter button toggles: the first click leaves 1 of the 3 comics, and the second
        // click brings all 3 back.
        library.rootView.findViewById(R.id.library_ui_filter_btn).performClick();
        idle();
        assertEquals(1, library.adapter.getItemCount());
        library.rootView.findViewById(R.id.library_ui_filter_btn).performClick();
        idle();
        assertEquals(3, library.adapter.getItemCount());
    }

    @Test
    public void theToolbarsViewButtonCyclesGridExpandedListAndList() {
        // Starting from the default mode, the first click gives mode 2 and the second gives mode
        // 3, which is also stored as the book list mode.
        View button = library.rootView.findViewById(R.id.btn_change_view_library);
        button.performClick();
        idle();
        assertEquals(2, library.mainGridMode);
        button.performClick();
        idle();
        assertEquals(3, library.mainGridMode);
        assertEquals(3, PreferenceStore.getMainBookListMode());
    }

    @Test
    public void theRescanButtonFindsANewComicInTheLibraryFolder() throws Exception {
        // Written into the scanned folder after the first scan, so only a rescan can count it: 3
        // plus 1 gives 4 items.
        LibraryTestComics.cbz(dir, "Watchmen v01.cbz", 2);
        rescan();
        assertTrue(hasComic("Watchmen v01.cbz"));
        assertEquals(4, library.adapter.getItemCount());
    }

    /** The rescan button, after the first scan's dialog is closed; waits for the scan to end. */
    @Test
    public void aLongPressOnAComicOpensItsPopupBackClosesItAndASecondLongPressOpensItAgain() {
        // Two rounds in a row show that the popup closes fully and can open again on the same
        // cell.
        View cell = FilesTestPage.shown(library.recyclerView.getChildAt(0));
        for (int press = 0; press < 2; press++) {
            long down = SystemClock.uptimeMillis();
            cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // The clock moves 100 ms past the long-press timeout, so the long-press callback runs
            // before ACTION_UP is sent.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            idle();
            BackKeyFrameLayout popup = comicPopup();
            assertNotNull(popup);
            FilesTestPage.shown(popup.findViewById(R.id.favoriteButton));

            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Advances the clock 1 s so posted or delayed work that removes the window has run
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
            assertNull(comicPopup());
        }
    }

    /** The window of the comic's long-press popup, if one is open. */
    private BackKeyFrameLayout comicPopup() {
        // Returns the first BackKeyFrameLayout among the windows the shadow window manager still
        // holds, or null once the popup is removed.
        WindowManager windows = (WindowManager) main.getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof BackKeyFrameLayout) {
                return (BackKeyFrameLayout) view;
            }
        }
        return null;
    }

    /**
     * Presses the main menu button, which starts a scan. It joins each LoadingDialogFragment
     * loader thread for up to 60 s, then idles so the results posted to the main thread are
     * applied.
     */
    private void rescan() throws InterruptedException {
        main.findViewById(R.id.main_menu_btn).performClick();
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoadingDialogFragment && ((LoadingDialogFragment) fragment).loader != null) {
                ((LoadingDialogFragment) fragment).loader.join(60000);
            }
        }
        idle();
    }

    /**
     * Searches a copy of the app's comic list by exact file name.
     */
    private static boolean hasComic(String filename) {
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (filename.equals(comic.FILENAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
