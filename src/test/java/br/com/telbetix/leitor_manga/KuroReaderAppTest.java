package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import app.database.ComicDatabase;
import app.prefs2.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application object every screen starts from: getInstance() runs initialize(), which opens
 * the library database with its tables and the settings store; a preference written through the
 * store reads back under each name the screens use; the store's defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class KuroReaderAppTest {

    /** Each test is a fresh process start: the singletons point at this test's application. */
    @Before
    public void freshProcess() {
        KuroReaderApp.instance = null;
        ComicDatabase.instance = null;
        ((KuroReaderApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void getInstanceInitializesTheApp() {
        KuroReaderApp app = KuroReaderApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app.initialized);
        assertNotNull(app.settings);
        assertSame(app.settings, app.prefs);
        assertNotNull(app.comicLibrary);
        assertSame(app.comicLibrary, app.database);
        assertNotNull(app.storageHelper);
        assertNotNull(app.handlerRegistry);
        assertNotNull(app.scanFolders);
        assertEquals(1, app.themeMode);
        assertEquals("default", app.interfaceThemeColor);
        assertEquals("system", app.language);
    }

    @Test
    public void theLibraryDatabaseHasItsTables() {
        SQLiteDatabase db = (SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainReadable;
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.contains("comic"));
        assertTrue(tables.toString(), tables.contains("serie"));
        assertTrue(tables.toString(), tables.contains("collection"));
        assertTrue(tables.toString(), tables.contains("collection_books"));
    }

    @Test
    public void aPreferenceReadsBackUnderEveryName() {
        KuroReaderApp app = KuroReaderApp.getInstance();
        PreferenceStore store = app.settings;
        store.setBoolean("scan_subfolders", false);
        store.setInt(4, "theme_mode");

        assertFalse(store.getBoolean2("scan_subfolders", true));
        assertFalse(store.getBoolean("scan_subfolders", true));
        assertFalse(store.prefs.getBoolean("scan_subfolders", true));
        assertFalse(store.preferences.getBoolean("scan_subfolders", true));
        assertFalse(((SharedPreferences) store.callback).getBoolean("scan_subfolders", true));
        assertFalse(app.prefs.getBoolean2("scan_subfolders", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("scan_subfolders", true));
        assertEquals(4, store.sharedPreferences.getInt("theme_mode", 1));
        // initialize() read the old value; the app notices the change.
        assertTrue(app.refreshThemeIfChanged());
        assertEquals(4, app.themeMode);
    }

    @Test
    public void storeDefaults() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication(), 2);
        assertEquals(1, store.getSortingMode());
        assertFalse(store.isSortingReverse());
        assertTrue(store.isNaturalFilesSort());
        assertTrue(store.isPagePreRender());
        assertFalse(store.is32Bits());
        assertFalse(store.isDoublePageLandscape());
        assertFalse(KuroReaderApp.isMinimalMode());
    }
}
