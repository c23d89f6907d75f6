/*
 * Robolectric tests that build FlexMainActivity after setting the app's settings flags, then
 * follow the screen it starts by feeding each recorded intent and result back by hand, playing the
 * system's part. The flags and stored folders must be written before the launcher is built,
 * because it reads them while it is created. Work the app does on its own threads is waited for
 * with waitFor, which runs the main looper between short sleeps. pagesShown is the common sign
 * that the main screen got past every gate, and idMadeLabels walks a window's view tree to collect
 * visible texts that read like view or resource ids.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.biometric.PromptResults;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.filemanager.backend.FilesStorageBackendTest;
import app.reader2.LibraryTestComics;
import app.comic.model.FileHeader;
import app.reader2.LoadingDialogFragment;
import app.reader2.PageInfo;
import app.ui6.FilePickerFragment;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;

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
import org.robolectric.shadows.ShadowActivity;

/**
 * The start as a user meets it: the launcher (FlexMainActivity) sends a fresh install to the first
 * setup, whose permission screen, folder browser, scan and finish land in the main screen with the
 * picked folder's comics; a second start goes straight to the three pages, missing storage access
 * opens PermissionManagerActivity whose grant comes back, folders that lost their access each show
 * on the migration screen, and the app lock asks first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupStartTest {

    /**
     * Gives each test an empty folder that is deleted afterwards; the label test puts its comic
     * files there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshProcess() {
        // Runs before every test, so each one starts from the state LibraryTestComics.freshProcess
        // prepares instead of settings or a library left by an earlier test.
        LibraryTestComics.freshProcess();
        // as on a device, there is a primary external volume (Environment.isExternalStorageManager reads it)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
    }

    /** What a returning user has: setup done, a storage mode chosen, all-files access. */
    private static void setupDone() {
        // These three flags plus the all-files permission are what the launcher checks, so a test
        // that calls this before building FlexMainActivity skips both the setup and the permission
        // screen.
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Polls up to 500 times, each round running queued main-thread work and then sleeping 10 ms,
     * so background threads get about five seconds to post their results; the final assert fails
     * the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idling before sleeping lets results already posted to the main thread be applied before
        // the condition is checked again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The null checks let this be asked while the launcher is still starting or has finished
     * early; it is true only once the pager has an adapter with exactly three pages.
     */
    private static boolean pagesShown(FlexMainActivity activity) {
        return activity.viewPager != null && activity.viewPager.getAdapter() != null
                && activity.viewPager.getAdapter().getCount() == 3;
    }

    @Test
    public void freshInstallOpensTheFirstSetup() {
        // No flags are set, so first_time_app keeps its default and the launcher goes to the
        // setup.
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();

        // Robolectric records started intents instead of launching them; this takes the one the
        // launcher sent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstSetupActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself so Back from the setup does not return to it.
        assertTrue(activity.isFinishing());
    }

    /**
     * Legacy graphics: there, as on a device, the browser's circular reveal ends (native graphics here have
     * no render thread to run it).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aNewUserGrantsAccessPicksTheFolderInTheSetupsBrowserAndFinishShowsItsComics() throws Exception {
        KuroReaderApp.getInstance().settings.setBoolean("sync_library_disable_dialog", true);
        // A primary volume holding the comic folder plus two other folders, so the browser's root
        // lists more than the one folder to pick.
        File root = FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        File folder = LibraryTestComics.threeComics(root);
        new File(root, "Download").mkdirs();
        new File(root, "Pictures").mkdirs();
        FlexMainActivity launcher = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        // The setup is built from the launcher's own intent so it gets whatever extras the
        // launcher sent.
        FirstSetupActivity setup = Robolectric.buildActivity(FirstSetupActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // no other version of the app is installed: nothing offers to bring its data over
        assertNull(setup.getSupportFragmentManager().findFragmentByTag("migrate_data_dialog"));

        // the permission screen's heading reads plainly; the user picks "All files" and grants it
        ShadowActivity.IntentForResult request = shadowOf(setup).getNextStartedActivityForResult();
        // Built from the intent the setup started for a result; its result is later handed back
        // under that same intent.
        PermissionManagerActivity permissions =
                Robolectric.buildActivity(PermissionManagerActivity.class, request.intent).setup().get();
        TextView heading = permissions.findViewById(R.id.storageAccessDescription);
        assertTrue(heading.isShown() && heading.getWidth() > 0);
        assertEquals("Storage access\nGrant storage access\n"
                + "The app needs access to your storage to find and open your comic files.", heading.getText().toString());
        // Child 1 of the mode group is the all-files option; child 0, used in the permission test
        // below, keeps the per-folder mode.
        LibraryTestComics.tap(((ViewGroup) permissions.findViewById(R.id.permission_mode_group)).getChildAt(1));
        LibraryTestComics.tap(permissions.findViewById(R.id.grantAllAccess));
        // The grant button asks the system settings screen for access; the permission is granted
        // before RESULT_OK is delivered, so the activity finds it held when it checks the result.
        ShadowActivity.IntentForResult settings = shadowOf(permissions).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(permissions).receiveResult(settings.intent, Activity.RESULT_OK, null);
        LibraryTestComics.tap(permissions.findViewById(R.id.permission_next_button));
        // Advances the main looper's clock 600 ms so delayed work queued by the Next tap runs
        // before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(permissions.isFinishing());
        // receiveResult matches the pending request by its intent, so the setup gets the
        // permission screen's code as if the system returned it.
        shadowOf(setup).receiveResult(request.intent, shadowOf(permissions).getResultCode(), null);

        // the folders page: "Choose folders", "Add folder", then the browser: the storage root, the
        // folder, and once it has loaded the visible select button
        setup.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        LibraryTestComics.tap(setup.findViewById(R.id.setup_button));
        // The picker is found by type among the setup's fragments; findFirst().get() throws and
        // fails the test if none was added.
        FilePickerFragment folders = (FilePickerFragment) setup.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FilePickerFragment).findFirst().get();
        LibraryTestComics.tap(folders.rootView.findViewById(R.id.file_picker_button));
        FilesTestPage.pickFolder(folders.picker, folder);
        // The adapter's first item holds the picked folder's path, confirming the pick reached the
        // folder list.
        assertEquals(folder.getAbsolutePath(), ((PageInfo) folders.adapter.getItem(0)).path);
        // the browser panel closes over the folder list, which shows the folder
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(View.GONE, folders.revealView.getVisibility());
        View row = ((ViewGroup) folders.rootView.findViewById(R.id.file_picker_list_2)).getChildAt(0);
        assertEquals(folder.getName(), FilesTestPage.shown((TextView) row.findViewById(R.id.setup_first_text)).getText().toString());
        assertEquals("Remove from the list", FilesTestPage.shown(row.findViewById(R.id.setup_first_icon)).getContentDescription().toString());

        // the last page holds "scan" and "finish"
        setup.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The scan button, found by its numeric id, opens the loading dialog that scans the picked
        // folders.
        LibraryTestComics.tap(setup.findViewById(2131363386));
        LoadingDialogFragment scan = (LoadingDialogFragment) setup.getSupportFragmentManager()
                .findFragmentByTag("lib_update_dialog");
        // Waits up to 60 s for the scan thread, then idles so results it posted to the main thread
        // are applied before the library is counted; threeComics put three comics in the folder.
        scan.loader.join(60000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, KuroReaderApp.getInstance().comicLibrary.getAllComics().size());

        // The finish button, found by its numeric id, starts the main screen, closes the setup and
        // clears first_time_app.
        LibraryTestComics.tap(setup.findViewById(2131362733));
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(FlexMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertFalse(KuroReaderApp.getInstance().settings.getBoolean("first_time_app", true));
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class, next).setup().get();
        // The main screen shows its pages only after its own start checks finish, hence the wait
        // instead of a single idle.
        waitFor(() -> pagesShown(main));
        LibraryFlexFragment library = (LibraryFlexFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof LibraryFlexFragment).findFirst().get();
        // The library list fills from the scanned comics after the pages appear, so it is waited
        // for separately and must reach exactly three rows.
        waitFor(() -> library.adapter != null && library.adapter.getItemCount() == 3);
    }

    /** The Back button of each setup page reads clearly against the page's background. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSetupsBackButtonIsReadableOnEachPage() {
        FirstSetupActivity setup = Robolectric.buildActivity(FirstSetupActivity.class).setup().get();
        // The window background is read as a plain colour; the cast fails the test if the theme
        // gives the decor anything else.
        int background = ((android.graphics.drawable.ColorDrawable) setup.getWindow().getDecorView().getBackground()).getColor();
        for (int page = 0; page < 4; page++) {
            setup.pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager's first child is the RecyclerView holding its pages; findViewByPosition
            // gives the current page's view, whose own Back label is checked.
            TextView back = FilesTestPage.shown(((RecyclerView) setup.pager.getChildAt(0)).getLayoutManager()
                    .findViewByPosition(page).findViewById(R.id.setup_view_2));
            assertEquals("Back", back.getText().toString());
            // 4.5:1 is the WCAG AA minimum contrast ratio for normal text; calculateContrast
            // returns a value from 1 for equal colours to 21 for black on white.
            assertTrue("Back on page " + page, androidx.core.graphics.ColorUtils.calculateContrast(back.getCurrentTextColor(), background) >= 4.5);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachFolderThatLostItsAccessIsShownOnTheMigrationScreen() throws Exception {
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        // minimal_mode true with a storage mode already set leads the launcher to the stored
        // folder list instead of all-files access.
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", true);
        // three folders picked one by one (scoped storage) whose access Android no longer holds
        File root = FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        JSONArray saved = new JSONArray();
        for (String name : new String[]{"Comics", "Manga", "Webtoons"}) {
            // Each stored folder is an object with the keys the folder manager reads, pointing at
            // a path under the test volume.
            saved.put(new JSONObject().put("s", 0).put("p", new File(root, name).getAbsolutePath()).put("v", true));
        }
        // commit writes synchronously, so the folders are stored before the launcher reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("folder_manager", 0).edit()
                .putString("folder_manager_list", saved.toString()).commit();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();

        // With no access held for those folders, the launcher's first started screen is the
        // migration screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SAFMigrationAndroid11Activity.class.getName(), next.getComponent().getClassName());
        SAFMigrationAndroid11Activity migration =
                Robolectric.buildActivity(SAFMigrationAndroid11Activity.class, next).setup().get();
        // Idling lets the migration list bind and lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = migration.storageRecyclerView;
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // Each row must be visible, have width, and end within the list's height, so at
            // 360x640 dp all three fit on screen without scrolling.
            assertTrue(row.isShown() && row.getWidth() > 0 && row.getBottom() <= list.getHeight());
            assertEquals(new String[]{"Comics", "Manga", "Webtoons"}[i],
                    ((TextView) row.findViewById(R.id.setup_first_text)).getText().toString());
        }
    }

    /** The main screen that sends the user to the migration screen closes without setting up its pages. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMainScreenThatOpensTheMigrationScreenSetsUpNoPages() throws Exception {
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", true);
        File root = FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        // A single stored folder is enough to make the launcher leave for the migration screen.
        JSONArray saved = new JSONArray().put(new JSONObject().put("s", 0).put("p", new File(root, "Comics").getAbsolutePath()).put("v", true));
        RuntimeEnvironment.getApplication().getSharedPreferences("folder_manager", 0).edit()
                .putString("folder_manager_list", saved.toString()).commit();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();

        assertEquals(SAFMigrationAndroid11Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // About two seconds of idling and sleeping give any work the launcher started on its own
        // threads time to reach the main thread; pages must still not appear after that.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(pagesShown(main));
    }

    @Test
    public void aSecondStartGoesStraightToTheThreePages() throws Exception {
        // The returning-user state skips both the setup and the permission screen.
        setupDone();
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();

        waitFor(() -> pagesShown(activity));
        assertFalse(activity.isFinishing());
        // The launcher started no other screen, so nothing is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutStorageAccessThePermissionScreenOpensAndGrantingReturns() throws Exception {
        // Setup is done but no storage mode is defined and no permission is granted, so the
        // launcher asks for access first.
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionManagerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The launcher expects its permission result under request code 112; the result handed
        // back below must match it.
        assertEquals(112, request.requestCode);
        assertFalse(pagesShown(activity));

        // the user keeps the first mode (folders picked one by one) and goes on
        PermissionManagerActivity permissions =
                Robolectric.buildActivity(PermissionManagerActivity.class, request.intent).setup().get();
        ((CheckableViewGroup) permissions.findViewById(R.id.permission_mode_group)).setSelectedIndex(0);
        // Next with the per-folder mode needs no system grant, so the screen finishes with
        // RESULT_OK and marks the storage mode as defined.
        permissions.findViewById(R.id.permission_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        assertTrue(KuroReaderApp.getInstance().settings.getBoolean("storage_mode_defined", false));

        // Handing RESULT_OK back to the launcher is what lets it continue to the pages.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> pagesShown(activity));
    }

    @Test
    public void withTheAppLockTheLockAsksFirstAndSuccessOpensThePages() throws Exception {
        setupDone();
        KuroReaderApp.getInstance().settings.setBoolean("app_authentication", true);
        // The shadow KeyguardManager reports a secured device so the lock can show its prompt.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        // Half a second of main-looper time lets the launcher's start checks run and show the
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertNotNull(activity.biometricPrompt);
        Fragment prompt = activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment");
        assertNotNull(prompt);
        // The pages stay hidden while the prompt is waiting for an answer.
        assertFalse(pagesShown(activity));

        // the system reports a successful unlock to the prompt
        PromptResults.succeed(activity);

        // Success lets the launcher go on and set up its pages, which is waited for.
        waitFor(() -> pagesShown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reader_view_view_2).getVisibility());
        assertFalse(activity.backExitEnabled);
    }

    /** Words that a label made from a view or resource id carries: the view's kind, a name part with its number. */
    private static final Pattern ID_WORDS = Pattern.compile("(?i:\\b(btn|button|fab|checkbox|cb|ib|radio|container|fmt|msg|desc|"
            + "res|pref|bkp|menuitem|[a-z]{2,}\\d{1,2})\\b|\\b(view|tabs|item) \\d)|[a-z][A-Z]|_");

    /** Each shown text of the tree whose words are a view or resource id's: id words, or its own view's id. */
    private static void idMadeLabels(String screen, View view, List<String> found) {
        // Hidden or zero-width views are skipped along with their whole subtree, so only what a
        // user can see is judged.
        if (!view.isShown() || view.getWidth() == 0) return;
        // Children are visited first, so a container that is also a TextView still has its
        // descendants checked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) idMadeLabels(screen, ((ViewGroup) view).getChildAt(i), found);
        }
        // Only non-empty TextViews, including buttons, can carry a label.
        if (!(view instanceof TextView) || ((TextView) view).getText().length() == 0) return;
        String text = ((TextView) view).getText().toString();
        // The view's own id entry name with a btn_, lay_, cb_ or ib_ prefix removed; a view
        // without an id gets an empty string, which the space test below keeps from matching.
        // Example: btn_save_file becomes save_file.
        String own = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()).replaceAll("^(btn|lay|cb|ib)_", "") : "";
        // Lowercased text with everything but letters and digits removed: "Save file" becomes
        // "savefile", which equals save_file once its underscore is dropped, so that label is
        // reported. One-word texts such as "Back" on an id named back are not reported, since a
        // space is required.
        String words = text.toLowerCase().replaceAll("[^a-z0-9]", "");
        // the metadata file of a comic keeps its name
        if (ID_WORDS.matcher(text.replace("ComicInfo.xml", "")).find() || (text.contains(" ") && words.equals(own.toLowerCase().replace("_", "")))) {
            // Each finding names its screen, so the final message shows where each label appears.
            found.add(screen + ": \"" + text + "\"");
        }
    }

    /**
     * The setup pages, the main screen with its side panel and pages, the editor's tabs, the backup screen, the
     * reader's bars and the settings pages show no label made from an id.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theScreensANewUserMeetsShowNoLabelsMadeFromIds() throws Exception {
        List<String> found = new ArrayList<>();
        FirstSetupActivity setup = Robolectric.buildActivity(FirstSetupActivity.class).setup().get();
        for (int page = 0; page < 4; page++) {
            setup.pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            idMadeLabels("setup page " + page, setup.getWindow().getDecorView(), found);
        }

        // The comics go into the per-test temporary folder, and the library is scanned from there.
        File comics = LibraryTestComics.threeComics(tmp.getRoot());
        LibraryFlexFragment library = LibraryTestComics.scannedLibrary(comics);
        // The scanned library's fragment lives in a FlexMainActivity, whose window is checked
        // first.
        FlexMainActivity main = (FlexMainActivity) library.activity;
        idMadeLabels("main screen", main.getWindow().getDecorView(), found);
        View menu = library.rootView.findViewById(R.id.menu_btn);
        assertTrue(menu.isShown() && menu.getWidth() > 0);
        // The menu button opens the side panel; half a second of looper time lets it finish
        // opening before its labels are read.
        menu.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(main.contentSlideView.isOpen);
        idMadeLabels("side panel", main.getWindow().getDecorView(), found);

        // The editor is opened on one of the scanned comics through a FileHeader extra.
        Intent edit = new Intent(main, ComicEditorNewActivity.class)
                .putExtra("file_header", FileHeader.fromPath(new File(comics, "Sandman v01.cbz").getAbsolutePath(), false));
        ComicEditorNewActivity editor = Robolectric.buildActivity(ComicEditorNewActivity.class, edit).setup().get();
        // The editor loads the comic's info in the background; its tabs are checked only once it
        // is there.
        waitFor(() -> editor.comicInfo != null);
        for (int tab = 0; tab < 3; tab++) {
            editor.selectTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
            idMadeLabels("editor tab " + tab, editor.getWindow().getDecorView(), found);
        }

        BackupRestoreActivity backup = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        idMadeLabels("backup", backup.getWindow().getDecorView(), found);

        // The reader is opened as another app would, with a view intent for the comic file's URI.
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.fromFile(new File(comics, "Sandman v01.cbz")), main, ViewerActivity.class)).setup().get();
        // The reader's bars are checked once its fragment has a page source, so they have had a
        // chance to show.
        waitFor(() -> reader.readerFragment != null && reader.readerFragment.pageSource != null);
        idMadeLabels("reader bars", reader.getWindow().getDecorView(), found);
        SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        // The same page-list id SettingsScreensTest names PAGE_LIST; every page it holds is opened
        // in turn.
        ViewGroup settingsPages = settings.findViewById(2131361901);
        for (int page = 0; page < settingsPages.getChildCount(); page++) {
            settingsPages.getChildAt(page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            idMadeLabels("settings page " + page, settings.getWindow().getDecorView(), found);
            // Back returns from the page to the list, so the next child click lands on the list
            // again.
            settings.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // All findings are joined into the failure message, so one run reports every id-made label
        // on every screen.
        assertTrue(String.join("\n", found), found.isEmpty());
    }
}
