/*
 * Puts selected sections of a parsed XML backup back into the app's preferences and its SQLite
 * databases, as a background job. execute reads the activity's restore boxes and hands each chosen
 * section to restorePreferences, restoreDatabase or restoreFileManagerData; a section missing from
 * the backup is skipped and its data left as it was. Each database table is emptied before its
 * rows are inserted with their stored ids, and insertRows turns element attributes into columns by
 * a small prefix rule. onError records the failure and reports it through SwitchRunnable, and
 * onSuccess closes the dialog and posts the restart only when no failure was recorded.
 */
package app.ui;

import android.content.Context;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.database.ComicDatabase;
import app.dispatch.BackgroundTask;
import app.dispatch.SwitchRunnable;
import app.download2.ReaderUtils;
import app.pager.DispatchRunnable;
import app.preference.PreferencesHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Kind 0: puts the parts of the loaded backup (activity.xmlElement) that the restore boxes select
 * back in place, while the progress dialog shows. The boxes are the ones SwitchRunnable sets when
 * the file is read: extraCheckBox preferences, secondaryCheckBox library data, tertiaryCheckBox
 * history, quaternaryCheckBox file manager accounts. Each restored table is emptied first, so the
 * ids the backup links by stay as they were. Success shows the message and restarts
 * (DispatchRunnable 9); an error is shown by SwitchRunnable 11.
 */
public final class RestoreBackupTask extends BackgroundTask {

    /**
     * activity and host are set to the same reference in the constructor.
     */
    public final BackupRestoreActivity activity;
    public final BackupRestoreActivity host;
    public Object target;
    /**
     * Set by onError and read by onSuccess, which skips DispatchRunnable 9 once it is true.
     */
    public boolean failed;

    public RestoreBackupTask(int kind, BackupRestoreActivity activity) {
        super(10);
        this.activity = activity;
        this.host = activity;
    }

    @Override
    public final void execute() {
        // getElementsByTagName searches all descendants, so each section is found at any depth,
        // and only its first match is used.
        Element root = activity.xmlElement;
        if (activity.extraCheckBox.isChecked()) {
            NodeList section = root.getElementsByTagName("PreferenceData");
            if (section.getLength() != 0) {
                restorePreferences((Element) section.item(0));
            }
        }
        // The database is fetched once and used by both the library restore and the file manager
        // restore.
        ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
        if (activity.secondaryCheckBox.isChecked()) {
            NodeList section = root.getElementsByTagName("Database");
            if (section.getLength() != 0) {
                // The history restore runs inside the library restore, so with secondaryCheckBox
                // off, tertiaryCheckBox has no effect.
                restoreDatabase(database, (Element) section.item(0), activity.tertiaryCheckBox.isChecked());
            }
        }
        if (activity.quaternaryCheckBox.isChecked()) {
            NodeList section = root.getElementsByTagName("FileManagerData");
            if (section.getLength() != 0) {
                restoreFileManagerData(database, (Element) section.item(0));
            }
        }
    }

