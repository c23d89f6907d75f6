/*
 * Keeps one shared set of SQLite handles, taken from four DatabaseHelper instances built with
 * codes 1, 3, 0 and 2, and maps their rows to and from the app's model objects: comics, series,
 * authors and their links, collections, recents, offline files, bookmarks, server connections and
 * fast-access entries. getInstance builds the single instance through the Context constructor,
 * which opens every helper up front; later calls reuse those handles, and findAuthorId and
 * getSerieIdByName call openDatabases first when the main readable handle has been closed. Comic
 * writes go through a fixed order: author rows are written first, then the comic row, then its
 * author_link rows through saveAuthors. A recents row either points at a library comic through
 * lib_id or carries its own copy of the comic's fields, and every recents reader branches on that.
 * The same object can also be built with no database at all, holding Material shape parts that
 * buildSnapshot turns into a ShapeAppearanceModel.
 */
package app.database;

import comicinfo.ComicFieldParser;
import comicinfo.ComicInfo;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.model.ChapterEntry;
import app.model.ReadPosition;
import app.model.Series;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.bookmark.ParcelRecord;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.comic.model.FastAccessEntry;
import app.comic.model.ServerAccount;
import app.db.schema.DbContract;
import app.reader2.PageInfo;
import offline.OfflineEntry;
import storage.DatabaseHelper;
import roles.AuthorRole;
import status.ComicStatusHelper;
import mapping.GridTypeMapper;

public final class ComicDatabase {

    /**
     * Written once by getInstance. It is volatile so that a thread passing the unlocked null check
     * there sees a fully constructed object and never a half-built one.
     */
    public static volatile ComicDatabase instance;
    /**
     * The handle fields are typed Object because they hold different things depending on the
     * constructor. The Context constructor stores SQLiteDatabase handles, DatabaseHelper instances
     * and the Context; the no-argument constructor stores shape treatments and corner sizes. Every
     * use site casts to the type it expects, so calling a database method on a shape-built
     * instance, or buildSnapshot on a database-built one, throws ClassCastException.
     */
    public Object bookmarksReadable;
    public Object bookmarksWritable;
    /**
     * Set by the Context constructor and read by openDatabases, which does nothing when it is
     * null.
     */
    public Object context;
    /**
     * The connections helper has only this writable handle and no readable one. getConnection and
     * getFastAccesses read through it as well as insertConnection writing through it.
     */
    public Object connectionsWritable;
    public Object bookmarksHelper;
    public Object connectionsHelper;
    /**
     * One readable and one writable handle per helper. The main pair serves comic, serie, author,
     * author_link, collection, collection_books and excluded_comics; the recents pair serves
     * recents and offline_files.
     */
    public Object mainReadable, mainWritable, recentsReadable, recentsWritable;
    /**
     * Kept so openDatabases can test the helpers and take fresh handles from them without building
     * new ones.
     */
    public Object mainHelper, recentsHelper;

    /**
     * Fills every field with a fresh RoundedCornerTreatment, AbsoluteCornerSize(0) or
     * EdgeTreatment, so none is null. No database is opened.
     */
    public ComicDatabase() {
        // The four main and recents handle fields become the four corner treatments in
        // buildSnapshot, so all four corners start rounded.
        mainReadable = new RoundedCornerTreatment();
        mainWritable = new RoundedCornerTreatment();
        recentsReadable = new RoundedCornerTreatment();
        recentsWritable = new RoundedCornerTreatment();
        // A zero absolute size means the rounded treatments above draw no visible curve until a
        // size is replaced.
        bookmarksReadable = new AbsoluteCornerSize(0.0F);
        bookmarksWritable = new AbsoluteCornerSize(0.0F);
        connectionsWritable = new AbsoluteCornerSize(0.0F);
        context = new AbsoluteCornerSize(0.0F);
        // Plain EdgeTreatment instances, one per side, leave the edges straight.
        mainHelper = new EdgeTreatment();
        recentsHelper = new EdgeTreatment();
        bookmarksHelper = new EdgeTreatment();
        connectionsHelper = new EdgeTreatment();
    }

    // Singleton accessor

