package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import app.reader2.LibraryTestComics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application object every screen starts from: getInstance() runs initialize(), which opens
 * the library database with its tables and the settings store; a changed theme setting is noticed.
 */
@RunWith(RobolectricTestRunner.class)
public class KuroReaderAppTest {

    /** Each test is a fresh process start: the singletons point at this test's application. */
    @Before
    public void freshProcess() {
        LibraryTestComics.freshProcess();
    }

    @Test
    public void getInstanceInitializesTheApp() {
        KuroReaderApp app = KuroReaderApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app.initialized);
        assertNotNull(app.settings);
        assertNotNull(app.comicLibrary);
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
    public void aChangedThemeSettingIsNoticed() {
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.settings.setInt(4, "theme_mode");
        // initialize() read the old value; the app notices the change.
        assertTrue(app.refreshThemeIfChanged());
        assertEquals(4, app.themeMode);
    }
}
