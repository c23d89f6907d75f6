/*
 * Exercises the backup screen and the data-management screen on a phone-sized screen. Each test
 * starts from LibraryTestComics.freshProcess. someLibraryData seeds the app's database and
 * settings, and makeBackup drives the export flow to a file in a temporary folder. The restore
 * tests open such a file through an ACTION_VIEW intent. reachable scrolls each control into view
 * and asserts it is wholly on screen before it is used. Work that ends off the main thread is
 * detected by polling the shown toasts with aToastSays and holdsText until the expected message
 * appears.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.bookmark.ParcelRecord;
import app.database.ComicDatabase;
import app.reader2.LibraryTestComics;
import app.ui.RestoreBackupTask;
import app.ui5.ConfirmDialogFragment;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Backup and restore as a user does them: a backup of two comics, a collection and a changed
 * setting writes a file holding them; after the data is cleared, opening that file and restoring
 * brings them back; a file that is no backup shows the app's error; DataManagementActivity's
 * "clear cache" empties the cache folder and shows the new size. Each control a job taps is
 * scrolled into place on a phone-sized screen first, as a user would, and must then be on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BackupRestoreTest {

    /**
     * Holds the backup files the tests write; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshProcess() {
        // Runs before each test so each one starts from the state freshProcess sets up.
        LibraryTestComics.freshProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the view into place as a user would; it must then be shown whole on the screen. */
    private static View reachable(View view) {
        // Asks the scrolling parents to bring the view's whole rectangle on screen at once (true
        // means no smooth scroll); idling then applies the scroll.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0);
        Rect onScreen = new Rect();
        assertTrue(view.getGlobalVisibleRect(onScreen));
        // A visible rect as tall as the view means no part is cut off by the screen edge or a
        // scrolling parent; a half-scrolled control fails here.
        assertEquals(view.getHeight(), onScreen.height());
        return view;
    }

    private static ComicBookData comic(String name) {
        // Only the library row is made; no file exists at this path.
        ComicBookData comic = new ComicBookData();
        comic.COMPILED_NAME = name;
        comic.filepath = "/storage/emulated/0/Comics";
        comic.FILENAME = name + ".cbz";
        comic.type = "cbz";
        comic.numPages = 5;
        return comic;
    }

    /** Two comics, a collection holding both, and sorting_order changed to "2". */
    private static void someLibraryData() {
        ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
        database.insertComic(comic("Moon Knight v01"));
        database.insertComic(comic("Sandman v01"));
        ContentValues collection = new ContentValues();
        collection.put("name", "Favourites of the test");
        // insert returns the new row id, narrowed to int for insertCollectionBook.
        int collectionId = (int) ((SQLiteDatabase) database.mainWritable).insert("collection", null, collection);
        // Links every comic in the database to the collection; the restore test expects two links
        // in all.
        for (Object comic : database.getAllComics()) {
            database.insertCollectionBook(collectionId, ((ComicBookData) comic).id);
        }
        // A value other than the "0" the restore test resets to, so its coming back shows the
        // preferences were restored.
        KuroReaderApp.getInstance().settings.putString("sorting_order", "2");
    }

    /** Export: tick settings and library, press export, pick the file, wait for the writer to finish. */
    private File makeBackup() throws Exception {
        File file = new File(tmp.getRoot(), "test.krbx");
        // setup runs the activity's create through resume so its views exist for the checks.
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        idle();
        // the import buttons for other apps' backups wait until "Import from another app" looks for them
        assertFalse(activity.findViewById(R.id.btn_restore_kuro_plus).isShown());
        ((CheckBox) reachable(activity.findViewById(R.id.cb_bkp_preferences))).setChecked(true);
        ((CheckBox) reachable(activity.findViewById(R.id.cb_bkp_database))).setChecked(true);

        // Export starts the system's create-document picker; the test answers it with a file Uri
        // in the temporary folder, as a user picking a place would.
        reachable(activity.findViewById(R.id.btn_export)).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // the writer's last step is its toast; a toast posted after the test would run in the next one
        String done = activity.getString(R.string.backup_restore_text);
        // Polls up to 500 rounds of 10 ms, about five seconds, for the done toast. The file is
        // returned even if the toast never shows, leaving the checks on its contents to fail.
        for (int i = 0; i < 500 && !aToastSays(done); i++) {
            idle();
            Thread.sleep(10);
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static boolean aToastSays(String text) {
        // Searches every toast shown so far; a toast without a view is skipped, since there is no
        // text to look through.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && holdsText(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holdsText(View view, String text) {
        // contentEquals compares against the view's CharSequence text without needing it to be a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Walks the whole view tree depth first and stops at the first TextView whose text
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aBackupWritesAFileHoldingTheComicsTheCollectionAndTheSetting() throws Exception {
        someLibraryData();

        String backup = read(makeBackup());

        // The backup is read as text and checked for its root element, both file names, the
        // collection's name, its link entries and the changed setting.
        assertTrue(backup.contains("<KuroBackupData"));
        assertTrue(backup.contains("Moon Knight v01.cbz"));
        assertTrue(backup.contains("Sandman v01.cbz"));
        assertTrue(backup.contains("Favourites of the test"));
        assertTrue(backup.contains("CollectionLink"));
        assertTrue(backup.contains("name=\"sorting_order\""));
    }

    @Test
    public void restoringTheFileAfterClearingTheDataBringsItBack() throws Exception {
        someLibraryData();
        File file = makeBackup();
        // the data is cleared
        SQLiteDatabase main = (SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable;
        // Empties the three tables and resets the setting, so whatever is there after the restore
        // came from the file.
        main.delete("comic", null, null);
        main.delete("collection", null, null);
        main.delete("collection_books", null, null);
        KuroReaderApp.getInstance().settings.putString("sorting_order", "0");
        assertEquals(0, KuroReaderApp.getInstance().comicLibrary.getAllComics().size());

        // the file is opened with the app, the user agrees and restores
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // Opening the activity with the file as its data makes it read the file; xmlElement is
        // non-null only when the file was read as a backup.
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class, open).setup().get();
        idle();
        assertNotNull(activity.xmlElement);
        // The restore button must be enabled and reachable once a valid file is loaded.
        assertTrue(reachable(activity.findViewById(R.id.restore_button)).isEnabled());
        // Both boxes must come up ticked when the file is opened.
        assertTrue(((CheckBox) reachable(activity.extraCheckBox)).isChecked());
        assertTrue(((CheckBox) reachable(activity.secondaryCheckBox)).isChecked());
        ((CheckBox) reachable(activity.altCheckBox)).setChecked(true);
        // The button is only scrolled to and checked for reachability, not tapped.
        reachable(activity.findViewById(R.id.btn_export_alt));
        // the job the restore button starts behind its progress dialog (which then restarts the app)
        new RestoreBackupTask(0, activity).execute();

        ArrayList<?> comics = KuroReaderApp.getInstance().comicLibrary.getAllComics();
        assertEquals(2, comics.size());
        ArrayList<?> collections = KuroReaderApp.getInstance().comicLibrary.getCollections();
        assertEquals(1, collections.size());
        assertEquals("Favourites of the test", ((ParcelRecord) collections.get(0)).title);
        // The link counts of the two comics are summed, so the test passes whichever comic holds
        // which link, as long as two links come back.
        assertEquals(2, KuroReaderApp.getInstance().comicLibrary
                .getCollectionBookIds(((ComicBookData) comics.get(0)).id).size()
                + KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(((ComicBookData) comics.get(1)).id).size());
        // Read from the raw SharedPreferences with "0" as default, so both a missing key and an
        // unrestored value fail.
        assertEquals("2", ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("sorting_order", "0"));
    }

    /**
     * Another version of the app (one of the ids the code knows, with its backup selector) is installed: the first
     * setup offers to bring its data over, and "Import from another app" lists that version, not this app itself.
     */
    @Test
    public void anotherVersionIsOfferedAtTheSetupAndIsTheOnlySourceTheRestoreScreenLists() throws Exception {
        // The component belongs to another package but names this app's backup activity class.
        ComponentName other = new ComponentName("br.com.telbetix.kuro_reader_pro", BackupRestoreActivity.class.getName());
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers that activity with the selector action and the default category, so a query
        // for that intent resolves to it.
        packages.addActivityIfNotPresent(other);
        IntentFilter selector = new IntentFilter("br.com.telbetix.kuro_reader.BACKUP_SELECTOR");
        selector.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(other, selector);

        FirstSetupActivity setup = Robolectric.buildActivity(FirstSetupActivity.class).setup().get();
        idle();
        // The first setup opens the offer dialog under this tag on its own.
        ConfirmDialogFragment offer = (ConfirmDialogFragment) setup.getSupportFragmentManager().findFragmentByTag("migrate_data_dialog");
        assertEquals("Bring over your data?",
                FilesTestPage.shown((TextView) offer.getView().findViewById(R.id.message_text_2)).getText().toString());
        TextView yes = (TextView) FilesTestPage.shown(offer.getView().findViewById(R.id.confirm_button_2));
        assertEquals("Yes", yes.getText().toString());
        // Yes must start this app's backup activity.
        yes.performClick();
        assertEquals(BackupRestoreActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        idle();
        // Tapping the import-from-another-app control reveals the per-source buttons.
        reachable(activity.findViewById(R.id.btn_restore_file_selection_alt)).performClick();
        idle();
        // Only the button for the registered package's source must be reachable; the loop checks
        // that the other five stay hidden.
        reachable(activity.findViewById(R.id.btn_restore_kuro_plus_pro));
        for (int source : new int[]{R.id.btn_restore_kuro_classic, R.id.btn_restore_kuro_classic_pro, R.id.btn_restore_kuro_plus,
                R.id.btn_restore_kuro_plus_nonfoss, R.id.btn_restore_kuro_plus_pro_nonfoss}) {
            assertFalse(activity.findViewById(source).isShown());
        }
    }

    @Test
    public void aFileThatIsNoBackupShowsTheError() throws Exception {
        File file = new File(tmp.getRoot(), "notes.krbx");
        // Plain text under the backup extension, so the file name passes but the contents cannot
        // be read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("just some notes".getBytes(StandardCharsets.UTF_8));
        }

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class, open).setup().get();
        idle();

        // No parsed root, options hidden, and both the resource message and the detail text are
        // shown as toasts.
        assertNull(activity.xmlElement);
        assertEquals(View.GONE, activity.optionsView.getVisibility());
        assertTrue(aToastSays(activity.getString(R.string.backup_invalid)));
        assertTrue(aToastSays("The file can't be read as a backup."));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolderAndShowsTheNewSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Built once to learn the app data folder, then recreated after the cache file exists, so
        // the shown size counts that file.
        ActivityController<DataManagementActivity> controller = Robolectric.buildActivity(DataManagementActivity.class).setup();
        File cache = new File(controller.get().getAppDataDirs().get(0), "cache");
        cache.mkdirs();
        File cached = new File(cache, "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 × 1024 = 307200 bytes of zeros, enough that emptying the cache changes the shown
            // total.
            out.write(new byte[300 * 1024]);
        }
        controller.recreate();
        DataManagementActivity activity = controller.get();
        String before = ((TextView) activity.findViewById(R.id.total_size)).getText().toString();

        activity.findViewById(R.id.clear_cache_button).performClick();
        idle();

        assertFalse(cached.exists());
        String after = ((TextView) controller.get().findViewById(R.id.total_size)).getText().toString();
        // The message shows both texts in case they are equal, which means clearing did not change
        // the shown size.
        assertFalse(before + " -> " + after, before.equals(after));

        // Clear data is checked through the ActivityManager shadow's flag, which records the call
        // without wiping anything.
        controller.get().findViewById(R.id.clear_data_button).performClick();
        assertTrue(shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }
}
