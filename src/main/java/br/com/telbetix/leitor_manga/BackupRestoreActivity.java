/*
 * Exports chosen app data to an XML backup document and sets up the screen that picks what to back
 * up and where to restore from. exportBackup opens the target URI, writes a root element with
 * header attributes, then calls writePreferences, writeDatabase and writeFileManagerData on one
 * shared XmlSerializer according to the checkbox fields. Those writers must run between the root
 * start and end tags, and the header must come first because it adds attributes to the just-opened
 * root. onCreate binds the checkboxes, may rebind them to a second panel when launched with the
 * backup selector action, and wires listeners by integer code. hasBackupCounterpart and
 * setupRestoreTargets query the PackageManager for handlers of the selector action and for
 * installed packages to decide which restore buttons appear.
 */
package br.com.telbetix.leitor_manga;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.bookmark.ParcelRecord;
import app.comic.model.FastAccessEntry;
import app.comic.model.ServerAccount;
import app.database.ComicDatabase;
import app.db.schema.DbContract;
import app.dispatch.SwitchRunnable;
import app.dispatch2.TaggedHandler;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.model.ChapterEntry;
import app.model.ReadPosition;
import app.model.Series;
import app.pager.DispatchRunnable;
import app.preference.PreferencesHelper;
import app.ui.BackupClickListener;
import app.ui.BackupRestoreClickListener;
import app.ui.BackPressHandler;
import app.ui.BackupToggleListener;
import app.ui.MultiActionClickListener;
import app.ui3.BaseActivity;

import app.dialogs.DialogUtils;
import status.ComicStatusHelper;
import mapping.GridTypeMapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the checkbox references that exportBackup reads at export time; onCreate may replace them
 * with a second set, so the fields always point at whichever panel is current.
 */