    public static ComicDatabase getInstance(Context context) {
        // The first check runs without the lock, so once the instance exists later calls never
        // synchronize.
        if (instance == null) {
            synchronized (ComicDatabase.class) {
                // Checked again under the lock: two threads that both saw null at the first check
                // would otherwise each build an instance and open the databases twice.
                if (instance == null) {
                    // The application context is stored instead of the caller's, so this
                    // long-lived instance keeps no reference to a shorter-lived Activity or
                    // Service context.
                    instance = new ComicDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void ignoreTarget(CornerTreatment target) {
        if (target instanceof RoundedCornerTreatment) ((RoundedCornerTreatment) target).getClass();
        else if (target instanceof CutCornerTreatment) ((CutCornerTreatment) target).getClass();
    }

    // Recents query

    public int findRecentId(int i, String s) {
        // Returns the _id of the newest recents row whose path equals s, or -1 when the caller
        // should insert a fresh row. When that row points at a library comic (lib_id not 0), the
        // comic must still exist and its file's absolute path must still equal s. When the row
        // holds its own copy (lib_id 0), it is reused only if i is 0 too, so a caller passing a
        // library id never picks up a copied row. Example: s "/sd/a.cbz" with newest row lib_id 0
        // and i 5 gives -1.
        int idx;
        String where;
        boolean flag;
        String s1;
        where = "path = " + DatabaseUtils.sqlEscapeString(s);
        // Sorting by _id descending with a limit of 1 picks the most recently inserted row when
        // several rows share the same path.
        Cursor sortOrder = ((SQLiteDatabase)recentsReadable).query("recents", new String[] { "_id", "lib_id" }, where, null, null, null, "_id DESC", "1");
        try {
            flag = sortOrder.moveToFirst();
            if (flag) {
                idx = sortOrder.getColumnIndex("_id");
                int i1 = sortOrder.getInt(idx);

                idx = sortOrder.getColumnIndex("lib_id");
                int i2 = sortOrder.getInt(idx);
                // A nonzero lib_id means the row holds only a pointer, and the library comic is
                // the source of truth for its location.
                if (i2 != 0) {
                    ComicBookData compiled_name;
                    compiled_name = this.getComic(i2);
                    // The library row is gone, so the pointer cannot be trusted; -1 makes
                    // insertRecent write a new row.
                    if (compiled_name == null) {
                        return -1;
                    }
                    s1 = compiled_name.getFile().getAbsolutePath();
                    flag = s1.equals(s);
                    // The library comic has moved to another path. All recents rows for s are
                    // deleted so that the stale pointers do not come back.
                    if (flag == false) {
                        s1 = "path= " + DatabaseUtils.sqlEscapeString(s);
                        ((SQLiteDatabase)recentsWritable).delete("recents", s1, null);
                        return -1;
                    }
                    return i1;
                }
                else if (i != 0) {
                    return -1;
                }
                return i1;
            }
            return -1;
        } finally {
            // Runs on every return path, including the early returns inside the try, so the cursor
            // is never left open.
            sortOrder.close();
        }
    }

    // Data retrieval

    public OfflineEntry findOfflineFile(String s) {
        // Looks up one offline_files row by exact uri and returns null when no row matches. Both
        // date columns are multiplied by 1000 on read, so a stored 1700 becomes 1700000, which is
        // the millisecond scale of System.currentTimeMillis.
        Cursor cursor;
        String where;
        boolean flag;
        where = "uri=" + DatabaseUtils.sqlEscapeString(String.valueOf(s));
        cursor = ((SQLiteDatabase)recentsReadable).query("offline_files", DbContract.downloadColumns, where, null, null, null, null, "1");
        OfflineEntry ofd = null;
        try {
            flag = cursor.moveToFirst();
            if (flag) {
                ofd = new OfflineEntry();
                ofd.dbId = cursor.getInt(cursor.getColumnIndex("_id"));
                ofd.state = cursor.getInt(cursor.getColumnIndex("cache_status"));
                // The columns do not map to the fields one-to-one by name: filename goes to
                // mangaId, unique_filename to filePath, server_path to chapterName and path to
                // localPath. getOfflineFiles uses the same mapping, so change both together.
                ofd.mangaId = cursor.getString(cursor.getColumnIndex("filename"));
                ofd.filePath = cursor.getString(cursor.getColumnIndex("unique_filename"));
                ofd.fileSize = cursor.getLong(cursor.getColumnIndex("size"));
                ofd.chapterTime = cursor.getLong(cursor.getColumnIndex("server_date")) * 1000;
                ofd.downloadDate = cursor.getLong(cursor.getColumnIndex("dl_date")) * 1000;
                ofd.url = cursor.getString(cursor.getColumnIndex("uri"));
                ofd.chapterName = cursor.getString(cursor.getColumnIndex("server_path"));
                ofd.localPath = cursor.getString(cursor.getColumnIndex("path"));
            }
        } finally {
            cursor.close();
        }
        return ofd;
    }

    /**
     * Returns every offline_files row as an OfflineEntry, newest dl_date first, with the same
     * column mapping and ×1000 date scaling as findOfflineFile. Returns an empty list when the
     * table is empty.
     */
    public ArrayList getOfflineFiles() {
        boolean flag;
        Cursor cursor;
        cursor = ((SQLiteDatabase)recentsReadable).query("offline_files", DbContract.downloadColumns, null, null, null, null, "dl_date DESC");
        ArrayList result = new ArrayList();
        flag = cursor.moveToFirst();
        if (flag) {
            // Column indexes are looked up once, before the loop, rather than once per row.
            int idx = cursor.getColumnIndex("_id");
            int idx1 = cursor.getColumnIndex("cache_status");
            int idx2 = cursor.getColumnIndex("filename");
            int idx3 = cursor.getColumnIndex("unique_filename");
            int idx4 = cursor.getColumnIndex("size");
            int idx5 = cursor.getColumnIndex("server_date");
            int idx6 = cursor.getColumnIndex("dl_date");
            int idx7 = cursor.getColumnIndex("uri");
            int idx8 = cursor.getColumnIndex("server_path");
            int idx9 = cursor.getColumnIndex("path");
            do {
                OfflineEntry ofd = new OfflineEntry();
                ofd.dbId = cursor.getInt(idx);
                ofd.state = cursor.getInt(idx1);
                ofd.mangaId = cursor.getString(idx2);
                ofd.filePath = cursor.getString(idx3);
                ofd.fileSize = cursor.getLong(idx4);
                ofd.chapterTime = cursor.getLong(idx5) * 1000;
                ofd.downloadDate = cursor.getLong(idx6) * 1000;
                ofd.url = cursor.getString(idx7);
                ofd.chapterName = cursor.getString(idx8);
                ofd.localPath = cursor.getString(idx9);
                result.add(ofd);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
    /**
     * Builds the recently-read list, ordered by last_read with the newest first. A row that points
     * at a library comic adds the matching object from the app's shared in-memory comics list, so
     * edits to that object show up here. A row with its own copy is rebuilt from the recents
     * columns. last_read is kept as stored, with no scaling, unlike the offline-file dates.
     */
    public ArrayList getRecents() {
        Cursor cursor = ((SQLiteDatabase)this.recentsReadable).query("recents", DbContract.recentColumns, null, null, null, null, "last_read DESC");
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            // A lib_id row is matched only against this list. If the list is null or has no comic
            // with that id, the row is silently left out of the result.
            ArrayList comics = KuroReaderApp.getInstance().comics;
            ComicBookData cursorLong;
            int idx9 = cursor.getColumnIndex("lib_id");
            int idx = cursor.getColumnIndex("_id");
            int idx1 = cursor.getColumnIndex("name");
            int idx2 = cursor.getColumnIndex("cover");
            int idx3 = cursor.getColumnIndex("path");
            int idx4 = cursor.getColumnIndex("filename");
            int idx5 = cursor.getColumnIndex("num_pages");
            int idx6 = cursor.getColumnIndex("saved_page");
            int idx7 = cursor.getColumnIndex("type");
            int idx8 = cursor.getColumnIndex("last_read");
            int idx10 = cursor.getColumnIndex("filesize");
            int idx11 = cursor.getColumnIndex("year");
            int idx12 = cursor.getColumnIndex("chapter");
            int idx13 = cursor.getColumnIndex("volume");
            int idx14 = cursor.getColumnIndex("comic_info");
            while (true) {
                int i9 = cursor.getInt(idx9);
                if (i9 != 0) {
                    if (comics != null) {
                        // Reads lib_id again through a fresh index lookup; it gives the same value
                        // as i9 above.
                        int nb = cursor.getInt(cursor.getColumnIndex("lib_id"));
                        Iterator iterator = comics.iterator();
                        boolean add;
                        while (iterator.hasNext()) {
                            cursorLong = (ComicBookData)iterator.next();
                            add = (nb == cursorLong.id);
                            if (add) {
                                result.add(cursorLong);
                                // Stops at the first comic with a matching id, so each recents row
                                // adds at most one object even if the list has duplicate ids.
                                break;
                            }
                        }
                    }
                } else {
                    ComicInfo info = null;
                    cursorLong = new ComicBookData();
                    // Here id is the recents row's own _id, not a library id, since the comic has
                    // no library row.
                    cursorLong.id = cursor.getInt(idx);
                    cursorLong.COMPILED_NAME = cursor.getString(idx1);
                    cursorLong.cover = cursor.getString(idx2);
                    cursorLong.filepath = cursor.getString(idx3);
                    cursorLong.FILENAME = cursor.getString(idx4);
                    cursorLong.numPages = cursor.getInt(idx5);
                    cursorLong.savedPage = cursor.getInt(idx6);
                    // A copied row carries no series or HD flag, so these are fixed to 0 and false
                    // rather than read.
                    cursorLong.serieId = 0;
                    cursorLong.type = cursor.getString(idx7);
                    cursorLong.lastRead = cursor.getLong(idx8);
                    cursorLong.fileSize = cursor.getLong(idx10);
                    cursorLong.year = cursor.getInt(idx11);
                    cursorLong.CHAPTER = cursor.getString(idx12);
                    cursorLong.VOLUME = cursor.getString(idx13);
                    cursorLong.isHD = false;
                    String xml = cursor.getString(idx14);
                    cursorLong.xml = xml;
                    // The ComicInfo is parsed from the saved XML on each read. A null comic_info
                    // leaves info null, so callers must check it before use.
                    if (xml != null) {
                        info = new ComicInfo(xml);
                    }
                    cursorLong.info = info;
                    result.add(cursorLong);
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        return result;
    }
    /**
     * Returns the serie row with this _id, or null when there is none. Unlike getSeries it does
     * not read the favorite column, so the returned Series keeps whatever favorite value a new
     * Series starts with.
     */
    public Series getSerie(int i) {
        boolean flag;
        Cursor cursor;
        String where = "_id=" + i;
        cursor = ((SQLiteDatabase)mainReadable).query("serie", null, where, null, null, null, "name DESC", "1");
        Series result = null;
        try {
            flag = cursor.moveToFirst();
            if (flag) {
                int idx = cursor.getColumnIndex("_id");
                result = new Series();
                result.id = cursor.getInt(idx);
                idx = cursor.getColumnIndex("name");
                result.name = cursor.getString(idx);
                idx = cursor.getColumnIndex("name_fixed");
                result.fixedName = cursor.getString(idx);
                idx = cursor.getColumnIndex("cover");
                result.cover = cursor.getString(idx);
                idx = cursor.getColumnIndex("last_read");
                result.lastRead = cursor.getLong(idx);
                idx = cursor.getColumnIndex("readingDirection");
                result.readingDirection = cursor.getInt(idx);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
    /**
     * Returns every serie row in ascending _id order and an empty list for an empty table.
     */
    public ArrayList getSeries() {
        boolean flag;
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("serie", null, null, null, null, null, "_id ASC");
        ArrayList result = new ArrayList();
        flag = cursor.moveToFirst();
        if (flag) {
            int idx = cursor.getColumnIndex("_id");
            int idx1 = cursor.getColumnIndex("name");
            int idx2 = cursor.getColumnIndex("name_fixed");
            int idx3 = cursor.getColumnIndex("cover");
            int idx4 = cursor.getColumnIndex("last_read");
            int idx5 = cursor.getColumnIndex("readingDirection");
            do {
                Series series = new Series();
                series.id = cursor.getInt(idx);
                series.name = cursor.getString(idx1);
                series.fixedName = cursor.getString(idx2);
                series.cover = cursor.getString(idx3);
                series.lastRead = cursor.getLong(idx4);
                boolean flag1;
                // The favorite index is looked up again on each row. Only the integer 1 counts as
                // favorite, so 0, 2 or NULL (read as 0) all give false.
                if (cursor.getInt(cursor.getColumnIndex("favorite")) == 1) {
                    flag1 = true;
                } else {
                    flag1 = false;
                }
                series.favorite = flag1;
                series.readingDirection = cursor.getInt(idx5);
                result.add(series);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
    /**
     * Returns the _id of the serie whose name equals s exactly, choosing the highest _id when
     * names repeat. Returns -1 for null, empty or unknown names.
     */
    public int getSerieIdByName(String s) {
        Cursor cursor;
        String where;
        boolean isOpen;
        boolean flag;
        if (s != null) {
            if (!s.isEmpty()) {
                // The main handle may have been closed elsewhere. openDatabases re-acquires it
                // first so the query below does not fail on a closed database.
                isOpen = ((SQLiteDatabase)mainReadable).isOpen();
                if (!isOpen) {
                    openDatabases();
                }
                where = "name = " + DatabaseUtils.sqlEscapeString(s);
                // Only _id is read from the columns in DbContract.libraryColumns, so that set must
                // contain _id.
                cursor = ((SQLiteDatabase)mainReadable).query("serie", DbContract.libraryColumns, where, null, null, null, "_id DESC", "1");
                try {
                    flag = cursor.moveToFirst();
                    if (flag) {
                        int idx = cursor.getColumnIndex("_id");
                        int serieId = cursor.getInt(idx);
                        return serieId;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return -1;
    }
    public ArrayList getComics(boolean b, ArrayList paths, int sort) {
        Cursor cursor;
        // The sort code chooses the ORDER BY: 1 is oldest-added first, 2 is newest file date
        // first, 3 is smallest file first and 9 is random. Any other code leaves the order to
        // SQLite.
        String order = null;
        if (sort == 1) order = "add_date ASC";
        else if (sort == 2) order = "file_date DESC";
        else if (sort == 3) order = "filesize ASC";
        else if (sort == 9) order = "RANDOM()";

        // PDF entries are never returned by this method; getAllComics and getComic have no such
        // filter.
        cursor = ((SQLiteDatabase)mainReadable).query("comic", DbContract.comicColumns, "type != \"pdf\"", null, null, null, order);
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            // Only enabled folder entries take part. An empty paths list, or one with nothing
            // enabled, makes every comic fail the folder test, so the result is empty even when b
            // is true.
            HashSet allEnabledPaths = new HashSet();
            Iterator it = paths.iterator();
            while(it.hasNext()) {
                PageInfo info = (PageInfo)it.next();
                if(info.enabled) allEnabledPaths.add(info.path);
            }
            
            int idx = cursor.getColumnIndex("type");
            int idx1 = cursor.getColumnIndex("path");
            int idx2 = cursor.getColumnIndex("filename");
            int idx3 = cursor.getColumnIndex("_id");
            int idx4 = cursor.getColumnIndex("name");
            int idx5 = cursor.getColumnIndex("author");
            int idx6 = cursor.getColumnIndex("author_id");
            int idx7 = cursor.getColumnIndex("cover");
            int idx8 = cursor.getColumnIndex("cover_page");
            int idx9 = cursor.getColumnIndex("favorite");
            int idx10 = cursor.getColumnIndex("uri");
            int idx11 = cursor.getColumnIndex("source");
            int idx12 = cursor.getColumnIndex("num_pages");
            int idx13 = cursor.getColumnIndex("saved_page");
            int idx14 = cursor.getColumnIndex("max_saved_page");
            int idx15 = cursor.getColumnIndex("serie");
            int idx16 = cursor.getColumnIndex("readingDirection");
            int idx17 = cursor.getColumnIndex("add_date");
            int idx18 = cursor.getColumnIndex("file_date");
            int idx19 = cursor.getColumnIndex("last_read");
            int idx20 = cursor.getColumnIndex("filesize");
            int idx21 = cursor.getColumnIndex("year");
            int idx22 = cursor.getColumnIndex("chapter");
            int idx23 = cursor.getColumnIndex("volume");
            int idx24 = cursor.getColumnIndex("is_hd");
            int idx25 = cursor.getColumnIndex("tags");
            int idx26 = cursor.getColumnIndex("cf_xml");
            int idx27 = cursor.getColumnIndex("cf_serie");
            int idx28 = cursor.getColumnIndex("cf_volume");
            int idx29 = cursor.getColumnIndex("cf_volumeNumber");
            int idx30 = cursor.getColumnIndex("cf_volumeCount");
            int idx31 = cursor.getColumnIndex("cf_title");
            int idx32 = cursor.getColumnIndex("cf_releaseDay");
            int idx33 = cursor.getColumnIndex("cf_releaseMonth");
            int idx34 = cursor.getColumnIndex("cf_releaseYear");
            int idx35 = cursor.getColumnIndex("cf_storyline");
            int idx36 = cursor.getColumnIndex("cf_alternateNumber");
            int idx37 = cursor.getColumnIndex("cf_maxNumber");
            int idx38 = cursor.getColumnIndex("cf_storyArc");
            int idx39 = cursor.getColumnIndex("cf_serieGroup");
            int idx40 = cursor.getColumnIndex("cf_author");
            int idx41 = cursor.getColumnIndex("cf_penciller");
            int idx42 = cursor.getColumnIndex("cf_inker");
            int idx43 = cursor.getColumnIndex("cf_colorist");
            int idx44 = cursor.getColumnIndex("cf_letterer");
            int idx45 = cursor.getColumnIndex("cf_coverArtist");
            int idx46 = cursor.getColumnIndex("cf_editor");
            int idx47 = cursor.getColumnIndex("cf_format");
            int idx48 = cursor.getColumnIndex("cf_publisher");
            int idx49 = cursor.getColumnIndex("cf_imprint");
            int idx50 = cursor.getColumnIndex("cf_rating");
            int idx51 = cursor.getColumnIndex("cf_manga");
            int idx52 = cursor.getColumnIndex("cf_lang");
            int idx53 = cursor.getColumnIndex("cf_blackAndWhite");
            int idx54 = cursor.getColumnIndex("cf_genre");
            int idx56 = cursor.getColumnIndex("cf_summary");
            int idx57 = cursor.getColumnIndex("cf_notes");
            int idx58 = cursor.getColumnIndex("cf_characters");
            int idx59 = cursor.getColumnIndex("cf_mc_or_team");
            int idx60 = cursor.getColumnIndex("cf_teams");
            int idx61 = cursor.getColumnIndex("cf_locales");
            int idx62 = cursor.getColumnIndex("cf_communityRating");
            int idx63 = cursor.getColumnIndex("cf_review");
            int idx64 = cursor.getColumnIndex("cf_scanInfo");
            int idx65 = cursor.getColumnIndex("cf_web");
            
            // The continue statements below jump to the while condition of this do-while, so
            // moveToNext still runs and a skipped row does not stall the loop.
            do {
                String type = cursor.getString(idx);
                String path = cursor.getString(idx1);
                String filename = cursor.getString(idx2);
                
                // Outside the enabled folders, subfolders only count when b is set
                if(!allEnabledPaths.contains(path)) {
                    if(!b) continue;
                    Iterator it2 = allEnabledPaths.iterator();
                    boolean found = false;
                    while(it2.hasNext()) {
                       // The match is a folder prefix: with "/sd/manga" enabled, a comic in
                       // "/sd/manga/vol1" passes.
                       if(Utils.isInFolder(path, (String)it2.next())) {
                           found = true;
                           break;
                       }
                    }
                    if(!found) continue;
                }
                
                    ComicBookData comic = new ComicBookData();
                    comic.id = cursor.getInt(idx3);
                    comic.COMPILED_NAME = cursor.getString(idx4);
                    comic.author = cursor.getString(idx5);
                    comic.authorId = cursor.getInt(idx6);
                    comic.cover = cursor.getString(idx7);
                    comic.coverPage = cursor.getInt(idx8);
                    String favoriteStr = cursor.getString(idx9);
                    // favorite is stored as text, "true" or "false" in the update methods, and
                    // counts as true only when its first character is 't'. "true" gives true,
                    // while "false", "" and null give false.
                    comic.favorite = !(favoriteStr == null || favoriteStr.isEmpty() || favoriteStr.charAt(0) != 't');
                    comic.filepath = path;
                    comic.uri = cursor.getString(idx10);
                    comic.fileSource = cursor.getInt(idx11);
                    comic.FILENAME = filename;
                    comic.numPages = cursor.getInt(idx12);
                    comic.savedPage = cursor.getInt(idx13);
                    comic.maxPage = cursor.getInt(idx14);
                    comic.serieId = cursor.getInt(idx15);
                    comic.readingDirection = cursor.getInt(idx16);
                    comic.type = type;
                    comic.addDate = cursor.getLong(idx17);
                    comic.lastModified = cursor.getLong(idx18);
                    comic.lastRead = cursor.getLong(idx19);
                    comic.fileSize = cursor.getLong(idx20);
                    comic.year = cursor.getInt(idx21);
                    comic.CHAPTER = cursor.getString(idx22);
                    comic.VOLUME = cursor.getString(idx23);
                    // is_hd is written from a Boolean, which SQLite stores as 1 or 0. Read back as
                    // a string it is "1" for true, and anything else counts as false.
                    comic.isHD = cursor.getString(idx24).equals("1");
                    comic.tags = cursor.getString(idx25);
                    
                    String xmlStr = cursor.getString(idx26);
                    comic.xml = xmlStr;
                    // The cf_ columns are copied into comic.info only when XML text was stored.
                    // The XML itself is not parsed again, unlike the recents readers that build a
                    // new ComicInfo from it.
                    if(xmlStr != null && !xmlStr.isEmpty()) {
                        comic.info.series = cursor.getString(idx27);
                        comic.info.volume = cursor.getInt(idx28);
                        comic.info.number = cursor.getString(idx29);
                        comic.info.count = cursor.getInt(idx30);
                        comic.info.title = cursor.getString(idx31);
                        comic.info.day = cursor.getInt(idx32);
                        comic.info.month = cursor.getInt(idx33);
                        comic.info.year = cursor.getInt(idx34);
                        // The column names do not match the ComicInfo names one-to-one:
                        // cf_storyline holds alternateSeries, cf_maxNumber holds alternateCount
                        // and cf_author holds writer. updateComic and insertComic write with the
                        // same pairing.
                        comic.info.alternateSeries = cursor.getString(idx35);
                        comic.info.alternateNumber = cursor.getString(idx36);
                        comic.info.alternateCount = cursor.getInt(idx37);
                        comic.info.storyArc = cursor.getString(idx38);
                        comic.info.seriesGroup = cursor.getString(idx39);
                        comic.info.writer = cursor.getString(idx40);
                        comic.info.penciller = cursor.getString(idx41);
                        comic.info.inker = cursor.getString(idx42);
                        comic.info.colorist = cursor.getString(idx43);
                        comic.info.letterer = cursor.getString(idx44);
                        comic.info.coverArtist = cursor.getString(idx45);
                        comic.info.editor = cursor.getString(idx46);
                        comic.info.format = cursor.getString(idx47);
                        comic.info.publisher = cursor.getString(idx48);
                        comic.info.imprint = cursor.getString(idx49);
                        // Enumerated fields come back through ComicFieldParser.parse*, reading the
                        // text that the matching *ToString calls produced in updateComic and
                        // insertComic.
                        comic.info.ageRating = ComicFieldParser.parseAgeRating(cursor.getString(idx50));
                        comic.info.manga = ComicFieldParser.parseManga(cursor.getString(idx51));
                        comic.info.languageISO = cursor.getString(idx52);
                        comic.info.blackAndWhite = ComicFieldParser.parseBlackAndWhite(cursor.getString(idx53));
                        comic.info.genre = cursor.getString(idx54);
                        comic.info.summary = cursor.getString(idx56);
                        comic.info.notes = cursor.getString(idx57);
                        comic.info.characters = cursor.getString(idx58);
                        comic.info.mainCharacterOrTeam = cursor.getString(idx59);
                        comic.info.teams = cursor.getString(idx60);
                        comic.info.locations = cursor.getString(idx61);
                        comic.info.communityRating = cursor.getInt(idx62);
                        comic.info.review = cursor.getString(idx63);
                        comic.info.scanInformation = cursor.getString(idx64);
                        comic.info.web = cursor.getString(idx65);
                    }

                    result.add(comic);
            }while(cursor.moveToNext());
        }
        
        cursor.close();
        return result;
    }
    /**
     * Returns true when some bookmark row has page_number equal to ri.volume and comic_id equal to
     * ri.page. This is the same pairing getBookmarks uses when it fills a ReadPosition, so a
     * position read from there matches its own row. Both values are put into the SQL as quoted
     * literals.
     */
    public boolean hasBookmark(ReadPosition ri) {
        boolean hasBookmark;
        String where = new StringBuilder().append("page_number= '").append(ri.volume).append("' AND comic_id= '").append(ri.page).append("'").toString();
        Cursor cursor = ((SQLiteDatabase)bookmarksReadable).query("bookmarks", new String[] { "_id" }, where, null, null, null, null, "1");
        try {
            boolean hasRow = cursor.moveToFirst();
            hasBookmark = hasRow;
        } finally {
            cursor.close();
        }
        return hasBookmark;
    }
    /**
     * Adds one author_link row tying an existing author to a comic in the given role. The author
     * must already be in the author table, because a name that findAuthorId cannot resolve (-1) is
     * skipped silently, as is a comicId of 0. The caller's cv is cleared first, so keys from a
     * previous call never leak into this row.
     */
    public void insertAuthorLink(String authorName, int comicId, AuthorRole type, ContentValues cv) {
        int authorId = findAuthorId(authorName);
        if(authorId > 0 && comicId != 0) {
            cv.clear();
            cv.put("id", Integer.valueOf(authorId));
            cv.put("comic", Integer.valueOf(comicId));
            cv.put("name", authorName);
            // The role is stored as the text form of its code, which is what loadCategories binds
            // its filter values against.
            cv.put("type", String.valueOf(type.code));
            ((SQLiteDatabase)mainWritable).insert("author_link", null, cv);
        }
    }

    /**
     * Writes the comic's author_link rows inside one transaction on the main database.
     * comic.author is linked first as WRITER, then every comma-separated name in the seven
     * ComicInfo role fields is trimmed and linked in its role. For example, a penciller value of
     * "A, B" adds PENCILLER links for "A" and "B". Names must already exist as author rows, so
     * callers write them first.
     */
    public void saveAuthors(ComicBookData comic, int comicId) {
        if(comicId == 0) return;

        SQLiteDatabase db = (SQLiteDatabase)this.mainWritable;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            insertAuthorLink(comic.author, comicId, AuthorRole.WRITER, cv);
            ComicInfo info = comic.info;
            // Without ComicInfo only the comic.author link is written. The transaction is still
            // marked successful before returning, so the finally block commits it rather than
            // rolling it back.
            if(info == null) {
                db.setTransactionSuccessful();
                return;
            }
            List roles = Arrays.asList(
                    new android.util.Pair(info.getWriter(), AuthorRole.WRITER),
                    new android.util.Pair(info.getPenciller(), AuthorRole.PENCILLER),
                    new android.util.Pair(info.getInker(), AuthorRole.INKER),
                    new android.util.Pair(info.getColorist(), AuthorRole.COLORIST),
                    new android.util.Pair(info.getLetterer(), AuthorRole.LETTERER),
                    new android.util.Pair(info.getCoverArtist(), AuthorRole.COVER_ARTIST),
                    new android.util.Pair(info.getEditor(), AuthorRole.EDITOR));
            Iterator pairs = roles.iterator();
            while (pairs.hasNext()) {
                android.util.Pair pair = (android.util.Pair)pairs.next();
                String value = (String)pair.first;
                AuthorRole type = (AuthorRole)pair.second;
                // A role with no value is skipped, but an empty string still goes through the
                // split.
                if(value == null) continue;
                ArrayList names = Utils.splitString(value, ',');
                Iterator it2 = names.iterator();
                while(it2.hasNext())
                    insertAuthorLink(((String)it2.next()).trim(), comicId, type, cv);
            }
            // Reached only when no insert threw. An exception skips this line, and endTransaction
            // then rolls back every link written in this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Deletes the bookmark row with this _id. Nothing happens if there is no such row.
     */
    public void deleteBookmark(int id) {
        String where = "_id=" + id;
        ((SQLiteDatabase)bookmarksWritable).delete("bookmarks", where, null);
    }

    /**
     * Removes a comic from the recents table (by path, when a path is given), then its author
     * links, then its comic row. These are three separate statements with no enclosing
     * transaction.
     */
    public void deleteComic(int comicId, String path) {
        if(path != null) {
            String where2 = "path= " + DatabaseUtils.sqlEscapeString(path);
            ((SQLiteDatabase)recentsWritable).delete("recents", where2, null);
        }
        String where3 = "comic=" + comicId;
        ((SQLiteDatabase)mainWritable).delete("author_link", where3, null);
        String where4 = "_id=" + comicId;
        ((SQLiteDatabase)mainWritable).delete("comic", where4, null);
    }

    /**
     * Removes the link between collection i and comic i2, leaving both the collection and the
     * comic themselves untouched.
     */
    public void deleteCollectionBook(int i, int i2) {
        String whereClause = "collection_id=" + i + " AND comic_id=" + i2;
        ((SQLiteDatabase)mainWritable).delete("collection_books", whereClause, null);
    }
    /**
     * Re-acquires the main, recents and bookmarks handles. For each of the three, a new helper is
     * built only when the current one is null or yields no readable database, and then both
     * handles are refreshed from the helpers. The connections helper and its handle are not
     * touched. Does nothing when no Context was stored.
     */
    public void openDatabases() {
        Context ctx = (Context)this.context;
        if(ctx == null) return;

        DatabaseHelper mH = (DatabaseHelper)this.mainHelper;
        boolean openMain = mH == null || mH.getReadableDatabase() == null;
        if(openMain) this.mainHelper = new DatabaseHelper(ctx, 1);

        DatabaseHelper rH = (DatabaseHelper)this.recentsHelper;
        boolean openRecent = rH == null || rH.getReadableDatabase() == null;
        if(openRecent) recentsHelper = new DatabaseHelper(ctx, 3);

        DatabaseHelper bH2 = (DatabaseHelper)this.bookmarksHelper;
        boolean b3 = bH2 == null || bH2.getReadableDatabase() == null;
        if(b3) bookmarksHelper = new DatabaseHelper(ctx, 0);

        // Every one of these handle fields is reassigned, even when the helper was reused, so a
        // handle that had been closed is replaced with whatever the helper returns now.
        this.mainReadable = ((DatabaseHelper)this.mainHelper).getReadableDatabase();
        this.mainWritable = ((DatabaseHelper)this.mainHelper).getWritableDatabase();
        this.recentsReadable = ((DatabaseHelper)this.recentsHelper).getReadableDatabase();
        this.recentsWritable = ((DatabaseHelper)this.recentsHelper).getWritableDatabase();
        this.bookmarksReadable = ((DatabaseHelper)this.bookmarksHelper).getReadableDatabase();
        this.bookmarksWritable = ((DatabaseHelper)this.bookmarksHelper).getWritableDatabase();
    }
    /**
     * Overwrites the comic's page progress and both timestamps with exactly the values passed in.
     * Unlike updateReadingProgress it never reads the clock, and it does not touch the series.
     */
    public void updateComicReading(int id, long lastRead, long dateAdded, int saved_page, int max_saved_page) {
        ContentValues cv = new ContentValues();
        cv.put("saved_page", saved_page);
        cv.put("max_saved_page", max_saved_page);
        cv.put("last_read", lastRead);
        cv.put("add_date", dateAdded);
        String where = "_id=" + id;
        ((SQLiteDatabase)mainWritable).update("comic", cv, where, null);
    }
    /**
     * Opens a transaction on the main writable handle. It must be paired with commitTransaction on
     * the same thread, and the statements in between take effect only once that call ends the
     * transaction.
     */
    public void beginTransaction() {
        ((SQLiteDatabase)mainWritable).beginTransaction();
    }
    /**
     * Writes the fields a reader or list can change in place: cover, page progress, last_read,
     * favorite as "true"/"false", tags and reading direction. Other columns and the author links
     * are left as they are.
     */
    public void updateComicFavoriteAndTags(ComicBookData comic) {
        ContentValues cv = new ContentValues();
        cv.put("cover", comic.cover);
        cv.put("saved_page", comic.savedPage);
        cv.put("max_saved_page", comic.maxPage);
        cv.put("last_read", comic.lastRead);
        cv.put("favorite", comic.favorite ? "true" : "false");
        cv.put("tags", comic.tags);
        cv.put("readingDirection", comic.readingDirection);
        String where = "_id=" + comic.id;
        ((SQLiteDatabase)mainWritable).update("comic", cv, where, null);
        cv.clear();
    }
    /**
     * Writes only favorite, as the text "true" or "false", together with last_read. That text is
     * what the readers test by its first character.
     */
    public void updateComicFavorite(ComicBookData comic) {
        ContentValues cv = new ContentValues();
        cv.put("favorite", comic.favorite ? "true" : "false");
        cv.put("last_read", comic.lastRead);
        String where = "_id=" + comic.id;
        ((SQLiteDatabase)mainWritable).update("comic", cv, where, null);
    }
    /** Same as {@link #updateComic(ComicBookData)}: stores the comic's changed fields (the reader menus' name). */
    public void saveComic(ComicBookData comic) {
        updateComic(comic);
    }

    /** Same as {@link #updateComic(ComicBookData)} (the preview dialog's "set as cover" job saves through it). */
    public void save(ComicBookData comic) {
        updateComic(comic);
    }

    /**
     * Rewrites the comic row from the object and then rebuilds its author links. The author id is
     * kept when already known; otherwise it is looked up by name, and if still missing a new
     * author row is inserted. For example, authorId 0 with an unknown author "X" gets the new
     * row's id, or -1 if that insert fails. A null author stores author_id 0 and leaves the author
     * column as it was.
     */
    public void updateComic(ComicBookData comic) {
        ContentValues cv = new ContentValues();
        cv.put("name", comic.COMPILED_NAME);
        if(comic.author != null) {
            int authorId = (comic.authorId == -1 || comic.authorId == 0) ? -1 : comic.authorId;
            if(authorId == -1) {
                authorId = findAuthorId(comic.author);
                if(authorId == -1)
                    authorId = (int) insertAuthor(comic.author);
            }
            cv.put("author_id", authorId);
            cv.put("author", comic.author);
        } else cv.put("author_id", 0);
        cv.put("cover", comic.cover);
        cv.put("cover_page", comic.coverPage);
        cv.put("path", comic.filepath);
        cv.put("uri", comic.uri);
        cv.put("source", comic.fileSource);
        cv.put("filename", comic.FILENAME);
        cv.put("num_pages", comic.numPages);
        cv.put("serie", comic.serieId);
        cv.put("readingDirection", comic.readingDirection);
        cv.put("type", comic.type);
        cv.put("filesize", comic.fileSize);
        // A year of -1 is left out of the update, so the stored year survives instead of being
        // overwritten with -1.
        if(comic.year != -1) cv.put("year", comic.year);
        cv.put("chapter", comic.CHAPTER);
        cv.put("volume", comic.VOLUME);
        // The Boolean is stored as 1 or 0, which the readers compare against "1".
        cv.put("is_hd", comic.isHD);
        cv.put("cf_xml", comic.xml);
        ComicInfo ci = comic.info;
        if(ci != null) {
            // Makes sure every name in the ComicInfo role fields exists as an author row before
            // saveAuthors at the end tries to link them.
            saveComicInfoAuthors(ci);
            cv.put("cf_serie", ci.getSeries());
            cv.put("cf_volume", ci.getVolume());
            cv.put("cf_volumeNumber", ci.getNumber());
            cv.put("cf_volumeCount", ci.getCount());
            cv.put("cf_title", ci.getTitle());
            cv.put("cf_releaseDay", ci.getDay());
            cv.put("cf_releaseMonth", ci.getMonth());
            cv.put("cf_releaseYear", ci.getYear());
            cv.put("cf_storyline", ci.getAlternateSeries());
            cv.put("cf_alternateNumber", ci.getAlternateNumber());
            cv.put("cf_maxNumber", ci.getAlternateCount());
            cv.put("cf_storyArc", ci.getStoryArc());
            cv.put("cf_serieGroup", ci.getSeriesGroup());
            cv.put("cf_author", ci.getWriter());
            cv.put("cf_penciller", ci.getPenciller());
            cv.put("cf_inker", ci.getInker());
            cv.put("cf_colorist", ci.getColorist());
            cv.put("cf_letterer", ci.getLetterer());
            cv.put("cf_coverArtist", ci.getCoverArtist());
            cv.put("cf_editor", ci.getEditor());
            cv.put("cf_format", ci.getFormat());
            cv.put("cf_publisher", ci.getPublisher());
            cv.put("cf_imprint", ci.getImprint());
            cv.put("cf_rating", ComicFieldParser.ageRatingToString(ci.getAgeRating()));
            cv.put("cf_manga", ComicFieldParser.mangaToString(ci.getManga()));
            cv.put("cf_lang", ci.getLanguageISO());
            cv.put("cf_blackAndWhite", ComicFieldParser.blackAndWhiteToString(ci.getBlackAndWhite()));
            cv.put("cf_genre", ci.getGenre());
            // cf_pages comes from the comic's own page count, not from ComicInfo.
            cv.put("cf_pages", comic.numPages);
            cv.put("cf_summary", ci.getSummary());
            cv.put("cf_notes", ci.getNotes());
            cv.put("cf_characters", ci.getCharacters());
            cv.put("cf_mc_or_team", ci.getMainCharacterOrTeam());
            cv.put("cf_teams", ci.getTeams());
            cv.put("cf_locales", ci.getLocations());
            cv.put("cf_communityRating", ci.getCommunityRating());
            cv.put("cf_review", ci.getReview());
            cv.put("cf_scanInfo", ci.getScanInformation());
            cv.put("cf_web", ci.getWeb());
        }
        String where = "_id=" + comic.id;
        ((SQLiteDatabase)mainWritable).update("comic", cv, where, null);
        ((SQLiteDatabase)mainWritable).delete("author_link", "comic=?", new String[] { String.valueOf(comic.id) });
        saveAuthors(comic, comic.id);
        cv.clear();
    }
    /**
     * Saves page progress and stamps last_read with the current time in whole seconds, for example
     * 5000 ms becoming 5. The comic's series gets the same stamp unless serieId is -1.
     */
    public void updateReadingProgress(int comicId, int serieId, int savedPage, int maxPage) {
        ContentValues cv = new ContentValues();
        cv.put("saved_page", savedPage);
        cv.put("max_saved_page", maxPage);
        cv.put("last_read", System.currentTimeMillis() / 1000);
        String where = "_id=" + comicId;
        ((SQLiteDatabase)mainWritable).update("comic", cv, where, null);

        if(serieId != -1) {
            ContentValues svalues = new ContentValues();
            svalues.put("last_read", System.currentTimeMillis() / 1000);
            String where2 = "_id=" + serieId;
            ((SQLiteDatabase)mainWritable).update("serie", svalues, where2, null);
        }
    }
    /**
     * Adds an author row with role text "0" and returns its new row id, or -1 if
     * SQLiteDatabase.insert fails. It does not check for an existing row with the same name;
     * callers look the name up first.
     */
    public long insertAuthor(String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("type", String.valueOf(0));
        long result = ((SQLiteDatabase)mainWritable).insert("author", "null", cv);
        return result;
    }
    /**
     * Makes sure every name in the seven role fields has an author row, with all the writes in one
     * transaction. Names are split on commas and trimmed, so "A, B" saves "A" and "B". The role
     * itself is not passed on: saveAuthor records every name with the role text "0".
     */
    public void saveComicInfoAuthors(ComicInfo comicInfo) {
        if(comicInfo == null) return;
        SQLiteDatabase db = (SQLiteDatabase)this.mainWritable;
        db.beginTransaction();
        try {
            Iterator it = Arrays.asList(
                new android.util.Pair(comicInfo.getWriter(), AuthorRole.WRITER),
                new android.util.Pair(comicInfo.getPenciller(), AuthorRole.PENCILLER),
                new android.util.Pair(comicInfo.getInker(), AuthorRole.INKER),
                new android.util.Pair(comicInfo.getColorist(), AuthorRole.COLORIST),
                new android.util.Pair(comicInfo.getLetterer(), AuthorRole.LETTERER),
                new android.util.Pair(comicInfo.getCoverArtist(), AuthorRole.COVER_ARTIST),
                new android.util.Pair(comicInfo.getEditor(), AuthorRole.EDITOR)
            ).iterator();
            while (it.hasNext()) {
                android.util.Pair pair = (android.util.Pair) it.next();
                String value = (String) pair.first;
                if(value == null) continue;
                ArrayList names = Utils.splitString(value, ',');
                Iterator it2 = names.iterator();
                while(it2.hasNext()) {
                    String author = ((String)it2.next()).trim();
                    saveAuthor(author);
                }
            }
            // Commits all author saves together. If any saveAuthor throws, endTransaction rolls
            // all of them back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Inserts a new comic row and then writes its author links. Author rows are created as needed,
     * first for comic.author and then for the ComicInfo roles, before the comic row exists.
     * author_id stays 0 when there is no author.
     */
    public void insertComic(ComicBookData comic) {
        ContentValues cv = new ContentValues();
        cv.put("name", comic.COMPILED_NAME);
        int authorId = 0;
        if(comic.author != null) {
            authorId = findAuthorId(comic.author);
            if(authorId == -1) authorId = (int) insertAuthor(comic.author);
            cv.put("author", comic.author);
        }
        cv.put("author_id", authorId);
        cv.put("cover", comic.cover);
        cv.put("cover_page", comic.coverPage);
        cv.put("path", comic.filepath);
        cv.put("uri", comic.uri);
        cv.put("source", comic.fileSource);
        cv.put("filename", comic.FILENAME);
        cv.put("num_pages", comic.numPages);
        // add_date is the current time in whole seconds. file_date is cast to int, which keeps
        // only the low 32 bits, so lastModified must fit in an int to be stored unchanged.
        cv.put("add_date", System.currentTimeMillis() / 1000);
        cv.put("file_date", (int) comic.lastModified);
        cv.put("serie", comic.serieId);
        cv.put("readingDirection", comic.readingDirection);
        cv.put("type", comic.type);
        cv.put("filesize", comic.fileSize);
        // The year column is left unset when year is -1, so the table's default applies.
        if(comic.year != -1) cv.put("year", comic.year);
        cv.put("chapter", comic.CHAPTER);
        cv.put("volume", comic.VOLUME);
        cv.put("is_hd", comic.isHD);
        cv.put("cf_xml", comic.xml);
        ComicInfo ci = comic.info;
        if(ci != null) {
            saveComicInfoAuthors(ci);
            cv.put("cf_serie", ci.getSeries());
            cv.put("cf_volume", ci.getVolume());
            cv.put("cf_volumeNumber", ci.getNumber());
            cv.put("cf_volumeCount", ci.getCount());
            cv.put("cf_title", ci.getTitle());
            cv.put("cf_releaseDay", ci.getDay());
            cv.put("cf_releaseMonth", ci.getMonth());
            cv.put("cf_releaseYear", ci.getYear());
            cv.put("cf_storyline", ci.getAlternateSeries());
            cv.put("cf_alternateNumber", ci.getAlternateNumber());
            cv.put("cf_maxNumber", ci.getAlternateCount());
            cv.put("cf_storyArc", ci.getStoryArc());
            cv.put("cf_serieGroup", ci.getSeriesGroup());
            cv.put("cf_author", ci.getWriter());
            cv.put("cf_penciller", ci.getPenciller());
            cv.put("cf_inker", ci.getInker());
            cv.put("cf_colorist", ci.getColorist());
            cv.put("cf_letterer", ci.getLetterer());
            cv.put("cf_coverArtist", ci.getCoverArtist());
            cv.put("cf_editor", ci.getEditor());
            cv.put("cf_format", ci.getFormat());
            cv.put("cf_publisher", ci.getPublisher());
            cv.put("cf_imprint", ci.getImprint());
            cv.put("cf_rating", ComicFieldParser.ageRatingToString(ci.getAgeRating()));
            cv.put("cf_manga", ComicFieldParser.mangaToString(ci.getManga()));
            cv.put("cf_lang", ci.getLanguageISO());
            cv.put("cf_blackAndWhite", ComicFieldParser.blackAndWhiteToString(ci.getBlackAndWhite()));
            cv.put("cf_genre", ci.getGenre());
            cv.put("cf_pages", comic.numPages);
            cv.put("cf_summary", ci.getSummary());
            cv.put("cf_notes", ci.getNotes());
            cv.put("cf_characters", ci.getCharacters());
            cv.put("cf_mc_or_team", ci.getMainCharacterOrTeam());
            cv.put("cf_teams", ci.getTeams());
            cv.put("cf_locales", ci.getLocations());
            cv.put("cf_communityRating", ci.getCommunityRating());
            cv.put("cf_review", ci.getReview());
            cv.put("cf_scanInfo", ci.getScanInformation());
            cv.put("cf_web", ci.getWeb());
        }
        // The row id returned by insert is narrowed to int and used as the comic id for the author
        // links.
        int newComicId = (int)((SQLiteDatabase)mainWritable).insert("comic", "null", cv);
        cv.clear();
        saveAuthors(comic, newComicId);
    }
    /**
     * Puts a comic into a collection. Any exception is printed and not rethrown, so the caller
     * cannot tell whether the row was added.
     */
    public void insertCollectionBook(int collectionId, int comicId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("collection_id", collectionId);
            cv.put("comic_id", comicId);
            ((SQLiteDatabase)mainWritable).insert("collection_books", null, cv);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes a server account and returns false only when insert returns -1. A nonzero id is
     * written explicitly; with 0 the _id column is left to SQLite to assign. The object's fields
     * are not stored under columns of the same name: host goes to name, user to host and share to
     * host_ip. getConnection reads them back with the same pairing.
     */
    public boolean insertConnection(ServerAccount conn) {
        boolean success;
        ContentValues cv = new ContentValues();
        if(conn.id != 0) cv.put("_id", conn.id);
        // The provider type is converted by GridTypeMapper.toStoredType and turned back by
        // ComicStatusHelper.fromStoredType in getConnection and getFastAccesses.
        cv.put("type", GridTypeMapper.toStoredType(conn.providerType));
        cv.put("name", conn.host);
        cv.put("host", conn.user);
        cv.put("host_ip", conn.share);
        cv.put("port", conn.port);
        cv.put("start_path", conn.path);
        cv.put("anonymous", conn.anonymous);
        cv.put("username", conn.username);
        // The column receives whatever encryptPassword returns, and extra holds passwordIv next to
        // it. getConnection reads both back.
        cv.put("password", conn.encryptPassword());
        cv.put("extra", conn.passwordIv);
        long result = ((SQLiteDatabase)connectionsWritable).insert("connections", "null", cv);
        success = result != -1;
        return success;
    }
    /**
     * Records a name in the author table. A name that already exists keeps its row, but its role
     * text has ", 0" appended, so "0" becomes "0, 0" and then "0, 0, 0" on the next call. A new
     * name is inserted with role text "0". name must not be null, because trim runs before the
     * null check.
     */
    public void saveAuthor(String name) {
        Cursor cursor;
        String where;
        boolean flag;
        name = name.trim();
        ChapterEntry author = null;
        if(name != null) {
            where = "name= " + DatabaseUtils.sqlEscapeString(name);
            // An exact match on the trimmed name; the first row found is the one updated.
            cursor = ((SQLiteDatabase)mainReadable).query("author", DbContract.idNameColumns, where, null, null, null, null, "1");
            try {
                flag = cursor.moveToFirst();
                if (flag) {
                    int idIdx = cursor.getColumnIndex("_id");
                    author = new ChapterEntry();
                    author.number = cursor.getInt(idIdx);
                    int nameIdx = cursor.getColumnIndex("name");
                    author.title = cursor.getString(nameIdx);
                    int typeIdx = cursor.getColumnIndex("type");
                    author.tag = cursor.getString(typeIdx);
                    int favIdx = cursor.getColumnIndex("favorite");
                    author.favorite = (cursor.getInt(favIdx) == 1);
                }
            } finally {
                cursor.close();
            }
        }

        ContentValues cv = new ContentValues();
        String type1;
        String where1;
        if(author != null) {
            cv.put("name", author.title);
            type1 = author.tag;
            // A missing or empty role text is replaced by "0" instead of getting ", 0" appended,
            // so the stored text never starts with a comma.
            if(type1 == null) cv.put("type", String.valueOf(0));
            else if (type1.isEmpty()) cv.put("type", String.valueOf(0));
            else cv.put("type", author.tag + ", 0");
            where1 = "_id=" + author.number;
            ((SQLiteDatabase)mainWritable).update("author", cv, where1, null);
        } else {
            cv.put("name", name);
            cv.put("type", String.valueOf(0));
            ((SQLiteDatabase)mainWritable).insert("author", "null", cv);
        }
    }
    /**
     * Records that a comic at path was opened. If findRecentId returns an existing row, only its
     * saved_page and last_read (in seconds) are updated and that row id is returned. Otherwise a
     * new row is inserted and its id, or -1 on failure, is returned.
     */
    public long insertRecent(ComicBookData comic, String path, int savedPage, int comicId) {
        ContentValues cv;
        String where;
        int id = findRecentId(comicId, path);
        if(id != -1) {
            cv = new ContentValues();
            cv.put("saved_page", savedPage);
            cv.put("last_read", System.currentTimeMillis()/1000);
            where = "_id=" + id;
            ((SQLiteDatabase)recentsWritable).update("recents", cv, where, null);
            return id;
        }
        cv = new ContentValues();
        cv.put("last_read", System.currentTimeMillis()/1000);
        cv.put("path", path);
        // A comic outside the library (comicId 0) gets a full copy of its fields, because no comic
        // row exists to point at. In this branch saved_page comes from comic.savedPage, not from
        // the savedPage argument.
        if(comicId == 0) {
            cv.put("lib_id", "0");
            cv.put("name", comic.COMPILED_NAME);
            cv.put("cover", comic.cover);
            cv.put("filename", comic.FILENAME);
            cv.put("filesize", comic.fileSize);
            cv.put("num_pages", comic.numPages);
            cv.put("type", comic.type);
            cv.put("year", comic.year);
            cv.put("chapter", comic.CHAPTER);
            cv.put("volume", comic.VOLUME);
            cv.put("comic_info", comic.xml);
            cv.put("saved_page", comic.savedPage);
        } else cv.put("lib_id", comicId);
        
        long result = ((SQLiteDatabase)recentsWritable).insert("recents", "null", cv);
        return result;
    }
    /**
     * values must have at least three elements: name, cover and last_read, in that order; a
     * shorter array throws ArrayIndexOutOfBoundsException. Returns the new row id or -1.
     */
    public long insertSerie(String[] values) {
        ContentValues cv = new ContentValues();
        cv.put("name", values[0]);
        cv.put("cover", values[1]);
        cv.put("last_read", values[2]);
        long result = ((SQLiteDatabase)mainWritable).insert("serie", "null", cv);
        return result;
    }

    /**
     * Copies the twelve fields into a shape in the order main, recents, bookmarks, then
     * connections and context: corners, corner sizes, then edges.
     */
    public ShapeAppearanceModel buildSnapshot() {
        // Only valid on an instance whose fields hold shape parts, as the no-argument constructor
        // leaves them. On an instance from the Context constructor the first cast throws
        // ClassCastException.
        ShapeAppearanceModel.Builder snap = ShapeAppearanceModel.builder();
        snap.setTopLeftCorner((CornerTreatment)mainReadable);
        snap.setTopRightCorner((CornerTreatment)mainWritable);
        snap.setBottomRightCorner((CornerTreatment)recentsReadable);
        snap.setBottomLeftCorner((CornerTreatment)recentsWritable);
        snap.setTopLeftCornerSize((CornerSize)bookmarksReadable);
        snap.setTopRightCornerSize((CornerSize)bookmarksWritable);
        snap.setBottomRightCornerSize((CornerSize)connectionsWritable);
        snap.setBottomLeftCornerSize((CornerSize)context);
        snap.setTopEdge((EdgeTreatment)mainHelper);
        snap.setRightEdge((EdgeTreatment)recentsHelper);
        snap.setBottomEdge((EdgeTreatment)bookmarksHelper);
        snap.setLeftEdge((EdgeTreatment)connectionsHelper);
        return snap.build();
    }
    /**
     * Ends the transaction opened by beginTransaction as successful, committing every statement
     * run on the main writable handle since then. Calling it with no open transaction makes
     * SQLiteDatabase throw IllegalStateException.
     */
    public void commitTransaction() {
        ((SQLiteDatabase)mainWritable).setTransactionSuccessful();
        ((SQLiteDatabase)mainWritable).endTransaction();
    }
    /**
     * Loads one server account by _id, or returns null when there is none. The id is compared as
     * an escaped string literal.
     */
    public ServerAccount getConnection(String id) {
        String where = "_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        Cursor cursor = ((SQLiteDatabase)connectionsWritable).query("connections", DbContract.serverColumns, where, null, null, null, null, "1");
        ServerAccount conn = null;
        try {
            boolean flag = cursor.moveToFirst();
            if(flag) {
                int idx = -1;
                int idx2 = -1;
                int idx3 = -1;
                int idx4 = -1;
                int idx5 = -1;
                int idx6 = -1;
                int idx7 = -1;
                int idx8 = -1;
                int idx9 = -1;
                int anonVal = 0;
                int idx10 = -1;
                conn = new ServerAccount();
                idx = cursor.getColumnIndex("_id");
                conn.id = cursor.getInt(idx);
                idx2 = cursor.getColumnIndex("type");
                conn.providerType = ComicStatusHelper.fromStoredType(cursor.getInt(idx2));
                idx3 = cursor.getColumnIndex("name");
                conn.host = cursor.getString(idx3);
                idx4 = cursor.getColumnIndex("host");
                conn.user = cursor.getString(idx4);
                idx5 = cursor.getColumnIndex("host_ip");
                conn.share = cursor.getString(idx5);
                idx6 = cursor.getColumnIndex("port");
                conn.port = cursor.getInt(idx6);
                idx7 = cursor.getColumnIndex("start_path");
                conn.path = cursor.getString(idx7);
                idx8 = cursor.getColumnIndex("anonymous");
                anonVal = cursor.getInt(idx8);
                // Only the integer 1 counts as anonymous; 0 and NULL both give false.
                conn.anonymous = anonVal == 1;
                idx9 = cursor.getColumnIndex("username");
                conn.username = cursor.getString(idx9);
                // The password is decrypted only for non-anonymous accounts. An anonymous account
                // keeps whatever password a new ServerAccount starts with.
                if(!conn.anonymous) {
                    idx10 = cursor.getColumnIndex("password");
                    conn.password = Utils.decryptString(cursor.getString(idx10));
                }
                // The IV stored by insertConnection is read back for every account, whether or not
                // it is anonymous.
                idx10 = cursor.getColumnIndex("extra");
                conn.passwordIv = cursor.getString(idx10);
            }
        } finally {
            cursor.close();
        }
        return conn;
    }
    /**
     * Returns the _id of the first author whose name equals s exactly, or -1 for null, empty or
     * unknown names. Callers treat -1 as "not found": updateComic and insertComic then insert the
     * author, while insertAuthorLink skips the link.
     */
    public int findAuthorId(String s) {
        boolean flag = false;
        if(s != null && !s.isEmpty()) {
            // Like getSerieIdByName, re-acquires the handles when the main readable one has been
            // closed before querying.
            boolean isOpen = ((SQLiteDatabase)mainReadable).isOpen();
            if(!isOpen) {
                openDatabases();
            }
            String where = "name = " + DatabaseUtils.sqlEscapeString(s);
            String[] columns = new String[1];
            columns[0] = "_id";
            Cursor cursor = ((SQLiteDatabase)mainReadable).query("author", columns, where, null, null, null, null, "1");
            try {
                flag = cursor.moveToFirst();
                if(flag) {
                    // Unlike the other readers this uses getColumnIndexOrThrow, so a missing _id
                    // column throws at once instead of failing later through index -1.
                    int idx = cursor.getColumnIndexOrThrow("_id");
                    return cursor.getInt(idx);
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }
    /**
     * Returns all author_link rows when s is null; otherwise s is used as a raw WHERE clause with
     * no bound arguments.
     */
    public ArrayList getAuthorLinks(String s) {
        return getAuthorLinks(s, null);
    }
    /** getAuthorLinks with the WHERE clause's ? placeholders bound to args. */
    public ArrayList getAuthorLinks(String s, String[] args) {
        // Each row becomes a ChapterEntry: the author id in number, the name in title, the role
        // code text in tag and the comic id in sortKey. Rows come in ascending comic id order.
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("author_link", DbContract.labelColumns, s, args, null, null, "comic ASC");
        ArrayList links = new ArrayList();
        boolean hasFirst = cursor.moveToFirst();
        if(hasFirst) {
            int idIdx = cursor.getColumnIndex("id");
            int nameIdx = cursor.getColumnIndex("name");
            int typeIdx = cursor.getColumnIndex("type");
            int comicIdx = cursor.getColumnIndex("comic");
            do {
                ChapterEntry entry = new ChapterEntry();
                entry.number = cursor.getInt(idIdx);
                entry.title = cursor.getString(nameIdx);
                entry.tag = cursor.getString(typeIdx);
                entry.sortKey = cursor.getInt(comicIdx);
                links.add(entry);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return links;
    }
    /**
     * The author_link rows whose role code is one of the comma-separated codes in roleFilter (the
     * "author_filters" preference), or every row when it is null or empty, as getAuthorLinks gives them.
     */
    public ArrayList loadCategories(String roleFilter) {
        String where = null;
        String[] args = null;
        // A filter that is null, blank or only spaces leaves where null, which returns every link.
        if(roleFilter != null && !roleFilter.trim().isEmpty()) {
            args = roleFilter.split(",");
            StringBuilder in = new StringBuilder("type IN (");
            // Each code is trimmed and gets one placeholder. For example, "1, 3" gives args
            // {"1","3"} and the clause type IN (?,?). An empty entry such as in "1,,3" binds ""
            // and matches nothing.
            for(int i = 0; i < args.length; i++) {
                args[i] = args[i].trim();
                in.append(i == 0 ? "?" : ",?");
            }
            where = in.append(")").toString();
        }
        return getAuthorLinks(where, args);
    }
    /**
     * Returns every author as a ChapterEntry in ascending _id order. tag holds the role text
     * exactly as stored, which can be a list such as "0, 0" after repeated saveAuthor calls.
     * favorite is true only for the integer 1.
     */
    public ArrayList getAuthors() {
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("author", DbContract.idNameColumns, null, null, null, null, "_id ASC");
        ArrayList authors = new ArrayList();
        boolean hasFirst = cursor.moveToFirst();
        if(hasFirst) {
            int idIdx = cursor.getColumnIndex("_id");
            int nameIdx = cursor.getColumnIndex("name");
            int typeIdx = cursor.getColumnIndex("type");
            int favIdx = cursor.getColumnIndex("favorite");
            do {
                ChapterEntry entry = new ChapterEntry();
                entry.number = cursor.getInt(idIdx);
                entry.title = cursor.getString(nameIdx);
                entry.tag = cursor.getString(typeIdx);
                entry.favorite = (cursor.getInt(favIdx) == 1);
                authors.add(entry);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return authors;
    }
    /**
     * A comicId of -1 returns bookmarks for all comics; any other value returns only that comic's
     * bookmarks. Results are in ascending page order. Each row fills a ReadPosition with _id in
     * chapter, comic_id in page, date in updatedAt, page_number in volume and the note in label;
     * hasBookmark relies on this pairing.
     */
    public ArrayList getBookmarks(int comicId) {
        String where = null;
        if(comicId != -1) {
            where = "comic_id= '" + comicId + "'";
        }
        Cursor cursor = ((SQLiteDatabase)bookmarksReadable).query("bookmarks", DbContract.pageNoteColumns, where, null, null, null, "page_number ASC");
        ArrayList bookmarks = new ArrayList();
        boolean hasRows = cursor.moveToFirst();
        if(hasRows) {
            int idIdx = cursor.getColumnIndex("_id");
            int comicIdIdx = cursor.getColumnIndex("comic_id");
            int dateIdx = cursor.getColumnIndex("date");
            int pageIdx = cursor.getColumnIndex("page_number");
            int noteIdx = cursor.getColumnIndex("page_notes");
            do {
                ReadPosition position = new ReadPosition();
                position.chapter = cursor.getInt(idIdx);
                position.page = cursor.getInt(comicIdIdx);
                position.updatedAt = cursor.getLong(dateIdx);
                position.volume = cursor.getInt(pageIdx);
                position.label = cursor.getString(noteIdx);
                bookmarks.add(position);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return bookmarks;
    }
    /**
     * Looks up a collection by its exact name and returns null when none exists. The row's id,
     * name, description and tag filter are passed to ParcelRecord.create.
     */
    public ParcelRecord getCollection(String name) {
        String where = "name= " + DatabaseUtils.sqlEscapeString(name);
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("collection", DbContract.collectionColumns, where, null, null, null, null, "1");
        ParcelRecord collection = null;
        try {
            if(cursor.moveToFirst()) {
                int idIdx = cursor.getColumnIndex("_id");
                int id = cursor.getInt(idIdx);
                int nameIdx = cursor.getColumnIndex("name");
                String colName = cursor.getString(nameIdx);
                int descIdx = cursor.getColumnIndex("description");
                String desc = cursor.getString(descIdx);
                int filterIdx = cursor.getColumnIndex("tag_filter");
                String filter = cursor.getString(filterIdx);
                collection = ParcelRecord.create(id, colName, desc, filter);
            }
        } finally {
            cursor.close();
        }
        return collection;
    }
    /**
     * Lists the ids of every collection that contains this comic, in ascending order, as Integer
     * objects. Returns an empty list when the comic is in no collection.
     */
    public ArrayList getCollectionBookIds(int comicId) {
        String where = "comic_id = " + comicId;
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("collection_books", DbContract.collectionComicColumns, where, null, null, null, "collection_id ASC");
        ArrayList collectionIds = new ArrayList();
        boolean hasFirst = cursor.moveToFirst();
        if(hasFirst) {
            int cidIdx = cursor.getColumnIndex("collection_id");
            do {
                collectionIds.add(Integer.valueOf(cursor.getInt(cidIdx)));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return collectionIds;
    }
    /**
     * Loads one comic row by _id with the same column-to-field mapping as getComics, or returns
     * null when there is no such row. No type or folder filter applies, so PDF comics are returned
     * too. Column indexes are looked up field by field because only one row is read.
     */
    public ComicBookData getComic(int comicId) {
        String where = "_id=" + comicId;
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("comic", DbContract.comicColumns, where, null, null, null, null, "1");
        ComicBookData comic = null;
        try {
            boolean moveToFirst = cursor.moveToFirst();
            if(moveToFirst) {
                comic = new ComicBookData();
                comic.id = cursor.getInt(cursor.getColumnIndex("_id"));
                comic.COMPILED_NAME = cursor.getString(cursor.getColumnIndex("name"));
                comic.author = cursor.getString(cursor.getColumnIndex("author"));
                comic.authorId = cursor.getInt(cursor.getColumnIndex("author_id"));
                comic.cover = cursor.getString(cursor.getColumnIndex("cover"));
                comic.coverPage = cursor.getInt(cursor.getColumnIndex("cover_page"));
                String favStr = cursor.getString(cursor.getColumnIndex("favorite"));
                // Same favorite rule as the list readers: true only when the stored text starts
                // with 't'.
                boolean favorite = favStr != null && !favStr.isEmpty() && favStr.charAt(0) == 't';
                comic.favorite = favorite;
                comic.filepath = cursor.getString(cursor.getColumnIndex("path"));
                comic.uri = cursor.getString(cursor.getColumnIndex("uri"));
                comic.fileSource = cursor.getInt(cursor.getColumnIndex("source"));
                comic.FILENAME = cursor.getString(cursor.getColumnIndex("filename"));
                comic.numPages = cursor.getInt(cursor.getColumnIndex("num_pages"));
                comic.savedPage = cursor.getInt(cursor.getColumnIndex("saved_page"));
                comic.maxPage = cursor.getInt(cursor.getColumnIndex("max_saved_page"));
                comic.serieId = cursor.getInt(cursor.getColumnIndex("serie"));
                comic.readingDirection = cursor.getInt(cursor.getColumnIndex("readingDirection"));
                comic.type = cursor.getString(cursor.getColumnIndex("type"));
                comic.addDate = cursor.getLong(cursor.getColumnIndex("add_date"));
                comic.lastModified = cursor.getLong(cursor.getColumnIndex("file_date"));
                comic.lastRead = cursor.getLong(cursor.getColumnIndex("last_read"));
                comic.fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
                comic.year = cursor.getInt(cursor.getColumnIndex("year"));
                comic.CHAPTER = cursor.getString(cursor.getColumnIndex("chapter"));
                comic.VOLUME = cursor.getString(cursor.getColumnIndex("volume"));
                boolean isHd = cursor.getString(cursor.getColumnIndex("is_hd")).equals("1");
                comic.isHD = isHd;
                comic.tags = cursor.getString(cursor.getColumnIndex("tags"));
                String xml = cursor.getString(cursor.getColumnIndex("cf_xml"));
                comic.xml = xml;
                // As in getComics, the cf_ columns are copied into the existing comic.info only
                // when XML text is stored, and the XML is not parsed.
                if(xml != null && !xml.isEmpty()) {
                    comic.info.series = cursor.getString(cursor.getColumnIndex("cf_serie"));
                    comic.info.volume = cursor.getInt(cursor.getColumnIndex("cf_volume"));
                    comic.info.number = cursor.getString(cursor.getColumnIndex("cf_volumeNumber"));
                    comic.info.count = cursor.getInt(cursor.getColumnIndex("cf_volumeCount"));
                    comic.info.title = cursor.getString(cursor.getColumnIndex("cf_title"));
                    comic.info.day = cursor.getInt(cursor.getColumnIndex("cf_releaseDay"));
                    comic.info.month = cursor.getInt(cursor.getColumnIndex("cf_releaseMonth"));
                    comic.info.year = cursor.getInt(cursor.getColumnIndex("cf_releaseYear"));
                    comic.info.alternateSeries = cursor.getString(cursor.getColumnIndex("cf_storyline"));
                    comic.info.alternateNumber = cursor.getString(cursor.getColumnIndex("cf_alternateNumber"));
                    comic.info.alternateCount = cursor.getInt(cursor.getColumnIndex("cf_maxNumber"));
                    comic.info.storyArc = cursor.getString(cursor.getColumnIndex("cf_storyArc"));
                    comic.info.seriesGroup = cursor.getString(cursor.getColumnIndex("cf_serieGroup"));
                    comic.info.writer = cursor.getString(cursor.getColumnIndex("cf_author"));
                    comic.info.penciller = cursor.getString(cursor.getColumnIndex("cf_penciller"));
                    comic.info.inker = cursor.getString(cursor.getColumnIndex("cf_inker"));
                    comic.info.colorist = cursor.getString(cursor.getColumnIndex("cf_colorist"));
                    comic.info.letterer = cursor.getString(cursor.getColumnIndex("cf_letterer"));
                    comic.info.coverArtist = cursor.getString(cursor.getColumnIndex("cf_coverArtist"));
                    comic.info.editor = cursor.getString(cursor.getColumnIndex("cf_editor"));
                    comic.info.format = cursor.getString(cursor.getColumnIndex("cf_format"));
                    comic.info.publisher = cursor.getString(cursor.getColumnIndex("cf_publisher"));
                    comic.info.imprint = cursor.getString(cursor.getColumnIndex("cf_imprint"));
                    comic.info.ageRating = ComicFieldParser.parseAgeRating(cursor.getString(cursor.getColumnIndex("cf_rating")));
                    comic.info.manga = ComicFieldParser.parseManga(cursor.getString(cursor.getColumnIndex("cf_manga")));
                    comic.info.languageISO = cursor.getString(cursor.getColumnIndex("cf_lang"));
                    comic.info.blackAndWhite = ComicFieldParser.parseBlackAndWhite(cursor.getString(cursor.getColumnIndex("cf_blackAndWhite")));
                    comic.info.genre = cursor.getString(cursor.getColumnIndex("cf_genre"));
                    comic.info.summary = cursor.getString(cursor.getColumnIndex("cf_summary"));
                    comic.info.notes = cursor.getString(cursor.getColumnIndex("cf_notes"));
                    comic.info.characters = cursor.getString(cursor.getColumnIndex("cf_characters"));
                    comic.info.mainCharacterOrTeam = cursor.getString(cursor.getColumnIndex("cf_mc_or_team"));
                    comic.info.teams = cursor.getString(cursor.getColumnIndex("cf_teams"));
                    comic.info.locations = cursor.getString(cursor.getColumnIndex("cf_locales"));
                    comic.info.communityRating = cursor.getInt(cursor.getColumnIndex("cf_communityRating"));
                    comic.info.review = cursor.getString(cursor.getColumnIndex("cf_review"));
                    comic.info.scanInformation = cursor.getString(cursor.getColumnIndex("cf_scanInfo"));
                    comic.info.web = cursor.getString(cursor.getColumnIndex("cf_web"));
                }
            }
        } finally {
            cursor.close();
        }
        return comic;
    }
    /**
     * Finds a library comic by its full file path, split at the last '/'. For example,
     * "/sd/manga/a.cbz" searches path "/sd/manga" and filename "a.cbz". A path with no '/' makes
     * substring(0, -1) throw StringIndexOutOfBoundsException, and a trailing '/' searches for an
     * empty filename. Returns null for a null path or when nothing matches.
     */
    public ComicBookData findComicByPath(String fullPath) {
        if(fullPath == null) return null;
        int lastSlash = fullPath.lastIndexOf("/");
        String dirPath = fullPath.substring(0, lastSlash);
        String fileName = fullPath.substring(lastSlash + 1);
        String where = "path = " + DatabaseUtils.sqlEscapeString(dirPath) + " AND filename = " + DatabaseUtils.sqlEscapeString(fileName);
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("comic", DbContract.comicColumns, where, null, null, null, null, "1");
        ComicBookData comic = null;
        try {
            boolean moveToFirst = cursor.moveToFirst();
            if(moveToFirst) {
                comic = new ComicBookData();
                int idIdx = cursor.getColumnIndex("_id");
                comic.id = cursor.getInt(idIdx);
                int nameIdx = cursor.getColumnIndex("name");
                comic.COMPILED_NAME = cursor.getString(nameIdx);
                int authorIdx = cursor.getColumnIndex("author");
                comic.author = cursor.getString(authorIdx);
                int authorIdIdx = cursor.getColumnIndex("author_id");
                comic.authorId = cursor.getInt(authorIdIdx);
                int coverIdx = cursor.getColumnIndex("cover");
                comic.cover = cursor.getString(coverIdx);
                int coverPageIdx = cursor.getColumnIndex("cover_page");
                comic.coverPage = cursor.getInt(coverPageIdx);
                int favIdx = cursor.getColumnIndex("favorite");
                String favStr = cursor.getString(favIdx);
                boolean fav = favStr != null && !favStr.isEmpty() && favStr.charAt(0) == 't';
                comic.favorite = fav;
                int pathIdx = cursor.getColumnIndex("path");
                comic.filepath = cursor.getString(pathIdx);
                int uriIdx = cursor.getColumnIndex("uri");
                comic.uri = cursor.getString(uriIdx);
                int sourceIdx = cursor.getColumnIndex("source");
                comic.fileSource = cursor.getInt(sourceIdx);
                int fnIdx = cursor.getColumnIndex("filename");
                comic.FILENAME = cursor.getString(fnIdx);
                int numPagesIdx = cursor.getColumnIndex("num_pages");
                comic.numPages = cursor.getInt(numPagesIdx);
                int savedPageIdx = cursor.getColumnIndex("saved_page");
                comic.savedPage = cursor.getInt(savedPageIdx);
                int maxPageIdx = cursor.getColumnIndex("max_saved_page");
                comic.maxPage = cursor.getInt(maxPageIdx);
                int serIdx = cursor.getColumnIndex("serie");
                comic.serieId = cursor.getInt(serIdx);
                int rdIdx = cursor.getColumnIndex("readingDirection");
                comic.readingDirection = cursor.getInt(rdIdx);
                int typeIdx = cursor.getColumnIndex("type");
                comic.type = cursor.getString(typeIdx);
                int addDateIdx = cursor.getColumnIndex("add_date");
                comic.addDate = cursor.getLong(addDateIdx);
                int lastModIdx = cursor.getColumnIndex("file_date");
                comic.lastModified = cursor.getLong(lastModIdx);
                int lastReadIdx = cursor.getColumnIndex("last_read");
                comic.lastRead = cursor.getLong(lastReadIdx);
                int fileSizeIdx = cursor.getColumnIndex("filesize");
                comic.fileSize = cursor.getLong(fileSizeIdx);
                int yearIdx = cursor.getColumnIndex("year");
                comic.year = cursor.getInt(yearIdx);
                int chapterIdx = cursor.getColumnIndex("chapter");
                comic.CHAPTER = cursor.getString(chapterIdx);
                int volumeIdx = cursor.getColumnIndex("volume");
                comic.VOLUME = cursor.getString(volumeIdx);
                int isHdIdx = cursor.getColumnIndex("is_hd");
                boolean isHd = cursor.getString(isHdIdx).equals("1");
                comic.isHD = isHd;
                int tagsIdx = cursor.getColumnIndex("tags");
                comic.tags = cursor.getString(tagsIdx);
                int xmlIdx = cursor.getColumnIndex("cf_xml");
                String xml = cursor.getString(xmlIdx);
                comic.xml = xml;
                if(xml != null && !xml.isEmpty()) {
                    comic.info.series = cursor.getString(cursor.getColumnIndex("cf_serie"));
                    comic.info.volume = cursor.getInt(cursor.getColumnIndex("cf_volume"));
                    comic.info.number = cursor.getString(cursor.getColumnIndex("cf_volumeNumber"));
                    comic.info.count = cursor.getInt(cursor.getColumnIndex("cf_volumeCount"));
                    comic.info.title = cursor.getString(cursor.getColumnIndex("cf_title"));
                    comic.info.day = cursor.getInt(cursor.getColumnIndex("cf_releaseDay"));
                    comic.info.month = cursor.getInt(cursor.getColumnIndex("cf_releaseMonth"));
                    comic.info.year = cursor.getInt(cursor.getColumnIndex("cf_releaseYear"));
                    comic.info.alternateSeries = cursor.getString(cursor.getColumnIndex("cf_storyline"));
                    comic.info.alternateNumber = cursor.getString(cursor.getColumnIndex("cf_alternateNumber"));
                    comic.info.alternateCount = cursor.getInt(cursor.getColumnIndex("cf_maxNumber"));
                    comic.info.storyArc = cursor.getString(cursor.getColumnIndex("cf_storyArc"));
                    comic.info.seriesGroup = cursor.getString(cursor.getColumnIndex("cf_serieGroup"));
                    comic.info.writer = cursor.getString(cursor.getColumnIndex("cf_author"));
                    comic.info.penciller = cursor.getString(cursor.getColumnIndex("cf_penciller"));
                    comic.info.inker = cursor.getString(cursor.getColumnIndex("cf_inker"));
                    comic.info.colorist = cursor.getString(cursor.getColumnIndex("cf_colorist"));
                    comic.info.letterer = cursor.getString(cursor.getColumnIndex("cf_letterer"));
                    comic.info.coverArtist = cursor.getString(cursor.getColumnIndex("cf_coverArtist"));
                    comic.info.editor = cursor.getString(cursor.getColumnIndex("cf_editor"));
                    comic.info.format = cursor.getString(cursor.getColumnIndex("cf_format"));
                    comic.info.publisher = cursor.getString(cursor.getColumnIndex("cf_publisher"));
                    comic.info.imprint = cursor.getString(cursor.getColumnIndex("cf_imprint"));
                    comic.info.ageRating = ComicFieldParser.parseAgeRating(cursor.getString(cursor.getColumnIndex("cf_rating")));
                    comic.info.manga = ComicFieldParser.parseManga(cursor.getString(cursor.getColumnIndex("cf_manga")));
                    comic.info.languageISO = cursor.getString(cursor.getColumnIndex("cf_lang"));
                    comic.info.blackAndWhite = ComicFieldParser.parseBlackAndWhite(cursor.getString(cursor.getColumnIndex("cf_blackAndWhite")));
                    comic.info.genre = cursor.getString(cursor.getColumnIndex("cf_genre"));
                    comic.info.summary = cursor.getString(cursor.getColumnIndex("cf_summary"));
                    comic.info.notes = cursor.getString(cursor.getColumnIndex("cf_notes"));
                    comic.info.characters = cursor.getString(cursor.getColumnIndex("cf_characters"));
                    comic.info.mainCharacterOrTeam = cursor.getString(cursor.getColumnIndex("cf_mc_or_team"));
                    comic.info.teams = cursor.getString(cursor.getColumnIndex("cf_teams"));
                    comic.info.locations = cursor.getString(cursor.getColumnIndex("cf_locales"));
                    comic.info.communityRating = cursor.getInt(cursor.getColumnIndex("cf_communityRating"));
                    comic.info.review = cursor.getString(cursor.getColumnIndex("cf_review"));
                    comic.info.scanInformation = cursor.getString(cursor.getColumnIndex("cf_scanInfo"));
                    comic.info.web = cursor.getString(cursor.getColumnIndex("cf_web"));
                }
            }
        } finally {
            cursor.close();
        }
        return comic;
    }

    /**
     * Returns every collection ordered by name, each built through ParcelRecord.create like
     * getCollection. The list is empty when there are none.
     */
    public ArrayList getCollections() {
        ArrayList result = new ArrayList();
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("collection", DbContract.collectionColumns, null, null, null, null, "name ASC");
        if(cursor.moveToFirst()) {
            int idIdx = cursor.getColumnIndex("_id");
            int nameIdx = cursor.getColumnIndex("name");
            int descIdx = cursor.getColumnIndex("description");
            int tagIdx = cursor.getColumnIndex("tag_filter");
            do {
                int id = cursor.getInt(idIdx);
                String name = cursor.getString(nameIdx);
                String desc = cursor.getString(descIdx);
                String tag = cursor.getString(tagIdx);
                result.add(ParcelRecord.create(id, name, desc, tag));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
    /**
     * Returns the name column of every excluded_comics row in table order; callers receive these
     * strings as paths.
     */
    public ArrayList getExcludedComics() {
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("excluded_comics", DbContract.excludedColumns, null, null, null, null, null);
        ArrayList result = new ArrayList();
        boolean hasRows = cursor.moveToFirst();
        if(hasRows) {
            int pathIndex = cursor.getColumnIndex("name");
            do {
                String path = cursor.getString(pathIndex);
                result.add(path);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
    /**
     * A typeFilter of 0 returns every fast-access entry; any other value is converted by
     * GridTypeMapper.toStoredType and matched against the type column. The column set in
     * DbContract.libraryColumns must include type, name, path, uri, connection and extra, because
     * getColumnIndex returns -1 for a missing column and reading index -1 throws.
     */
    public ArrayList getFastAccesses(int typeFilter) {
        boolean hasRows;
        Cursor cursor;
        String where;
        int type1;
        ArrayList accesses = new ArrayList();
        if(typeFilter != 0) {
            where = "type= " + GridTypeMapper.toStoredType(typeFilter);
        } else where = null;
        
        cursor = ((SQLiteDatabase)connectionsWritable).query("fast_access", DbContract.libraryColumns, where, null, null, null, "name ASC");
        hasRows = cursor.moveToFirst();
        if(hasRows) {
            int idIndex = cursor.getColumnIndex("_id");
            int typeIndex = cursor.getColumnIndex("type");
            int nameIndex = cursor.getColumnIndex("name");
            int pathIndex = cursor.getColumnIndex("path");
            int uriIndex = cursor.getColumnIndex("uri");
            int siteIndex = cursor.getColumnIndex("connection");
            int extraIndex = cursor.getColumnIndex("extra");
            do {
                FastAccessEntry fa = new FastAccessEntry();
                fa.id = 0;
                int id = cursor.getInt(idIndex);
                fa.id = id;
                type1 = cursor.getInt(typeIndex);
                // The stored type is converted back through the same helper that getConnection
                // uses for providerType.
                fa.type = ComicStatusHelper.fromStoredType(type1);
                String name = cursor.getString(nameIndex);
                fa.name = name;
                String path = cursor.getString(pathIndex);
                fa.path = path;
                String uri = cursor.getString(uriIndex);
                fa.uri = uri;
                int siteId = cursor.getInt(siteIndex);
                fa.connectionId = siteId;
                String extra = cursor.getString(extraIndex);
                fa.extra = extra;
                accesses.add(fa);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return accesses;
    }
    /**
     * Returns every comic row, PDFs included, in the order SQLite gives them, with no sort and no
     * folder filter. The mapping is the same as getComics, with indexes looked up once before the
     * loop.
     */
    public ArrayList getAllComics() {
        Cursor cursor = ((SQLiteDatabase)mainReadable).query("comic", DbContract.comicColumns, null, null, null, null, null);
        ArrayList result = new ArrayList();
        boolean hasRows = cursor.moveToFirst();
        if(hasRows) {
            int idxType = cursor.getColumnIndex("type");
            int idxPath = cursor.getColumnIndex("path");
            int idxFilename = cursor.getColumnIndex("filename");
            int idxId = cursor.getColumnIndex("_id");
            int idxName = cursor.getColumnIndex("name");
            int idxAuthor = cursor.getColumnIndex("author");
            int idxAuthorId = cursor.getColumnIndex("author_id");
            int idxCover = cursor.getColumnIndex("cover");
            int idxCoverPage = cursor.getColumnIndex("cover_page");
            int idxFav = cursor.getColumnIndex("favorite");
            int idxUri = cursor.getColumnIndex("uri");
            int idxSource = cursor.getColumnIndex("source");
            int idxNumPages = cursor.getColumnIndex("num_pages");
            int idxSavedPage = cursor.getColumnIndex("saved_page");
            int idxMaxPage = cursor.getColumnIndex("max_saved_page");
            int idxSerie = cursor.getColumnIndex("serie");
            int idxRead = cursor.getColumnIndex("readingDirection");
            int idxAddDate = cursor.getColumnIndex("add_date");
            int idxFileDate = cursor.getColumnIndex("file_date");
            int idxLastRead = cursor.getColumnIndex("last_read");
            int idxFileSize = cursor.getColumnIndex("filesize");
            int idxYear = cursor.getColumnIndex("year");
            int idxChapter = cursor.getColumnIndex("chapter");
            int idxVolume = cursor.getColumnIndex("volume");
            int idxIsHd = cursor.getColumnIndex("is_hd");
            int idxTags = cursor.getColumnIndex("tags");
            int idxCfXml = cursor.getColumnIndex("cf_xml");
            int idxCfSerie = cursor.getColumnIndex("cf_serie");
            int idxCfVolume = cursor.getColumnIndex("cf_volume");
            int idxCfVolumeNumber = cursor.getColumnIndex("cf_volumeNumber");
            int idxCfVolumeCount = cursor.getColumnIndex("cf_volumeCount");
            int idxCfTitle = cursor.getColumnIndex("cf_title");
            int idxCfReleaseDay = cursor.getColumnIndex("cf_releaseDay");
            int idxCfReleaseMonth = cursor.getColumnIndex("cf_releaseMonth");
            int idxCfReleaseYear = cursor.getColumnIndex("cf_releaseYear");
            int idxCfStoryline = cursor.getColumnIndex("cf_storyline");
            int idxCfAlternateNumber = cursor.getColumnIndex("cf_alternateNumber");
            int idxCfMaxNumber = cursor.getColumnIndex("cf_maxNumber");
            int idxCfStoryArc = cursor.getColumnIndex("cf_storyArc");
            int idxCfSerieGroup = cursor.getColumnIndex("cf_serieGroup");
            int idxCfAuthor = cursor.getColumnIndex("cf_author");
            int idxCfPenciller = cursor.getColumnIndex("cf_penciller");
            int idxCfInker = cursor.getColumnIndex("cf_inker");
            int idxCfColorist = cursor.getColumnIndex("cf_colorist");
            int idxCfLetterer = cursor.getColumnIndex("cf_letterer");
            int idxCfCoverArtist = cursor.getColumnIndex("cf_coverArtist");
            int idxCfEditor = cursor.getColumnIndex("cf_editor");
            int idxCfFormat = cursor.getColumnIndex("cf_format");
            int idxCfPublisher = cursor.getColumnIndex("cf_publisher");
            int idxCfImprint = cursor.getColumnIndex("cf_imprint");
            int idxCfRating = cursor.getColumnIndex("cf_rating");
            int idxCfManga = cursor.getColumnIndex("cf_manga");
            int idxCfLang = cursor.getColumnIndex("cf_lang");
            int idxCfBlackAndWhite = cursor.getColumnIndex("cf_blackAndWhite");
            int idxCfGenre = cursor.getColumnIndex("cf_genre");
            int idxCfSummary = cursor.getColumnIndex("cf_summary");
            int idxCfNotes = cursor.getColumnIndex("cf_notes");
            int idxCfCharacters = cursor.getColumnIndex("cf_characters");
            int idxCfMainCharOrTeam = cursor.getColumnIndex("cf_mc_or_team");
            int idxCfTeams = cursor.getColumnIndex("cf_teams");
            int idxCfLocations = cursor.getColumnIndex("cf_locales");
            int idxCfCommunityRating = cursor.getColumnIndex("cf_communityRating");
            int idxCfReview = cursor.getColumnIndex("cf_review");
            int idxCfScanInfo = cursor.getColumnIndex("cf_scanInfo");
            int idxCfWeb = cursor.getColumnIndex("cf_web");
            do {
                ComicBookData comic = new ComicBookData();
                int id = cursor.getInt(idxId);
                comic.id = id;
                String compiled_name = cursor.getString(idxName);
                comic.COMPILED_NAME = compiled_name;
                String author = cursor.getString(idxAuthor);
                comic.author = author;
                int authorId = cursor.getInt(idxAuthorId);
                comic.authorId = authorId;
                String cover = cursor.getString(idxCover);
                comic.cover = cover;
                int coverPage = cursor.getInt(idxCoverPage);
                comic.coverPage = coverPage;
                String favoriteStr = cursor.getString(idxFav);
                boolean favorite = favoriteStr != null && !favoriteStr.isEmpty() && favoriteStr.charAt(0) == 't';
                comic.favorite = favorite;
                String path = cursor.getString(idxPath);
                comic.filepath = path;
                String uri = cursor.getString(idxUri);
                comic.uri = uri;
                int source = cursor.getInt(idxSource);
                comic.fileSource = source;
                String filename = cursor.getString(idxFilename);
                comic.FILENAME = filename;
                int numPages = cursor.getInt(idxNumPages);
                comic.numPages = numPages;
                int savedPage = cursor.getInt(idxSavedPage);
                comic.savedPage = savedPage;
                int maxPage = cursor.getInt(idxMaxPage);
                comic.maxPage = maxPage;
                int serie = cursor.getInt(idxSerie);
                comic.serieId = serie;
                int reading = cursor.getInt(idxRead);
                comic.readingDirection = reading;
                String type = cursor.getString(idxType);
                comic.type = type;
                long addDate = cursor.getLong(idxAddDate);
                comic.addDate = addDate;
                long fileDate = cursor.getLong(idxFileDate);
                comic.lastModified = fileDate;
                long lastRead = cursor.getLong(idxLastRead);
                comic.lastRead = lastRead;
                long fileSize = cursor.getLong(idxFileSize);
                comic.fileSize = fileSize;
                int year = cursor.getInt(idxYear);
                comic.year = year;
                String chapter = cursor.getString(idxChapter);
                comic.CHAPTER = chapter;
                String volume = cursor.getString(idxVolume);
                comic.VOLUME = volume;
                String isHdStr = cursor.getString(idxIsHd);
                boolean isHd = isHdStr.equals("1");
                comic.isHD = isHd;
                String tags = cursor.getString(idxTags);
                comic.tags = tags;
                String xml = cursor.getString(idxCfXml);
                comic.xml = xml;
                if(xml != null && !xml.isEmpty()) {
                    comic.info.series = cursor.getString(idxCfSerie);
                    comic.info.volume = cursor.getInt(idxCfVolume);
                    comic.info.number = cursor.getString(idxCfVolumeNumber);
                    comic.info.count = cursor.getInt(idxCfVolumeCount);
                    comic.info.title = cursor.getString(idxCfTitle);
                    comic.info.day = cursor.getInt(idxCfReleaseDay);
                    comic.info.month = cursor.getInt(idxCfReleaseMonth);
                    comic.info.year = cursor.getInt(idxCfReleaseYear);
                    comic.info.alternateSeries = cursor.getString(idxCfStoryline);
                    comic.info.alternateNumber = cursor.getString(idxCfAlternateNumber);
                    comic.info.alternateCount = cursor.getInt(idxCfMaxNumber);
                    comic.info.storyArc = cursor.getString(idxCfStoryArc);
                    comic.info.seriesGroup = cursor.getString(idxCfSerieGroup);
                    comic.info.writer = cursor.getString(idxCfAuthor);
                    comic.info.penciller = cursor.getString(idxCfPenciller);
                    comic.info.inker = cursor.getString(idxCfInker);
                    comic.info.colorist = cursor.getString(idxCfColorist);
                    comic.info.letterer = cursor.getString(idxCfLetterer);
                    comic.info.coverArtist = cursor.getString(idxCfCoverArtist);
                    comic.info.editor = cursor.getString(idxCfEditor);
                    comic.info.format = cursor.getString(idxCfFormat);
                    comic.info.publisher = cursor.getString(idxCfPublisher);
                    comic.info.imprint = cursor.getString(idxCfImprint);
                    comic.info.ageRating = ComicFieldParser.parseAgeRating(cursor.getString(idxCfRating));
                    comic.info.manga = ComicFieldParser.parseManga(cursor.getString(idxCfManga));
                    comic.info.languageISO = cursor.getString(idxCfLang);
                    comic.info.blackAndWhite = ComicFieldParser.parseBlackAndWhite(cursor.getString(idxCfBlackAndWhite));
                    comic.info.genre = cursor.getString(idxCfGenre);
                    comic.info.summary = cursor.getString(idxCfSummary);
                    comic.info.notes = cursor.getString(idxCfNotes);
                    comic.info.characters = cursor.getString(idxCfCharacters);
                    comic.info.mainCharacterOrTeam = cursor.getString(idxCfMainCharOrTeam);
                    comic.info.teams = cursor.getString(idxCfTeams);
                    comic.info.locations = cursor.getString(idxCfLocations);
                    comic.info.communityRating = cursor.getInt(idxCfCommunityRating);
                    comic.info.review = cursor.getString(idxCfReview);
                    comic.info.scanInformation = cursor.getString(idxCfScanInfo);
                    comic.info.web = cursor.getString(idxCfWeb);
                }

                result.add(comic);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
    /**
     * Loads one recents entry by its _id. A lib_id of 0 builds the comic from the recents columns,
     * as getRecents does. Otherwise the result is getComic(libId), which is null if that library
     * row no longer exists, and the object allocated above is discarded.
     */
    public ComicBookData getRecentComic(int recentId) {
        String where = "_id=" + recentId;
        Cursor cursor = ((SQLiteDatabase)recentsReadable).query("recents", DbContract.recentColumns, where, null, null, null, "last_read DESC", "1");
        ComicBookData comic = null;
        try {
            boolean moveToFirst = cursor.moveToFirst();
            if(moveToFirst) {
                ComicInfo info = null;
                comic = new ComicBookData();
                int libIdColumn = cursor.getColumnIndex("lib_id");
                int libId = cursor.getInt(libIdColumn);
                if(libId == 0) {
                    int idIdx = cursor.getColumnIndex("_id");
                    // For a copied entry the returned id is the recents row id, so it must not be
                    // used as a library comic id.
                    comic.id = cursor.getInt(idIdx);
                    int nameIdx = cursor.getColumnIndex("name");
                    comic.COMPILED_NAME = cursor.getString(nameIdx);
                    int coverIdx = cursor.getColumnIndex("cover");
                    comic.cover = cursor.getString(coverIdx);
                    int pathIdx = cursor.getColumnIndex("path");
                    comic.filepath = cursor.getString(pathIdx);
                    int fnIdx = cursor.getColumnIndex("filename");
                    comic.FILENAME = cursor.getString(fnIdx);
                    int numPagesIdx = cursor.getColumnIndex("num_pages");
                    comic.numPages = cursor.getInt(numPagesIdx);
                    int savedPageIdx = cursor.getColumnIndex("saved_page");
                    comic.savedPage = cursor.getInt(savedPageIdx);
                    comic.serieId = 0;
                    int typeIdx = cursor.getColumnIndex("type");
                    comic.type = cursor.getString(typeIdx);
                    int lastReadIdx = cursor.getColumnIndex("last_read");
                    comic.lastRead = cursor.getLong(lastReadIdx);
                    int fileSizeIdx = cursor.getColumnIndex("filesize");
                    comic.fileSize = cursor.getLong(fileSizeIdx);
                    int yearIdx = cursor.getColumnIndex("year");
                    comic.year = cursor.getInt(yearIdx);
                    int chapterIdx = cursor.getColumnIndex("chapter");
                    comic.CHAPTER = cursor.getString(chapterIdx);
                    int volumeIdx = cursor.getColumnIndex("volume");
                    comic.VOLUME = cursor.getString(volumeIdx);
                    comic.isHD = false;
                    int xmlIdx = cursor.getColumnIndex("comic_info");
                    String xml = cursor.getString(xmlIdx);
                    comic.xml = xml;
                    if(xml != null) {
                        info = new ComicInfo(xml);
                    }
                    comic.info = info;
                } else {
                    comic = getComic(libId);
                }
            }
        } finally {
            cursor.close();
        }
        return comic;
    }
    /**
     * Loads the newest recents entry for an exact path, returning null when there is none. A
     * library pointer is resolved with a fresh getComic query rather than through the app's shared
     * comics list, so the object returned is not the shared one that getRecents hands out.
     */
    public ComicBookData getRecentComicByPath(String path) {
        String where = "path = " + DatabaseUtils.sqlEscapeString(path);
        Cursor cursor = ((SQLiteDatabase)recentsReadable).query("recents", DbContract.recentColumns, where, null, null, null, "last_read DESC", "1");
        ComicBookData comic = null;
        try {
            boolean moveToFirst = cursor.moveToFirst();
            if(moveToFirst) {
                ComicInfo info = null;
                comic = new ComicBookData();
                int libIdColumn = cursor.getColumnIndex("lib_id");
                int libId = cursor.getInt(libIdColumn);
                if(libId == 0) {
                    int idIdx = cursor.getColumnIndex("_id");
                    comic.id = cursor.getInt(idIdx);
                    int nameIdx = cursor.getColumnIndex("name");
                    comic.COMPILED_NAME = cursor.getString(nameIdx);
                    int coverIdx = cursor.getColumnIndex("cover");
                    comic.cover = cursor.getString(coverIdx);
                    int pathIdx = cursor.getColumnIndex("path");
                    comic.filepath = cursor.getString(pathIdx);
                    int fnIdx = cursor.getColumnIndex("filename");
                    comic.FILENAME = cursor.getString(fnIdx);
                    int numPagesIdx = cursor.getColumnIndex("num_pages");
                    comic.numPages = cursor.getInt(numPagesIdx);
                    int savedPageIdx = cursor.getColumnIndex("saved_page");
                    comic.savedPage = cursor.getInt(savedPageIdx);
                    comic.serieId = 0;
                    int typeIdx = cursor.getColumnIndex("type");
                    comic.type = cursor.getString(typeIdx);
                    int lastReadIdx = cursor.getColumnIndex("last_read");
                    comic.lastRead = cursor.getLong(lastReadIdx);
                    int fileSizeIdx = cursor.getColumnIndex("filesize");
                    comic.fileSize = cursor.getLong(fileSizeIdx);
                    int yearIdx = cursor.getColumnIndex("year");
                    comic.year = cursor.getInt(yearIdx);
                    int chapterIdx = cursor.getColumnIndex("chapter");
                    comic.CHAPTER = cursor.getString(chapterIdx);
                    int volumeIdx = cursor.getColumnIndex("volume");
                    comic.VOLUME = cursor.getString(volumeIdx);
                    comic.isHD = false;
                    int xmlIdx = cursor.getColumnIndex("comic_info");
                    String xml = cursor.getString(xmlIdx);
                    comic.xml = xml;
                    if(xml != null) {
                        info = new ComicInfo(xml);
                    }
                    comic.info = info;
                } else {
                    comic = getComic(libId);
                }
            }
        } finally {
            cursor.close();
        }
        return comic;
    }
    /**
     * Builds all four helpers and opens every handle at once, so the database work happens here
     * rather than on first use. Only the writable handle is taken for the connections helper.
     */
    public ComicDatabase(Context context) {
        this.context = context;
        mainHelper = new DatabaseHelper(context, 1);
        recentsHelper = new DatabaseHelper(context, 3);
        bookmarksHelper = new DatabaseHelper(context, 0);
        connectionsHelper = new DatabaseHelper(context, 2);
        mainReadable = ((DatabaseHelper) mainHelper).getReadableDatabase();
        mainWritable = ((DatabaseHelper) mainHelper).getWritableDatabase();
        recentsReadable = ((DatabaseHelper) recentsHelper).getReadableDatabase();
        recentsWritable = ((DatabaseHelper) recentsHelper).getWritableDatabase();
        bookmarksReadable = ((DatabaseHelper) bookmarksHelper).getReadableDatabase();
        bookmarksWritable = ((DatabaseHelper) bookmarksHelper).getWritableDatabase();
        connectionsWritable = ((DatabaseHelper) connectionsHelper).getWritableDatabase();
    }

    /**
     * Leaves every field null and ignores its argument. Each database method then fails when it
     * dereferences a handle, until the fields are filled in some other way.
     */
    public ComicDatabase(int i) {
    }


}
