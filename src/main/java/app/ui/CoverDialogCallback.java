package app.ui;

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
public final class CoverDialogCallback extends BackgroundTask {

    public final BackupRestoreActivity activity;
    public final BackupRestoreActivity host;
    public Object target;
    public boolean failed;

    public CoverDialogCallback(int kind, BackupRestoreActivity activity) {
        super(10);
        this.activity = activity;
        this.host = activity;
    }

    @Override
    public final void execute() {
        Element root = activity.xmlElement;
        if (activity.extraCheckBox.isChecked()) {
            NodeList section = root.getElementsByTagName("PreferenceData");
            if (section.getLength() != 0) {
                restorePreferences((Element) section.item(0));
            }
        }
        ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
        if (activity.secondaryCheckBox.isChecked()) {
            NodeList section = root.getElementsByTagName("Database");
            if (section.getLength() != 0) {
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
            SharedPreferences.Editor editor = activity.getSharedPreferences(PreferencesHelper.getPreferencesName(activity), 0).edit();
            NodeList items = ((Element) main.item(0)).getElementsByTagName("Preference");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String name = item.getAttribute("name");
                String type = item.getAttribute("type");
                String value = item.getAttribute("value");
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
                activity.getSharedPreferences("folder_manager", 0).edit().putString(item.getAttribute("name"), item.getAttribute("value")).commit();
            }
        }
    }

    public static NodeList items(Element parent, String section, String tag) {
        NodeList list = parent.getElementsByTagName(section);
        if (list.getLength() == 0) {
            return null;
        }
        return ((Element) list.item(0)).getElementsByTagName(tag);
    }

