/*
 * Creates the schema of whichever of the four SQLite files a DatabaseHelper is built for. The
 * constructor picks the file name from NAMES by code, and SQLiteOpenHelper calls onCreate when
 * that file is first opened without a schema, which runs only the CREATE statements belonging to
 * that code. Every statement uses CREATE TABLE IF NOT EXISTS, so onUpgrade can rerun onCreate on
 * an existing file without error. Callers reach the database through the inherited
 * getReadableDatabase or getWritableDatabase, and those calls are what trigger creation.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one of the app's four SQLite databases, chosen by code: 0 bookmarks, 1 main (comics,
 * series, authors, collections, excluded comics), 2 connections (servers and fast access), 3
 * recents (recent files and offline copies). The tables are created on first open. Each table holds
 * every column that ComicDatabase and the other callers read or write in it, projections included.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores this number in each file; a file with a lower stored number goes
     * through onUpgrade, which here only adds missing tables and never adds new columns to tables
     * that already exist.
     */
    public static final int VERSION = 1;
    /**
     * Indexed by code: 0 bookmarks.db, 1 library.db, 2 connections.db, 3 recents.db; the same
     * index picks the case in onCreate.
     */
    public static final String[] NAMES = { "bookmarks.db", "library.db", "connections.db", "recents.db" };

    /**
     * Created only for code 1. Plain integer columns default to 0, but the numeric cf_ columns
     * other than cf_pages default to -1, so a row inserted without them stores -1 there; is_hd is
     * text and defaults to the string '0'.
     */
    private static final String COMIC = "CREATE TABLE IF NOT EXISTS comic ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, cover TEXT, cover_page INTEGER DEFAULT 0, "
            + "favorite TEXT, path TEXT, filename TEXT, uri TEXT, source TEXT, filesize INTEGER DEFAULT 0, "
            + "num_pages INTEGER DEFAULT 0, saved_page INTEGER DEFAULT 0, max_saved_page INTEGER DEFAULT 0, "
            + "serie INTEGER DEFAULT 0, author TEXT, author_id INTEGER DEFAULT 0, type TEXT, "
            + "add_date INTEGER DEFAULT 0, file_date INTEGER DEFAULT 0, last_read INTEGER DEFAULT 0, "
            + "year INTEGER DEFAULT 0, volume TEXT, chapter TEXT, is_hd TEXT DEFAULT '0', tags TEXT, "
            + "tags_id TEXT, readingDirection INTEGER DEFAULT 0, cf_serie TEXT, cf_volume INTEGER DEFAULT -1, "
            + "cf_volumeNumber TEXT, cf_volumeCount INTEGER DEFAULT -1, cf_title TEXT, "
            + "cf_releaseDay INTEGER DEFAULT -1, cf_releaseMonth INTEGER DEFAULT -1, "
            + "cf_releaseYear INTEGER DEFAULT -1, cf_storyline TEXT, cf_alternateNumber TEXT, "
            + "cf_maxNumber INTEGER DEFAULT -1, cf_storyArc TEXT, cf_serieGroup TEXT, cf_author TEXT, "
            + "cf_artist TEXT, cf_penciller TEXT, cf_inker TEXT, cf_colorist TEXT, cf_letterer TEXT, "
            + "cf_coverArtist TEXT, cf_editor TEXT, cf_format TEXT, cf_publisher TEXT, cf_imprint TEXT, "
            + "cf_rating TEXT, cf_manga TEXT, cf_lang TEXT, cf_blackAndWhite TEXT, cf_genre TEXT, "
            + "cf_pages INTEGER DEFAULT 0, cf_summary TEXT, cf_notes TEXT, cf_characters TEXT, "
            + "cf_mc_or_team TEXT, cf_teams TEXT, cf_locales TEXT, cf_communityRating INTEGER DEFAULT -1, "
            + "cf_review TEXT, cf_scanInfo TEXT, cf_web TEXT, cf_xml TEXT)";

    private static final String SERIE = "CREATE TABLE IF NOT EXISTS serie ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, name_fixed TEXT, cover TEXT, "
            + "favorite TEXT, last_read INTEGER DEFAULT 0, readingDirection INTEGER DEFAULT 0, origin TEXT, "
            + "type TEXT, path TEXT, uri TEXT, connection INTEGER DEFAULT 0, extra TEXT)";

    private static final String AUTHOR = "CREATE TABLE IF NOT EXISTS author ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, favorite INTEGER DEFAULT 0, "
            + "name_fixed TEXT, cover TEXT, last_read INTEGER DEFAULT 0, readingDirection INTEGER DEFAULT 0)";

    /**
     * Like collection_books, this table has no primary key or unique constraint, so inserting the
     * same pair twice stores two rows.
     */
    private static final String AUTHOR_LINK = "CREATE TABLE IF NOT EXISTS author_link ("
            + "id INTEGER, comic INTEGER, name TEXT, type TEXT)";

    private static final String COLLECTION = "CREATE TABLE IF NOT EXISTS collection ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT, tag_filter TEXT)";

    private static final String COLLECTION_BOOKS = "CREATE TABLE IF NOT EXISTS collection_books ("
            + "collection_id INTEGER, comic_id INTEGER)";

    private static final String EXCLUDED_COMICS = "CREATE TABLE IF NOT EXISTS excluded_comics ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)";

    private static final String BOOKMARKS = "CREATE TABLE IF NOT EXISTS bookmarks ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, comic_id INTEGER, date INTEGER DEFAULT 0, "
            + "page_number INTEGER, page_notes TEXT)";

    private static final String CONNECTIONS = "CREATE TABLE IF NOT EXISTS connections ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, name TEXT, host TEXT, "
            + "host_ip TEXT, port INTEGER DEFAULT 0, start_path TEXT, anonymous TEXT, username TEXT, "
            + "password TEXT, extra TEXT)";

    private static final String FAST_ACCESS = "CREATE TABLE IF NOT EXISTS fast_access ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, name TEXT, path TEXT, "
            + "uri TEXT, connection INTEGER DEFAULT 0, extra TEXT, name_fixed TEXT, favorite TEXT)";

    /**
     * lib_id defaults to -1 rather than 0, so a recents row inserted without it holds -1.
     */
    private static final String RECENTS = "CREATE TABLE IF NOT EXISTS recents ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, lib_id INTEGER DEFAULT -1, name TEXT, cover TEXT, "
            + "path TEXT, filename TEXT, filesize INTEGER DEFAULT 0, num_pages INTEGER DEFAULT 0, "
            + "max_saved_page INTEGER DEFAULT 0, saved_page INTEGER DEFAULT 0, type TEXT, "
            + "last_read INTEGER DEFAULT 0, year INTEGER DEFAULT 0, volume TEXT, chapter TEXT, "
            + "comic_info TEXT, name_fixed TEXT, favorite TEXT, origin TEXT, "
            + "readingDirection INTEGER DEFAULT 0, collection_id INTEGER, comic_id INTEGER)";

    private static final String OFFLINE_FILES = "CREATE TABLE IF NOT EXISTS offline_files ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, cache_status INTEGER DEFAULT 0, filename TEXT, "
            + "unique_filename TEXT, size INTEGER DEFAULT 0, server_date INTEGER DEFAULT 0, "
            + "dl_date INTEGER DEFAULT 0, uri TEXT, server_path TEXT, path TEXT)";

    /**
     * Set after super returns, which is still before onCreate reads it, since onCreate only runs
     * on a later getReadableDatabase or getWritableDatabase call.
     */
    public final int code;

    public DatabaseHelper(Context context, int code) {
        // NAMES[code] is evaluated before the super call, so a code outside 0..3 throws
        // ArrayIndexOutOfBoundsException here and no helper is built.
        super(context, NAMES[code], null, VERSION);
        this.code = code;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement fails, none of
        // that file's tables are kept.
        switch (this.code) {
            case 0:
                db.execSQL(BOOKMARKS);
                break;
            case 1:
                db.execSQL(COMIC);
                db.execSQL(SERIE);
                db.execSQL(AUTHOR);
                db.execSQL(AUTHOR_LINK);
                db.execSQL(COLLECTION);
                db.execSQL(COLLECTION_BOOKS);
                db.execSQL(EXCLUDED_COMICS);
                break;
            case 2:
                db.execSQL(CONNECTIONS);
                db.execSQL(FAST_ACCESS);
                break;
            // Because the constructor rejects codes outside 0..3, this branch only runs for code
            // 3.
            default:
                db.execSQL(RECENTS);
                db.execSQL(OFFLINE_FILES);
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema; the tables are created if missing.
        onCreate(db);
    }
}