    public final void restorePreferences(Element data) {
        NodeList main = data.getElementsByTagName("MainPreferences");
        if (main.getLength() != 0) {
            // All main preferences go through one editor that is committed once, after the loop.
            SharedPreferences.Editor editor = activity.getSharedPreferences(PreferencesHelper.getPreferencesName(activity), Context.MODE_PRIVATE).edit();
            NodeList items = ((Element) main.item(0)).getElementsByTagName("Preference");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String name = item.getAttribute("name");
                String type = item.getAttribute("type");
                String value = item.getAttribute("value");
                // Any type other than "boolean" or "int", including a missing type attribute (read
                // as ""), is stored as a string. An "int" value that does not parse throws
                // NumberFormatException out of execute.
                if ("boolean".equals(type)) {
                    editor.putBoolean(name, Boolean.parseBoolean(value));
                } else if ("int".equals(type)) {
                    editor.putInt(name, Integer.parseInt(value));
                } else {
                    editor.putString(name, value);
                }
            }
            editor.commit();
        }
        NodeList folders = data.getElementsByTagName("FolderPreferences");
        if (folders.getLength() != 0) {
            NodeList items = ((Element) folders.item(0)).getElementsByTagName("Preference");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                // Each folder preference opens its own editor and commits at once, so there is one
                // write per entry into "folder_manager".
                activity.getSharedPreferences("folder_manager", Context.MODE_PRIVATE).edit().putString(item.getAttribute("name"), item.getAttribute("value")).commit();
            }
        }
    }

    /**
     * Returns the tag elements of the first section element, or null when the section is absent. A
     * present but empty section gives an empty list, not null, so callers still clear that table.
     * For example, a backup with no SeriesData leaves the serie table as it is, while an empty
     * SeriesData empties it.
     */
    public static NodeList items(Element parent, String section, String tag) {
        NodeList list = parent.getElementsByTagName(section);
        if (list.getLength() == 0) {
            return null;
        }
        return ((Element) list.item(0)).getElementsByTagName(tag);
    }

    public final void restoreDatabase(ComicDatabase database, Element data, boolean includeHistory) {
        // The three handles are separate: bookmarks and recents rows are written through their own
        // handles, not through the handle for the comic tables.
        SQLiteDatabase main = (SQLiteDatabase) database.mainWritable;
        SQLiteDatabase bookmarks = (SQLiteDatabase) database.bookmarksWritable;
        SQLiteDatabase recents = (SQLiteDatabase) database.recentsWritable;
        NodeList list = items(data, "ComicData", "ComicBookData");
        if (list != null) {
            // The comic table is cleared only when a ComicData section exists. Entries that
            // fromXml returns as null are skipped, so they get no row.
            main.delete("comic", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                ComicBookData comic = ComicBookData.fromXml((Element) list.item(i));
                if (comic == null) continue;
                ContentValues cv = new ContentValues();
                cv.put("_id", comic.id);
                cv.put("name", comic.COMPILED_NAME);
                cv.put("author", comic.author);
                cv.put("author_id", comic.authorId);
                cv.put("cover", comic.cover);
                cv.put("cover_page", comic.coverPage);
                // favorite is stored as the text "true" or "false", not as 1 or 0.
                cv.put("favorite", comic.favorite ? "true" : "false");
                cv.put("path", comic.filepath);
                cv.put("filename", comic.FILENAME);
                cv.put("uri", comic.uri);
                cv.put("source", comic.fileSource);
                cv.put("num_pages", comic.numPages);
                cv.put("max_saved_page", comic.maxPage);
                cv.put("saved_page", comic.savedPage);
                cv.put("serie", comic.serieId);
                cv.put("readingDirection", comic.readingDirection);
                cv.put("type", comic.type);
                cv.put("add_date", comic.addDate);
                cv.put("last_read", comic.lastRead);
                cv.put("filesize", comic.fileSize);
                cv.put("year", comic.year);
                cv.put("chapter", comic.CHAPTER);
                cv.put("volume", comic.VOLUME);
                cv.put("is_hd", comic.isHD);
                cv.put("tags", comic.tags);
                cv.put("cf_xml", comic.xml);
                main.insert("comic", null, cv);
            }
        }
        list = items(data, "AuthorData", "Author");
        if (list != null) {
            // Both author tables are cleared whenever an AuthorData section exists. The AuthorLink
            // list passed below is then non-null, because the same section was just found.
            main.delete("author", null, null);
            main.delete("author_link", null, null);
            insertRows(main, "author", list, "_id", "#id", "name", "name", "type", "type");
            insertRows(main, "author_link", items(data, "AuthorData", "AuthorLink"),
                    "id", "#id", "comic", "#comicId", "name", "name", "type", "type");
        }
        list = items(data, "SeriesData", "SerieData");
        if (list != null) {
            // serie rows keep their backed-up _id, which the comic rows above reference through
            // their serie column.
            main.delete("serie", null, null);
            insertRows(main, "serie", list, "_id", "#id", "name", "name", "name_fixed", "nameFixed",
                    "cover", "cover", "last_read", "#lastRead");
        }
        list = items(data, "ExcludedComics", "ExcludedPath");
        if (list != null) {
            main.delete("excluded_comics", null, null);
            insertRows(main, "excluded_comics", list, "name", "path");
        }
        list = items(data, "BookmarkData", "Bookmark");
        if (list != null) {
            bookmarks.delete("bookmarks", null, null);
            insertRows(bookmarks, "bookmarks", list, "_id", "#id", "comic_id", "#comicId", "date", "#date",
                    "page_number", "#pageNumber", "page_notes", "notes");
        }
        list = items(data, "Collections", "Collection");
        if (list != null) {
            main.delete("collection", null, null);
            main.delete("collection_books", null, null);
            insertRows(main, "collection", list, "_id", "#id", "name", "name", "description", "description",
                    "tag_filter", "tagFilter");
            // This second lookup cannot return null, because the Collections section was already
            // found. Links go through insertCollectionBook one pair at a time, after the
            // collection rows exist.
            list = items(data, "Collections", "CollectionLink");
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                database.insertCollectionBook(ReaderUtils.getIntAttribute(item, "collectionId"), ReaderUtils.getIntAttribute(item, "comicId"));
            }
        }
        // With includeHistory false, list is null and the recents table is not touched.
        list = includeHistory ? items(data, "HistoryData", "ComicBookData") : null;
        if (list != null) {
            recents.delete("recents", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                ComicBookData comic = ComicBookData.fromXml((Element) list.item(i));
                if (comic == null) continue;
                ContentValues cv = new ContentValues();
                cv.put("_id", comic.id);
                cv.put("path", comic.filepath);
                cv.put("last_read", comic.lastRead);
                // A history entry of a library comic is only a reference (writeDatabase keeps the
                // lib_id in secondaryId); the others carry their own data.
                if (comic.secondaryId != 0) {
                    cv.put("lib_id", comic.secondaryId);
                } else {
                    cv.put("lib_id", 0);
                    cv.put("name", comic.COMPILED_NAME);
                    cv.put("cover", comic.cover);
                    cv.put("filename", comic.FILENAME);
                    cv.put("filesize", comic.fileSize);
                    cv.put("num_pages", comic.numPages);
                    cv.put("saved_page", comic.savedPage);
                    cv.put("type", comic.type);
                    cv.put("year", comic.year);
                    cv.put("chapter", comic.CHAPTER);
                    cv.put("volume", comic.VOLUME);
                    cv.put("comic_info", comic.xml);
                }
                recents.insert("recents", null, cv);
            }
        }
    }

    public final void restoreFileManagerData(ComicDatabase database, Element data) {
        SQLiteDatabase connections = (SQLiteDatabase) database.connectionsWritable;
        // Both connection tables are cleared unconditionally. getElementsByTagName never returns
        // null here, so a section with no accounts or items leaves both tables empty.
        connections.delete("connections", null, null);
        insertRows(connections, "connections", data.getElementsByTagName("FileManagerAccount"),
                "_id", "#id", "type", "#type", "name", "name", "host", "host", "host_ip", "hostIp",
                "port", "#port", "start_path", "startPath", "anonymous", "?anonymous",
                "username", "username", "password", "password", "extra", "extra");
        connections.delete("fast_access", null, null);
        insertRows(connections, "fast_access", data.getElementsByTagName("FastAccessItem"),
                "_id", "#id", "type", "#type", "name", "name", "path", "path", "uri", "uri",
                "connection", "#connection", "extra", "extra");
    }

    /**
     * One row in table for each element of list. columns maps each column to the attribute it is
     * read from, in pairs: an attribute the backup writes as a number (writeIntAttribute,
     * writeLongAttribute) is named with a leading '#' (missing: 0), the boolean one with a leading
     * '?' (stored as 1 or 0), and any other is read as text (missing: null).
     */
    public static void insertRows(SQLiteDatabase db, String table, NodeList list, String... columns) {
        // Worked example: for the pairs "_id","#id" and "name","path", an element with id="42" and
        // path="/a" gives the row _id=42L, name="/a". The same pairs with no id attribute give
        // _id=0L.
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            ContentValues cv = new ContentValues();
            // columns is read in pairs, column name first and then attribute. An odd count makes
            // columns[c + 1] throw ArrayIndexOutOfBoundsException.
            for (int c = 0; c < columns.length; c += 2) {
                String attribute = columns[c + 1];
                if (attribute.startsWith("#")) {
                    String value = item.getAttribute(attribute.substring(1));
                    // A present but non-numeric value throws NumberFormatException, which leaves
                    // the rows inserted so far in place.
                    cv.put(columns[c], value.isEmpty() ? 0L : Long.parseLong(value));
                } else if (attribute.startsWith("?")) {
                    // Boolean.parseBoolean accepts "true" in any letter case, so "TRUE" stores 1,
                    // while "yes", "1" or a missing attribute store 0.
                    cv.put(columns[c], Boolean.parseBoolean(item.getAttribute(attribute.substring(1))) ? 1 : 0);
                } else {
                    cv.put(columns[c], ReaderUtils.getStringAttribute(item, attribute));
                }
            }
            db.insert(table, null, cv);
        }
    }

    @Override
    public final void onError(Exception e) {
        failed = true;
        // The error is shown on the UI thread by SwitchRunnable kind 11, which gets this task and
        // the exception.
        activity.runOnUiThread(new SwitchRunnable(this, e, 11, false));
    }

    @Override
    public final void onSuccess() {
        // The dialog is closed on the UI thread whether or not the restore failed. A null dialog
        // is skipped.
        if (dialog != null) {
            activity.runOnUiThread(new DismissRunnable(dialog));
        }
        if (!failed) {
            // DispatchRunnable 9 shows the message and restarts. It is posted only while failed is
            // still false.
            activity.runOnUiThread(new DispatchRunnable(9, this));
        }
    }

    /** Closes the progress dialog on the UI thread. */
    public static final class DismissRunnable implements Runnable {
        /**
         * Declared as Object and cast to DialogFragment only in run, so it must hold a
         * DialogFragment by then.
         */
        public final Object dialog;

        public DismissRunnable(Object dialog) {
            this.dialog = dialog;
        }

        /**
         * dismissAllowingStateLoss lets the dialog close even after the activity has saved its
         * state, which can happen while the restore runs.
         */
        @Override
        public final void run() {
            ((androidx.fragment.app.DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