    public final void restoreDatabase(ComicDatabase database, Element data, boolean includeHistory) {
        SQLiteDatabase main = (SQLiteDatabase) database.mainWritable;
        SQLiteDatabase bookmarks = (SQLiteDatabase) database.bookmarksWritable;
        SQLiteDatabase recents = (SQLiteDatabase) database.recentsWritable;
        NodeList list = items(data, "ComicData", "ComicBookData");
        if (list != null) {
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
            main.delete("author", null, null);
            main.delete("author_link", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                ContentValues cv = new ContentValues();
                cv.put("_id", ReaderUtils.getIntAttribute(item, "id"));
                cv.put("name", ReaderUtils.getStringAttribute(item, "name"));
                cv.put("type", ReaderUtils.getStringAttribute(item, "type"));
                main.insert("author", null, cv);
            }
            list = items(data, "AuthorData", "AuthorLink");
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                ContentValues cv = new ContentValues();
                cv.put("id", ReaderUtils.getIntAttribute(item, "id"));
                cv.put("comic", ReaderUtils.getIntAttribute(item, "comicId"));
                cv.put("name", ReaderUtils.getStringAttribute(item, "name"));
                cv.put("type", ReaderUtils.getStringAttribute(item, "type"));
                main.insert("author_link", null, cv);
            }
        }
        list = items(data, "SeriesData", "SerieData");
        if (list != null) {
            main.delete("serie", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                ContentValues cv = new ContentValues();
                cv.put("_id", ReaderUtils.getIntAttribute(item, "id"));
                cv.put("name", ReaderUtils.getStringAttribute(item, "name"));
                cv.put("name_fixed", ReaderUtils.getStringAttribute(item, "nameFixed"));
                cv.put("cover", ReaderUtils.getStringAttribute(item, "cover"));
                String lastRead = item.getAttribute("lastRead");
                cv.put("last_read", lastRead.isEmpty() ? 0L : Long.parseLong(lastRead));
                main.insert("serie", null, cv);
            }
        }
        list = items(data, "ExcludedComics", "ExcludedPath");
        if (list != null) {
            main.delete("excluded_comics", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("name", ReaderUtils.getStringAttribute((Element) list.item(i), "path"));
                main.insert("excluded_comics", null, cv);
            }
        }
        list = items(data, "BookmarkData", "Bookmark");
        if (list != null) {
            bookmarks.delete("bookmarks", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                ContentValues cv = new ContentValues();
                cv.put("_id", ReaderUtils.getIntAttribute(item, "id"));
                cv.put("comic_id", ReaderUtils.getIntAttribute(item, "comicId"));
                String date = item.getAttribute("date");
                cv.put("date", date.isEmpty() ? 0L : Long.parseLong(date));
                cv.put("page_number", ReaderUtils.getIntAttribute(item, "pageNumber"));
                cv.put("page_notes", ReaderUtils.getStringAttribute(item, "notes"));
                bookmarks.insert("bookmarks", null, cv);
            }
        }
        list = items(data, "Collections", "Collection");
        if (list != null) {
            main.delete("collection", null, null);
            main.delete("collection_books", null, null);
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                ContentValues cv = new ContentValues();
                cv.put("_id", ReaderUtils.getIntAttribute(item, "id"));
                cv.put("name", ReaderUtils.getStringAttribute(item, "name"));
                cv.put("description", ReaderUtils.getStringAttribute(item, "description"));
                cv.put("tag_filter", ReaderUtils.getStringAttribute(item, "tagFilter"));
                main.insert("collection", null, cv);
            }
            list = items(data, "Collections", "CollectionLink");
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                database.insertCollectionBook(ReaderUtils.getIntAttribute(item, "collectionId"), ReaderUtils.getIntAttribute(item, "comicId"));
            }
        }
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
        NodeList list = data.getElementsByTagName("FileManagerAccount");
        connections.delete("connections", null, null);
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            ContentValues cv = new ContentValues();
            cv.put("_id", ReaderUtils.getIntAttribute(item, "id"));
            cv.put("type", ReaderUtils.getIntAttribute(item, "type"));
            cv.put("name", ReaderUtils.getStringAttribute(item, "name"));
            cv.put("host", ReaderUtils.getStringAttribute(item, "host"));
            cv.put("host_ip", ReaderUtils.getStringAttribute(item, "hostIp"));
            cv.put("port", ReaderUtils.getIntAttribute(item, "port"));
            cv.put("start_path", ReaderUtils.getStringAttribute(item, "startPath"));
            cv.put("anonymous", Boolean.parseBoolean(item.getAttribute("anonymous")) ? 1 : 0);
            cv.put("username", ReaderUtils.getStringAttribute(item, "username"));
            cv.put("password", ReaderUtils.getStringAttribute(item, "password"));
            cv.put("extra", ReaderUtils.getStringAttribute(item, "extra"));
            connections.insert("connections", null, cv);
        }
        list = data.getElementsByTagName("FastAccessItem");
        connections.delete("fast_access", null, null);
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            ContentValues cv = new ContentValues();
            cv.put("_id", ReaderUtils.getIntAttribute(item, "id"));
            cv.put("type", ReaderUtils.getIntAttribute(item, "type"));
            cv.put("name", ReaderUtils.getStringAttribute(item, "name"));
            cv.put("path", ReaderUtils.getStringAttribute(item, "path"));
            cv.put("uri", ReaderUtils.getStringAttribute(item, "uri"));
            cv.put("connection", ReaderUtils.getIntAttribute(item, "connection"));
            cv.put("extra", ReaderUtils.getStringAttribute(item, "extra"));
            connections.insert("fast_access", null, cv);
        }
    }

    @Override
    public final void onError(Exception e) {
        failed = true;
        activity.runOnUiThread(new SwitchRunnable(this, e, 11, false));
    }

    @Override
    public final void onSuccess() {
        if (dialog != null) {
            activity.runOnUiThread(new DismissRunnable(dialog));
        }
        if (!failed) {
            activity.runOnUiThread(new DispatchRunnable(9, this));
        }
    }

    /** Closes the progress dialog on the UI thread. */
    public static final class DismissRunnable implements Runnable {
        public final Object dialog;

        public DismissRunnable(Object dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            ((androidx.fragment.app.DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
