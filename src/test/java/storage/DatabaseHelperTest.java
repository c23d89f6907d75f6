/*
 * Robolectric tests of DatabaseHelper. The int code passed to open picks which database file is
 * created: 1 holds the library tables, 3 recents and offline files, 0 bookmarks, and 2 connections
 * and fast access. Each projection in DbContract is queried against the table it reads, so a
 * missing column fails the test. One comic row is also written and read back to check the column
 * defaults.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.db.schema.DbContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    private static SQLiteDatabase open(int code) {
        // getWritableDatabase creates the database and its tables on the first open.
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), code).getWritableDatabase();
    }

    private static void assertQueries(SQLiteDatabase db, String table, String[] projection) {
        // SQLite raises an error for an unknown column in the projection, and the column count
        // confirms that every name resolved.
        Cursor cursor = db.query(table, projection, null, null, null, null, null);
        assertEquals(projection.length, cursor.getColumnCount());
        cursor.close();
    }

    @Test
    public void firstOpenCreatesTheTablesTheProjectionsRead() {
        SQLiteDatabase main = open(1);
        assertQueries(main, "comic", DbContract.comicColumns);
        assertQueries(main, "author", DbContract.idNameColumns);
        assertQueries(main, "author_link", DbContract.labelColumns);
        assertQueries(main, "collection", DbContract.collectionColumns);
        assertQueries(main, "collection_books", DbContract.collectionComicColumns);
        assertQueries(main, "serie", DbContract.libraryColumns);
        SQLiteDatabase recents = open(3);
        assertQueries(recents, "recents", DbContract.recentColumns);
        // The recents table serves two different projections.
        assertQueries(recents, "recents", DbContract.comicListColumns);
        assertQueries(recents, "offline_files", DbContract.downloadColumns);
        assertQueries(open(0), "bookmarks", DbContract.pageNoteColumns);
        SQLiteDatabase connections = open(2);
        assertQueries(connections, "connections", DbContract.serverColumns);
        assertQueries(connections, "fast_access", DbContract.listColumns);
    }

    @Test
    public void aComicRowReadsBackWithItsDefaults() {
        SQLiteDatabase main = open(1);
        ContentValues values = new ContentValues();
        values.put("name", "Saga 01");
        values.put("path", "/comics/Saga 01.cbz");
        long id = main.insert("comic", null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a positive id means the row was stored.
        assertTrue(id > 0);
        Cursor cursor = main.query("comic", DbContract.comicColumns, "_id=" + id, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Saga 01", cursor.getString(cursor.getColumnIndex("name")));
        // Only name and path were given, so saved_page and cf_volume come from the column
        // defaults, 0 and -1.
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("saved_page")));
        assertEquals(-1, cursor.getInt(cursor.getColumnIndex("cf_volume")));
        cursor.close();
    }
}