public class BackupRestoreActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    public static final int DEFAULT_STATE = 0;
    public Element xmlElement;
    public CheckBox quaternaryCheckBox;
    public CheckBox tertiaryCheckBox;
    public CheckBox secondaryCheckBox;
    public View altRestoreView;
    /**
     * Set to true in onCreate only when the launching intent carries the RESTORE_FROM_ALT
     * category.
     */
    public boolean restoreFromAlt;
    /**
     * This and the next four checkbox fields are reassigned in onCreate for the selector intent,
     * so they must be read through the field rather than cached.
     */
    public CheckBox preferencesCheckBox;
    public CheckBox databaseCheckBox;
    public CheckBox historyCheckBox;
    public CheckBox fileManagerCheckBox;
    public CheckBox passwordCheckBox;
    public CheckBox extraCheckBox;
    public CheckBox altCheckBox;
    public NestedScrollView scrollView;
    public boolean hasContent;
    public View optionsView;

    public BackupRestoreActivity() {
        hasContent = false;
        restoreFromAlt = false;
    }

    /**
     * Emits one Database element whose children come in a fixed order: ComicData, AuthorData,
     * SeriesData, ExcludedComics, BookmarkData, Collections, then HistoryData only when
     * includeHistory is true. All data comes from the app singleton's comicLibrary; the raw lists
     * are cast to typed ArrayLists.
     */
    public static void writeDatabase(XmlSerializer serializer, boolean includeHistory) throws IOException {
        serializer.startTag("", "Database");

        serializer.startTag("", "ComicData");
        // Each comic writes its own element through writeXml, nested under ComicData.
        for (ComicBookData comic : (ArrayList<ComicBookData>) KuroReaderApp.getInstance().comicLibrary.getAllComics()) {
            comic.writeXml(serializer);
        }
        serializer.endTag("", "ComicData");

        serializer.startTag("", "AuthorData");
        // Authors map number to id, title to name and tag to type.
        for (ChapterEntry author : (ArrayList<ChapterEntry>) KuroReaderApp.getInstance().comicLibrary.getAuthors()) {
            serializer.startTag("", "Author");
            ReaderUtils.writeIntAttribute(serializer, "id", author.number);
            ReaderUtils.writeStringAttribute(serializer, "name", author.title);
            ReaderUtils.writeStringAttribute(serializer, "type", author.tag);
            serializer.endTag("", "Author");
        }

        // Author links share the AuthorData element with the authors and come after all of them;
        // each also carries comicId, taken from sortKey.
        for (ChapterEntry authorLink : (ArrayList<ChapterEntry>) KuroReaderApp.getInstance().comicLibrary.getAuthorLinks(null)) {
            serializer.startTag("", "AuthorLink");
            ReaderUtils.writeIntAttribute(serializer, "id", authorLink.number);
            ReaderUtils.writeStringAttribute(serializer, "name", authorLink.title);
            ReaderUtils.writeStringAttribute(serializer, "type", authorLink.tag);
            ReaderUtils.writeIntAttribute(serializer, "comicId", authorLink.sortKey);
            serializer.endTag("", "AuthorLink");
        }
        serializer.endTag("", "AuthorData");

        serializer.startTag("", "SeriesData");
        for (Series series : (ArrayList<Series>) KuroReaderApp.getInstance().comicLibrary.getSeries()) {
            // Any exception, unchecked ones included, is rethrown as an IOException, which aborts
            // the whole export; exportBackup then shows that exception's message.
            try {
                // The per-series tag is spelled SerieData, which differs from its SeriesData
                // container.
                serializer.startTag("", "SerieData");
                ReaderUtils.writeIntAttribute(serializer, "id", series.id);
                ReaderUtils.writeStringAttribute(serializer, "name", series.name);
                ReaderUtils.writeStringAttribute(serializer, "nameFixed", series.fixedName);
                ReaderUtils.writeStringAttribute(serializer, "cover", series.cover);
                ReaderUtils.writeLongAttribute(serializer, "lastRead", series.lastRead);
                serializer.endTag("", "SerieData");
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e);
            }
        }
        serializer.endTag("", "SeriesData");

        serializer.startTag("", "ExcludedComics");
        for (String excludedPath : (ArrayList<String>) KuroReaderApp.getInstance().comicLibrary.getExcludedComics()) {
            serializer.startTag("", "ExcludedPath");
            ReaderUtils.writeStringAttribute(serializer, "path", excludedPath);
            serializer.endTag("", "ExcludedPath");
        }
        serializer.endTag("", "ExcludedComics");

        serializer.startTag("", "BookmarkData");
        // Attribute names follow the written format, not the field names: chapter becomes id, page
        // becomes comicId, updatedAt becomes date, volume becomes pageNumber and label becomes
        // notes.
        for (ReadPosition position : (ArrayList<ReadPosition>) KuroReaderApp.getInstance().comicLibrary.getBookmarks(-1)) {
            serializer.startTag("", "Bookmark");
            ReaderUtils.writeIntAttribute(serializer, "id", position.chapter);
            ReaderUtils.writeIntAttribute(serializer, "comicId", position.page);
            ReaderUtils.writeLongAttribute(serializer, "date", position.updatedAt);
            ReaderUtils.writeIntAttribute(serializer, "pageNumber", position.volume);
            ReaderUtils.writeStringAttribute(serializer, "notes", position.label);
            serializer.endTag("", "Bookmark");
        }
        serializer.endTag("", "BookmarkData");

        serializer.startTag("", "Collections");
        // Collection elements are all written first; the CollectionLink elements follow them
        // inside the same Collections element.
        for (ParcelRecord collection : (ArrayList<ParcelRecord>) KuroReaderApp.getInstance().comicLibrary.getCollections()) {
            serializer.startTag("", "Collection");
            ReaderUtils.writeIntAttribute(serializer, "id", collection.index);
            ReaderUtils.writeStringAttribute(serializer, "name", collection.title);
            ReaderUtils.writeStringAttribute(serializer, "description", collection.author);
            ReaderUtils.writeStringAttribute(serializer, "tagFilter", collection.link);
            serializer.endTag("", "Collection");
        }

        // Collection membership is read straight from the collection_books table via the
        // mainReadable handle. Ordering by collection_id ascending groups the links, so every link
        // for collection 1 comes before any link for collection 2.
        SQLiteDatabase db = (SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainReadable;
        Cursor cursor = db.query("collection_books", DbContract.collectionComicColumns, null, null, null, null, "collection_id ASC");
        // Pairs are buffered as [collectionId, comicId] and the cursor is closed before any link
        // is written. When the query returns no rows, moveToFirst is false and Collections ends
        // with no links.
        ArrayList<int[]> links = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int collectionIdCol = cursor.getColumnIndex("collection_id");
            int comicIdCol = cursor.getColumnIndex("comic_id");
            do {
                links.add(new int[]{cursor.getInt(collectionIdCol), cursor.getInt(comicIdCol)});
            } while (cursor.moveToNext());
        }
        cursor.close();
        Iterator<int[]> linkIter = links.iterator();
        while (linkIter.hasNext()) {
            int[] link = linkIter.next();
            serializer.startTag("", "CollectionLink");
            ReaderUtils.writeIntAttribute(serializer, "collectionId", link[0]);
            ReaderUtils.writeIntAttribute(serializer, "comicId", link[1]);
            serializer.endTag("", "CollectionLink");
        }
        serializer.endTag("", "Collections");

        if (includeHistory) {
            serializer.startTag("", "HistoryData");

            SQLiteDatabase recentsDb = (SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.recentsReadable;
            // Rows are ordered by last_read descending, so HistoryData lists the most recently
            // read entry first.
            Cursor recentsCursor = recentsDb.query("recents", DbContract.comicListColumns, null, null, null, null, "last_read DESC");
            ArrayList<ComicBookData> comics = new ArrayList<>();
            if (recentsCursor.moveToFirst()) {
                int libIdCol = recentsCursor.getColumnIndex("lib_id");
                int idCol = recentsCursor.getColumnIndex("_id");
                int nameCol = recentsCursor.getColumnIndex("name");
                int coverCol = recentsCursor.getColumnIndex("cover");
                int pathCol = recentsCursor.getColumnIndex("path");
                int filenameCol = recentsCursor.getColumnIndex("filename");
                int numPagesCol = recentsCursor.getColumnIndex("num_pages");
                int savedPageCol = recentsCursor.getColumnIndex("saved_page");
                int typeCol = recentsCursor.getColumnIndex("type");
                int lastReadCol = recentsCursor.getColumnIndex("last_read");
                int filesizeCol = recentsCursor.getColumnIndex("filesize");
                int yearCol = recentsCursor.getColumnIndex("year");
                int chapterCol = recentsCursor.getColumnIndex("chapter");
                int volumeCol = recentsCursor.getColumnIndex("volume");
                int comicInfoCol = recentsCursor.getColumnIndex("comic_info");
                do {
                    ComicBookData comic = new ComicBookData();
                    // Entries outside the library keep their full data; library entries only a reference
                    if (recentsCursor.getInt(libIdCol) == 0) {
                        comic.id = recentsCursor.getInt(idCol);
                        comic.COMPILED_NAME = recentsCursor.getString(nameCol);
                        comic.cover = recentsCursor.getString(coverCol);
                        comic.filepath = recentsCursor.getString(pathCol);
                        comic.FILENAME = recentsCursor.getString(filenameCol);
                        comic.numPages = recentsCursor.getInt(numPagesCol);
                        comic.savedPage = recentsCursor.getInt(savedPageCol);
                        // serieId and isHD are fixed values here rather than read from the cursor.
                        comic.serieId = 0;
                        comic.type = recentsCursor.getString(typeCol);
                        comic.lastRead = recentsCursor.getLong(lastReadCol);
                        comic.fileSize = recentsCursor.getLong(filesizeCol);
                        comic.year = recentsCursor.getInt(yearCol);
                        comic.CHAPTER = recentsCursor.getString(chapterCol);
                        comic.VOLUME = recentsCursor.getString(volumeCol);
                        comic.isHD = false;
                        comic.xml = recentsCursor.getString(comicInfoCol);
                    } else {
                        // Library-backed history rows set only id, secondaryId (the lib_id value),
                        // filepath and lastRead; every other field keeps the ComicBookData
                        // default.
                        comic.id = recentsCursor.getInt(idCol);
                        comic.secondaryId = recentsCursor.getInt(libIdCol);
                        comic.filepath = recentsCursor.getString(pathCol);
                        comic.lastRead = recentsCursor.getLong(lastReadCol);
                    }
                    comics.add(comic);
                } while (recentsCursor.moveToNext());
            }
            recentsCursor.close();
            Iterator<ComicBookData> comicIter = comics.iterator();
            while (comicIter.hasNext()) {
                ComicBookData comic = comicIter.next();
                // History entries use the same writeXml as library comics, so both kinds share one
                // element format under HistoryData.
                comic.writeXml(serializer);
            }
            serializer.endTag("", "HistoryData");
        }

        serializer.endTag("", "Database");
    }

    /**
     * Emits a FileManagerData element holding one FileManagerAccount per row of the connections
     * table, ordered by name, followed by one FastAccessItem per entry from getFastAccesses(0).
     * includePassword only decides whether the stored password value itself is written.
     */
    public static void writeFileManagerData(XmlSerializer serializer, boolean includePassword) throws IOException {
        serializer.startTag("", "FileManagerData");

        ComicDatabase comicDb = KuroReaderApp.getInstance().comicLibrary;
        ArrayList<ServerAccount> accounts = new ArrayList<>();
        // The query runs on the connectionsWritable handle of the shared library object.
        Cursor accountCursor = ((SQLiteDatabase) comicDb.connectionsWritable).query("connections", DbContract.serverColumns, null, null, null, null, "name ASC");
        if (accountCursor.moveToFirst()) {
            int idCol = accountCursor.getColumnIndex("_id");
            int typeCol = accountCursor.getColumnIndex("type");
            int nameCol = accountCursor.getColumnIndex("name");
            int hostCol = accountCursor.getColumnIndex("host");
            int hostIpCol = accountCursor.getColumnIndex("host_ip");
            int portCol = accountCursor.getColumnIndex("port");
            int startPathCol = accountCursor.getColumnIndex("start_path");
            int anonymousCol = accountCursor.getColumnIndex("anonymous");
            int usernameCol = accountCursor.getColumnIndex("username");
            int passwordCol = accountCursor.getColumnIndex("password");
            int extraCol = accountCursor.getColumnIndex("extra");
            do {
                ServerAccount account = new ServerAccount();
                account.id = accountCursor.getInt(idCol);
                // The stored integer type passes through ComicStatusHelper.fromCode here, and the
                // written type is whatever GridTypeMapper.toCode returns for that value.
                account.providerType = ComicStatusHelper.fromCode(accountCursor.getInt(typeCol));
                // Columns land in differently named fields: name goes to host, host to user and
                // host_ip to share. The writes at the FileManagerAccount element put them back
                // under the column names, so the XML attribute names match the database columns.
                account.host = accountCursor.getString(nameCol);
                account.user = accountCursor.getString(hostCol);
                account.share = accountCursor.getString(hostIpCol);
                account.port = accountCursor.getInt(portCol);
                account.path = accountCursor.getString(startPathCol);
                // Only the stored value 1 counts as anonymous; any other integer means an account
                // with credentials.
                account.anonymous = accountCursor.getInt(anonymousCol) == 1;
                account.username = accountCursor.getString(usernameCol);
                // For anonymous accounts the password column is not read, so the field keeps
                // whatever ServerAccount starts it with.
                if (!account.anonymous) {
                    account.password = accountCursor.getString(passwordCol);
                }
                // The extra column is held in passwordIv and written back as extra whether or not
                // passwords are included.
                account.passwordIv = accountCursor.getString(extraCol);
                accounts.add(account);
            } while (accountCursor.moveToNext());
        }
        accountCursor.close();

        Iterator<ServerAccount> accountIter = accounts.iterator();
        while (accountIter.hasNext()) {
            ServerAccount account = accountIter.next();
            serializer.startTag("", "FileManagerAccount");
            ReaderUtils.writeIntAttribute(serializer, "id", account.id);
            ReaderUtils.writeIntAttribute(serializer, "type", GridTypeMapper.toCode(account.providerType));
            ReaderUtils.writeStringAttribute(serializer, "name", account.host);
            ReaderUtils.writeStringAttribute(serializer, "host", account.user);
            ReaderUtils.writeStringAttribute(serializer, "hostIp", account.share);
            ReaderUtils.writeIntAttribute(serializer, "port", account.port);
            ReaderUtils.writeStringAttribute(serializer, "startPath", account.path);
            ReaderUtils.writeBooleanAttribute(serializer, "anonymous", account.anonymous);
            ReaderUtils.writeStringAttribute(serializer, "username", account.username);
            // requirePassword is true only for a non-anonymous account with a non-null, non-empty
            // password. For example, anonymous=false with password "" writes
            // requirePassword="false" and no password, even when includePassword is set.
            if (!account.anonymous && account.password != null && !account.password.isEmpty()) {
                ReaderUtils.writeStringAttribute(serializer, "requirePassword", "true");
                // requirePassword is still written when includePassword is false, so the file
                // records that a password existed without holding it.
                if (includePassword) {
                    ReaderUtils.writeStringAttribute(serializer, "password", account.password);
                }
            } else {
                ReaderUtils.writeStringAttribute(serializer, "requirePassword", "false");
            }
            ReaderUtils.writeStringAttribute(serializer, "extra", account.passwordIv);
            serializer.endTag("", "FileManagerAccount");
        }

        for (FastAccessEntry fastAccess : (ArrayList<FastAccessEntry>) KuroReaderApp.getInstance().comicLibrary.getFastAccesses(0)) {
            serializer.startTag("", "FastAccessItem");
            ReaderUtils.writeIntAttribute(serializer, "id", fastAccess.id);
            ReaderUtils.writeIntAttribute(serializer, "type", GridTypeMapper.toCode(fastAccess.type));
            ReaderUtils.writeStringAttribute(serializer, "name", fastAccess.name);
            ReaderUtils.writeStringAttribute(serializer, "path", fastAccess.path);
            ReaderUtils.writeStringAttribute(serializer, "uri", fastAccess.uri);
            ReaderUtils.writeIntAttribute(serializer, "connection", fastAccess.connectionId);
            ReaderUtils.writeStringAttribute(serializer, "extra", fastAccess.extra);
            serializer.endTag("", "FastAccessItem");
        }

        serializer.endTag("", "FileManagerData");
    }

    /**
     * Returns true when another app with one of the four listed package names handles the backup
     * selector action, or when either of the two listed packages is installed. Returns false for a
     * null context or when none of this matches.
     */
    public static boolean hasBackupCounterpart(Context context) {
        if (context == null) return false;

        Intent selectorIntent = new Intent("br.com.telbetix.kuro_reader.BACKUP_SELECTOR");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(selectorIntent, PackageManager.MATCH_DEFAULT_ONLY);

        String ownPackage = context.getPackageName();
        if (!activities.isEmpty()) {
            for (ResolveInfo info : activities) {
                String pkgName = info.activityInfo.packageName;
                // The app's own package is skipped so it cannot count as its own counterpart.
                if (!pkgName.equals(ownPackage)) {
                    if (pkgName.equals("br.com.telbetix.kuro_reader") ||
                            pkgName.equals("br.com.telbetix.kuro_reader.open") ||
                            pkgName.equals("br.com.telbetix.kuro_reader_pro") ||
                            pkgName.equals("br.com.telbetix.kuro_reader_pro.open")) {
                        return true;
                    }
                }
            }
        }

        // getPackageInfo throws NameNotFoundException for a package that is not installed, so it
        // serves as a presence test; the second package is tried only when the first is missing.
        try {
            pm.getPackageInfo("br.com.telbetix.leitor_manga", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                pm.getPackageInfo("br.com.telbetix.leitor_manga_pro", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e2) {
                return false;
            }
        }
    }

    /**
     * Writes attributes onto the element that was just started, so it must be called right after
     * the root startTag and before any child tag, since XmlSerializer only accepts attributes
     * before content. Fails with NameNotFoundException if the app's own package info cannot be
     * read.
     */
    public final void writeBackupHeader(XmlSerializer serializer) throws PackageManager.NameNotFoundException, IOException {
        PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        // The backup format version is the constant "1"; date is the current epoch time in
        // milliseconds, and appBuild is the integer versionCode as text.
        serializer.attribute("", "version", "1");
        serializer.attribute("", "origin", getPackageName());
        serializer.attribute("", "appVersion", pkgInfo.versionName);
        serializer.attribute("", "appBuild", String.valueOf(pkgInfo.versionCode));
        serializer.attribute("", "date", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Writes PreferenceData with two groups: every main preference except device_id and
     * granted_uri, then a single folder_manager_list entry from the folder_manager preferences
     * file.
     */
    public final void writePreferences(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "PreferenceData");

        serializer.startTag("", "MainPreferences");
        // Keys listed here are never exported; the check is a linear scan over this array for each
        // entry.
        String[] excludedKeys = new String[]{"device_id", "granted_uri"};
        Map<String, ?> allPrefs = getSharedPreferences(PreferencesHelper.getPreferencesName(this), Context.MODE_PRIVATE).getAll();
        Iterator<?> entrySetIter = allPrefs.entrySet().iterator();
        while (entrySetIter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entrySetIter.next();

            boolean excluded = false;
            for (int i = 0; i < excludedKeys.length; i++) {
                if (excludedKeys[i].equals(entry.getKey())) {
                    excluded = true;
                }
            }
            if (!excluded) {
                serializer.startTag("", "Preference");
                // SharedPreferences keys are strings, so this cast holds for every entry.
                ReaderUtils.writeStringAttribute(serializer, "name", (String) entry.getKey());
                // Only Boolean, String and Integer values get type and value attributes. A value
                // of another type, such as a Long, Float or string set, still produces a
                // Preference element, but with only its name.
                if (entry.getValue() instanceof Boolean) {
                    ReaderUtils.writeStringAttribute(serializer, "type", "boolean");
                    ReaderUtils.writeStringAttribute(serializer, "value", ((Boolean) entry.getValue()).booleanValue() ? "true" : "false");
                } else if (entry.getValue() instanceof String) {
                    ReaderUtils.writeStringAttribute(serializer, "type", "string");
                    ReaderUtils.writeStringAttribute(serializer, "value", (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    ReaderUtils.writeStringAttribute(serializer, "type", "int");
                    ReaderUtils.writeStringAttribute(serializer, "value", String.valueOf(((Integer) entry.getValue()).intValue()));
                }
                serializer.endTag("", "Preference");
            }
        }
        serializer.endTag("", "MainPreferences");

        serializer.startTag("", "FolderPreferences");
        serializer.startTag("", "Preference");
        ReaderUtils.writeStringAttribute(serializer, "name", "folder_manager_list");
        ReaderUtils.writeStringAttribute(serializer, "type", "string");
        // A missing folder_manager_list reads as an empty string, so this element is written in
        // every backup that includes preferences.
        ReaderUtils.writeStringAttribute(serializer, "value", getSharedPreferences("folder_manager", Context.MODE_PRIVATE).getString("folder_manager_list", ""));
        serializer.endTag("", "Preference");
        serializer.endTag("", "FolderPreferences");

        serializer.endTag("", "PreferenceData");
    }

    /**
     * Writes a KuroBackupData document to the given URI and reports the outcome in a dialog.
     * Sections are chosen by the checkbox fields as they stand at call time. A null stream, a
     * FileNotFoundException and any other failure each produce a different dialog.
     */
    public final void exportBackup(Uri outputUri) {
        Throwable error;
        String errorTitle;
        String errorMsg;
        try {
            XmlSerializer serializer = Xml.newSerializer();
            // openOutputStream may return null; that case skips writing and shows a separate
            // message.
            OutputStream outputStream = getContentResolver().openOutputStream(outputUri);

            if (outputStream != null) {
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                try {
                serializer.setOutput(writer);
                // The document is declared as UTF-8 and standalone, matching the UTF-8 writer
                // wrapped around the stream.
                serializer.startDocument("UTF-8", Boolean.TRUE);
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

                serializer.startTag("", "KuroBackupData");
                writeBackupHeader(serializer);
                if (preferencesCheckBox.isChecked()) {
                    writePreferences(serializer);
                }
                // The history checkbox is honoured only inside the database section; history on
                // its own exports nothing.
                if (databaseCheckBox.isChecked()) {
                    writeDatabase(serializer, historyCheckBox.isChecked());
                }
                // File manager data is written whenever the database box is checked, even if the
                // file manager box is not, which matches onCreate forcing that box on while
                // history is checked.
                if (databaseCheckBox.isChecked() || fileManagerCheckBox.isChecked()) {
                    writeFileManagerData(serializer, passwordCheckBox.isChecked());
                }
                serializer.endTag("", "KuroBackupData");

                serializer.endDocument();
                writer.flush();
                writer.close();
                outputStream.flush();
                outputStream.close();
                } finally {
                    outputStream.close();
                }
                // The success dialog is reached only after the whole document was written without
                // an exception.
                DialogUtils.showMessage(this, 2131230995, getString(2131951690), null);
            } else {
                DialogUtils.showMessage(this, 2131231000, getString(2131951692), null);
            }
            // Returning here skips the shared error reporting at the end of the method.
            return;
        } catch (PackageManager.NameNotFoundException e) {
            error = e;
        } catch (FileNotFoundException e) {
            errorTitle = getString(2131951691);
            errorMsg = getString(2131952207);
            DialogUtils.showMessage(this, 2131231000, errorTitle, errorMsg);
            e.printStackTrace();
            return;
        } catch (Exception e) {
            error = e;
        }
        // Reached only from the two catch clauses that store error; the dialog shows getMessage,
        // which may be null.
        errorTitle = getString(2131951691);
        errorMsg = error.getMessage();
        DialogUtils.showMessage(this, 2131231000, errorTitle, errorMsg);
        error.printStackTrace();
    }

    /**
     * Maps each known package name to a fixed label. A null name gives the plain resource string,
     * and any other name gives that string followed by the package in parentheses, e.g.
     * "com.example" becomes the string plus " (com.example)".
     */
    public final String getAppDisplayName(String packageName) {
        if (packageName == null) return getString(2131953201);
        switch (packageName) {
            case "br.com.telbetix.leitor_manga":
                return "Kuro Reader";
            case "br.com.telbetix.leitor_manga_pro":
                return "Kuro Reader Pro";
            case "br.com.telbetix.kuro_reader":
                return "Kuro Reader+";
            case "br.com.telbetix.kuro_reader.open":
                return "Kuro Reader+ (GitHub)";
            case "br.com.telbetix.kuro_reader_pro":
                return "Kuro Reader+ PRO";
            case "br.com.telbetix.kuro_reader_pro.open":
                return "Kuro Reader+ PRO (GitHub)";
            case "br.com.telbetix.kuro_reader_beta":
                return "Kuro Reader+ Beta";
            default:
                return getString(2131953201) + " (" + packageName + ")";
        }
    }

    /**
     * Shows the view and sets its text; every exception is swallowed. A missing view gives a null
     * reference and an early throw, so nothing changes. A view that is not a TextView becomes
     * visible before the cast fails, so it is shown without text.
     */
    public final void setViewText(int viewId, String text) {
        try {
            View view = findViewById(viewId);
            view.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(viewId);
            textView.setText(text);
        } catch (Exception e) {
        }
    }

    /**
     * Fades in the restore panel and hides all six restore buttons. It then shows one button for
     * each selector handler among the four listed packages, plus a button for each of the two
     * listed packages that is installed. Every shown button gets a listener carrying the same
     * selector intent and the one shared handler.
     */
    public final void setupRestoreTargets() {
        Intent selectorIntent = new Intent("br.com.telbetix.kuro_reader.BACKUP_SELECTOR");
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(selectorIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ReaderUtils.fadeInView(altRestoreView, 1.0f);
        findViewById(R.id.btn_restore_kuro_classic).setVisibility(View.GONE);
        findViewById(R.id.btn_restore_kuro_classic_pro).setVisibility(View.GONE);
        findViewById(R.id.btn_restore_kuro_plus).setVisibility(View.GONE);
        findViewById(R.id.btn_restore_kuro_plus_nonfoss).setVisibility(View.GONE);
        findViewById(R.id.btn_restore_kuro_plus_pro).setVisibility(View.GONE);
        findViewById(R.id.btn_restore_kuro_plus_pro_nonfoss).setVisibility(View.GONE);

        // One TaggedHandler instance is shared by every listener created in this method.
        TaggedHandler mainHandler = new TaggedHandler(13, this);
        String ownPackage = getPackageName();

        for (ResolveInfo info : activities) {
            String pkgName = info.activityInfo.packageName;
            // The app's own handler of the selector action never gets a button.
            if (pkgName.equals(ownPackage)) continue;

            View target = null;
            if (pkgName.equals("br.com.telbetix.kuro_reader")) {
                target = findViewById(R.id.btn_restore_kuro_plus);
            } else if (pkgName.equals("br.com.telbetix.kuro_reader.open")) {
                target = findViewById(R.id.btn_restore_kuro_plus_nonfoss);
            } else if (pkgName.equals("br.com.telbetix.kuro_reader_pro")) {
                target = findViewById(R.id.btn_restore_kuro_plus_pro);
            } else if (pkgName.equals("br.com.telbetix.kuro_reader_pro.open")) {
                target = findViewById(R.id.btn_restore_kuro_plus_pro_nonfoss);
            }

            // A handler from any package outside the four listed names leaves target null, so no
            // button is shown for it.
            if (target != null) {
                target.setVisibility(View.VISIBLE);
                target.setOnClickListener(new MultiActionClickListener(this, selectorIntent, pkgName, info, mainHandler, 0));
            }
        }

        PackageManager pm = getPackageManager();
        if (pm != null) {
            // If the package is absent, the lookup throws and the button stays GONE from the reset
            // above.
            try {
                pm.getPackageInfo("br.com.telbetix.leitor_manga", 0);
                View kuroBtn = findViewById(R.id.btn_restore_kuro_classic);
                kuroBtn.setVisibility(View.VISIBLE);
                kuroBtn.setOnClickListener(new BackupRestoreClickListener(this, selectorIntent, mainHandler, 0));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        PackageManager pm2 = getPackageManager();
        if (pm2 != null) {
            try {
                pm2.getPackageInfo("br.com.telbetix.leitor_manga_pro", 0);
                View kuroProBtn = findViewById(R.id.btn_restore_kuro_classic_pro);
                kuroProBtn.setVisibility(View.VISIBLE);
                // The two package buttons use the same listener class and differ only in the final
                // argument, 0 versus 1.
                kuroProBtn.setOnClickListener(new BackupRestoreClickListener(this, selectorIntent, mainHandler, 1));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /**
     * Binds the default checkbox set and wires listeners by integer code. It adjusts the screen
     * for three cases: the RESTORE_FROM_ALT category, a VIEW or SEND intent carrying a file URI,
     * and the backup selector action, which swaps in a second checkbox set. Checkbox dependencies
     * are set up only after any swap, so they attach to the set in use.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558539);

        // Only on API 35 (VANILLA_ICE_CREAM) and later does the content root get a theme-resolved
        // background and ReaderUtils inset handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorRoot = findViewById(android.R.id.content);
            decorRoot.setBackgroundColor(ReaderUtils.resolveThemeColor(this, 2130970031));
            ReaderUtils.applyViewState(decorRoot, null, InsetsHelper.defaultInsets());
        }

        preferencesCheckBox = findViewById(R.id.cb_bkp_preferences);
        databaseCheckBox = findViewById(R.id.cb_bkp_database);
        historyCheckBox = findViewById(R.id.cb_bkp_history);
        fileManagerCheckBox = findViewById(R.id.cb_bkp_filemanager);
        passwordCheckBox = findViewById(R.id.cb_bkp_filemanager_password);
        extraCheckBox = findViewById(R.id.cb_bkp_pro);
        secondaryCheckBox = findViewById(R.id.card_bkp_pro);
        tertiaryCheckBox = findViewById(R.id.cb_bkp_autodiscover_mtp_cards);
        quaternaryCheckBox = findViewById(R.id.cb_bkp_enable_mtp_hints);
        optionsView = findViewById(R.id.checkbox_container);
        altCheckBox = findViewById(R.id.cb_bkp_settings);
        altRestoreView = findViewById(R.id.restore_container);
        scrollView = findViewById(R.id.scroll_view);

        // Children of the scroll view are clipped to its outline.
        scrollView.setClipToOutline(true);

        // Listener code 0 is the default; in RESTORE_FROM_ALT mode this listener is replaced with
        // code 5, because setOnClickListener keeps only the last listener.
        findViewById(R.id.btn_restore_file_selection).setOnClickListener(
                new BackupClickListener(this, 0));

        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 0));

        // getCategories returns null when the intent has no categories, so it must be checked
        // before contains.
        if (getIntent().getCategories() != null && getIntent().getCategories().contains("RESTORE_FROM_ALT")) {
            restoreFromAlt = true;
            setupRestoreTargets();
            findViewById(R.id.default_container).setVisibility(View.GONE);
            altRestoreView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_restore).setVisibility(View.GONE);
            findViewById(R.id.btn_restore_file_selection_alt).setVisibility(View.GONE);
            findViewById(R.id.btn_restore_file_selection).setOnClickListener(
                    new BackupClickListener(this, 5));
        }

        // Computed once here and used further down to switch to the selector layout.
        boolean isBackupIntent = "br.com.telbetix.kuro_reader.BACKUP_SELECTOR".equals(getIntent().getAction());

        if ("android.intent.action.VIEW".equals(getIntent().getAction()) ||
            "android.intent.action.SEND".equals(getIntent().getAction())) {
            Uri selectedUri = getIntent().getData();
            // A URI whose text equals this exact literal is ignored, as is a missing URI.
            if (selectedUri != null && !selectedUri.toString().equals("content://null.null/null.krbx")) {
                // The URI is handed to a SwitchRunnable with code 12 on the UI thread, and a
                // message dialog is shown at once.
                runOnUiThread(new SwitchRunnable(this, selectedUri, 12, false));
                DialogUtils.showResMessage(this, 2131231000, 2131951713, 0);
                scrollView.post(new DispatchRunnable(8, this));
            }
        }

        findViewById(R.id.btn_reset_defaults).setOnClickListener(
                new BackupClickListener(this, 6));

        if (isBackupIntent) {
            findViewById(R.id.btn_reset_defaults).setVisibility(View.GONE);
            findViewById(R.id.tv_latest_restore).setVisibility(View.GONE);
            findViewById(R.id.backup_selector_container).setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

            // getCallingActivity is non-null only when this activity was started for a result, so
            // an unknown caller shows the generic name.
            ComponentName caller = getCallingActivity();
            String callerPkg = caller != null ? caller.getPackageName() : null;
            String formatString = getString(2131951695);
            String appName = getAppDisplayName(callerPkg);
            setViewText(R.id.tv_kuroplus_backup_info, String.format(formatString, appName, getString(2131951660)));

            // The checkbox fields now point at the selector panel, and the earlier set is no
            // longer referenced. This must happen before the listener and enabled-state setup
            // below so that setup applies to the new set.
            preferencesCheckBox = findViewById(R.id.cb_plus_bkp_preferences);
            databaseCheckBox = findViewById(R.id.cb_plus_bkp_database);
            historyCheckBox = findViewById(R.id.cb_plus_bkp_history);
            fileManagerCheckBox = findViewById(R.id.cb_plus_bkp_filemanager);
            passwordCheckBox = findViewById(R.id.cb_plus_bkp_filemanager_password);

            findViewById(R.id.btn_submit_restore).setOnClickListener(
                    new BackupClickListener(this, 7));
            findViewById(R.id.btn_submit_restore_alt).setOnClickListener(
                    new BackupClickListener(this, 8));
        }

        // The toggle listener codes are 2 for database, 3 for history, 0 for file manager and 1
        // for secondaryCheckBox.
        databaseCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 2));
        historyCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 3));
        // History starts enabled and checked exactly when the database box is checked.
        historyCheckBox.setEnabled(databaseCheckBox.isChecked());
        historyCheckBox.setChecked(databaseCheckBox.isChecked());

        // While history is checked, the file manager box is forced on and locked, which matches
        // exportBackup writing file manager data whenever the database section is selected.
        if (historyCheckBox.isChecked()) {
            fileManagerCheckBox.setEnabled(false);
            fileManagerCheckBox.setChecked(true);
        }

        fileManagerCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 0));
        // The password box is usable only while the file manager box is checked, since passwords
        // are written only inside file manager data.
        passwordCheckBox.setEnabled(fileManagerCheckBox.isChecked());
        secondaryCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 1));

        findViewById(R.id.btn_export).setOnClickListener(
                new BackupClickListener(this, 1));
        findViewById(R.id.btn_restore).setOnClickListener(
                new BackupClickListener(this, 2));

        // The alternate restore button is hidden when no counterpart app is found; its click
        // listener is still attached below.
        if (!hasBackupCounterpart(this)) {
            findViewById(R.id.btn_restore_file_selection_alt).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_restore_file_selection_alt).setOnClickListener(
                new BackupClickListener(this, 3));
        findViewById(R.id.btn_export_alt).setOnClickListener(
                new BackupClickListener(this, 4));
    }
}
