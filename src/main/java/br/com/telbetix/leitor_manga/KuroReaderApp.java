/*
 * Holds process-wide reader state: preferences, the comic database handle, the library and recents
 * lists, cached theme and language values, the reader button registry and a log broadcast channel.
 * getInstance returns the instance set in onCreate and runs initialize once, so settings and the
 * database exist before any lookup. Lookups call ensureLoaded first, which fills comics and
 * recentComics from the database the first time they are needed. Log lines go out through
 * broadcastLog as LOG_SERVICE intents and reach the receiver that setupLogReceiver registers
 * during initialize.
 */
package br.com.telbetix.leitor_manga;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import broadcast.BroadcastQueue;
import app.comic.model.FileHeader;
import app.database.ComicDatabase;
import app.download2.ForegroundActivityTracker;
import app.download2.ReaderUtils;
import app.download2.TitleFormatter;
import app.download2.NaturalOrderComparator;
import app.net.connectivity.ConnectivityReceiver;
import app.prefs2.PreferenceStore;
import app.reader.buttons.ReaderButtonManager;
import app.saveimage.SaveImageAction;
import app.viewer.actions.AutoCropAction;
import app.viewer.actions.BatchDeleteAction;
import app.viewer.actions.BookmarkAction;
import app.viewer.actions.CollectionAction;
import app.viewer.actions.ComicInfoAction;
import app.viewer.actions.CoverSelectAction;
import app.viewer.actions.FavoriteAction;
import app.viewer.actions.FitModeAction;
import app.viewer.actions.OpenHeaderAction;
import app.viewer.actions.PageLayoutAction;
import app.viewer.actions.QuickSettingsAction;
import app.viewer.actions.ShareAction;
import app.viewer.actions.TableOfContentsAction;
import app.viewer.actions.ViewModeAction;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import com.google.android.gms.internal.auth.n_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Central application state holder. Manages library data, user preferences,
 * theme configuration, and broadcast logging.
 */
public class KuroReaderApp extends Application {

    /** Singleton instance. */
    public static KuroReaderApp instance;

    public int lastOpenedIndex = -1;

    public int lastOpenedPage = -1;

    /** Persisted application settings. */
    public PreferenceStore settings;
    /** The same store, under the name some callers use. */
    public PreferenceStore prefs;

    /** Whether {@link #initialize()} has run. */
    public boolean initialized = false;
    public ArrayList pendingComics;
    /** All comics currently loaded in the library. */
    public ArrayList<ComicBookData> comics;
    /** Recently opened comics. */
    public ArrayList<ComicBookData> recentComics;
    /** Whether dark mode is currently active. */
    public boolean darkMode;
    /** Whether AMOLED-dark mode is active. */
    public boolean amoledDark;

    /** Selected index in {@link #currentList}, or {@code -1} if none. */
    public int selectedIndex = -1;

    /** Database handle for comic metadata. */
    public ComicDatabase comicLibrary;
    /** The same handle, under the name some callers use. */
    public ComicDatabase database;
    /** Folders used for the last library scan. */
    public ArrayList scanFolders;
    /** List set through {@link #setCurrentList(ArrayList)}. */
    public ArrayList currentList;
    public TitleFormatter storageHelper;
    public TitleFormatter storageAccess;
    /** Current theme mode identifier. */
    public int themeMode;

    /** Current interface accent colour key. */
    public String interfaceThemeColor;

    /** Active language code. */
    public String language;

    public boolean needsRestart = false;
    /** Registry for reader action-button handlers. */
    public ReaderButtonManager handlerRegistry;
    public ReaderButtonManager buttonManager;

    public KuroReaderApp() {
        new ArrayList();
        new HashMap();
    }

    /**
     * Finds a comic whose filename and directory match the given {@link FileHeader}.
     *
     * @param header the file header to search for
     * @return the matching {@link ComicBookData}, or {@code null} if not found
     */
    public static ComicBookData findComicByFile(FileHeader header) {
        // A null header yields null without loading the library.
        if (header == null) {
            return null;
        }
        // ensureLoaded guarantees comics is non-null before it is iterated.
        KuroReaderApp app = getInstance();
        app.ensureLoaded();
        Iterator ci = app.comics.iterator();
        while (ci.hasNext()) {
            ComicBookData c = (ComicBookData) ci.next();
            // The filename test comes first; the header path is cut down to its directory only
            // when the names match.
            if (!c.FILENAME.equals(header.filename)) {
                continue;
            }
            String headerDir = header.path;
            // Everything after the last '/' is dropped, e.g. "/storage/X/Comics/a.cbz" becomes
            // "/storage/X/Comics", which must equal the comic's filepath; a path with no '/' is
            // compared whole.
            int lastSlash = headerDir.lastIndexOf('/');
            if (lastSlash != -1) {
                headerDir = headerDir.substring(0, lastSlash);
            }
            if (headerDir.equals(c.filepath)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Finds a recently-opened comic whose folder path matches the given
     * {@link FileHeader}.
     *
     * @param header the file header to search for
     * @return the matching {@link ComicBookData}, or {@code null} if not found
     */
    public static ComicBookData findComicByFolder(FileHeader header) {
        if (header == null) {
            return null;
        }
        KuroReaderApp app = getInstance();
        app.ensureLoaded();
        // Unlike findComicByFile, this searches only recentComics, and it compares the stored
        // filepath with header.toIdentifier() rather than matching a directory and filename pair.
        Iterator ci = app.recentComics.iterator();
        while (ci.hasNext()) {
            ComicBookData c = (ComicBookData) ci.next();
            if (c.filepath.equals(header.toIdentifier())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Creates an instance if onCreate has not set one, then runs initialize on first access; the
     * initialized flag, checked under a lock on the instance, keeps initialize from running again
     * for that instance.
     */
    public static KuroReaderApp getInstance() {
        if (instance == null) {
            synchronized (KuroReaderApp.class) {
                instance = new KuroReaderApp();
            }
        }
        synchronized (instance) {
            if (!instance.initialized) {
                instance.initialize();
            }
        }
        return instance;
    }
    public static boolean isMinimalMode() {
        // True only on Android 11 (API 30) and later when the minimal_mode preference is set; here
        // the preference defaults to false, so an unset value means full mode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && KuroReaderApp.getInstance().settings.getBoolean2("minimal_mode", false);
    }

    public static boolean isStorageRestricted() {
        return isMinimalMode();
    }

    /** Returns a shallow copy of the current comic list. */
    public final ArrayList<ComicBookData> getComicsCopy() {
        ensureLoaded();
        // clone copies the list but not its elements, so callers can reorder or filter the copy
        // while sharing the ComicBookData objects in comics.
        return (ArrayList<ComicBookData>) comics.clone();
    }

    /** Reloads theme and language settings; returns whether any of them changed. */
    public final boolean refreshThemeIfChanged() {
        // Each cached value is compared with the stored preference and replaced when they differ,
        // e.g. a stored theme_mode of 2 against a cached 1 sets themeMode to 2 and records a
        // change. The defaults match those in initialize, so an unset preference never counts as a
        // change.
        boolean changed = false;
        if (themeMode != ((SharedPreferences) settings.prefs).getInt("theme_mode", 1)) {
            themeMode = ((SharedPreferences) settings.prefs).getInt("theme_mode", 1);
            changed = true;
        }
        if (!interfaceThemeColor.equals(((SharedPreferences) settings.prefs).getString("interface_theme_color", "default"))) {
            interfaceThemeColor = ((SharedPreferences) settings.prefs).getString("interface_theme_color", "default");
            changed = true;
        }
        if (darkMode != PreferenceStore.isDarkTheme(getApplicationContext())) {
            darkMode = PreferenceStore.isDarkTheme(getApplicationContext());
            changed = true;
        }
        if (amoledDark != settings.getBoolean2("theme_amoled_dark", false)) {
            amoledDark = settings.getBoolean2("theme_amoled_dark", false);
            changed = true;
        }
        // A language change returns true at once; all earlier checks have already run, so no
        // cached value is left stale.
        if (!language.equals(((SharedPreferences) settings.prefs).getString("language", "system"))) {
            language = ((SharedPreferences) settings.prefs).getString("language", "system");
            return true;
        }
        return changed;
    }

    public final boolean isRecreateNeeded() {
        // Has the same side effect of updating the cached values, so a second call in a row
        // returns false unless the settings changed again.
        return refreshThemeIfChanged();
    }

    public final synchronized void initialize() {
        // settings is assigned first because every later preference read in this method and in the
        // static helpers goes through it.
        settings = new PreferenceStore(getApplicationContext(), 2);
        prefs = settings;
        initialized = true;
        comicLibrary = ComicDatabase.getInstance(getApplicationContext());
        database = comicLibrary;
        scanFolders = n_2.getLibraryFolders();
        storageHelper = new TitleFormatter(getApplicationContext());
        storageAccess = storageHelper;
        themeMode = ((SharedPreferences) settings.prefs).getInt("theme_mode", 1);
        interfaceThemeColor = ((SharedPreferences) settings.prefs).getString("interface_theme_color", "default");
        darkMode = PreferenceStore.isDarkTheme(getApplicationContext());
        amoledDark = settings.getBoolean2("theme_amoled_dark", false);
        language = ((SharedPreferences) settings.prefs).getString("language", "system");
        settings.getBoolean2("minimal_mode", false);

        registerHandlers();
        setupLogReceiver();
        // The device fingerprint is stored only when the key built from the byte array has no
        // value, so the first stored value is kept across launches.
        if (((SharedPreferences) settings.prefs).getString(new String(new byte[]{100, 101, 118, 105, 99, 101, 95, 105, 100}), null) == null) {
            settings.setString(new String(new byte[]{100, 101, 118, 105, 99, 101, 95, 105, 100}), ReaderUtils.getDeviceFingerprint(getApplicationContext()));
        }
    }

    /**
     * The receiver listens for the same action string that broadcastLog sends through the same
     * BroadcastQueue, and is given the path of kts_log.txt in the app's files directory. Failures
     * are printed and ignored, so initialize carries on.
     */
    public final void setupLogReceiver() {
        try {
            String logPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/kts_log.txt";
            ConnectivityReceiver logReceiver = new ConnectivityReceiver();
            logReceiver.owner = logPath;
            IntentFilter filter = new IntentFilter("br.com.telbetix.leitor_manga.LOG_SERVICE");
            BroadcastQueue.getInstance(getApplicationContext()).registerReceiver(logReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerHandlers() {
        // Each action class is registered under the integer group passed with it (1, 2 or 3);
        // classes are passed, not instances.
        handlerRegistry = new ReaderButtonManager(0);
        buttonManager = handlerRegistry;
        handlerRegistry.registerButtonClass(2, ComicInfoAction.class);
        handlerRegistry.registerButtonClass(2, BookmarkAction.class);
        handlerRegistry.registerButtonClass(3, FitModeAction.class);
        handlerRegistry.registerButtonClass(3, PageLayoutAction.class);
        handlerRegistry.registerButtonClass(3, ViewModeAction.class);
        handlerRegistry.registerButtonClass(3, TableOfContentsAction.class);
        handlerRegistry.registerButtonClass(3, QuickSettingsAction.class);
        handlerRegistry.registerButtonClass(3, SaveImageAction.class);
        handlerRegistry.registerButtonClass(1, FavoriteAction.class);
        handlerRegistry.registerButtonClass(1, CoverSelectAction.class);
        handlerRegistry.registerButtonClass(1, OpenHeaderAction.class);
        handlerRegistry.registerButtonClass(1, ShareAction.class);
        handlerRegistry.registerButtonClass(1, BatchDeleteAction.class);
        handlerRegistry.registerButtonClass(1, CollectionAction.class);
        handlerRegistry.registerButtonClass(1, AutoCropAction.class);
    }

    /** Restarts the application. */
    public final void restartApp() {
        Intent intent = new Intent(getApplicationContext(), FlexMainActivity.class);
        // NEW_TASK together with CLEAR_TASK opens the main screen in a fresh task; the activity is
        // started before the process exits.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);
        // Ends the process, so the next launch builds a new KuroReaderApp and runs initialize
        // again.
        Runtime.getRuntime().exit(0);
    }

    /** Resolves a list of stored comics to their in-memory counterparts. */
    public final ArrayList resolveComics(ArrayList storedComics) {
        ArrayList resolved = new ArrayList();
        if (storedComics == null) {
            return resolved;
        }
        ArrayList library = getComicsCopy();
        Iterator it = storedComics.iterator();
        while (it.hasNext()) {
            ComicBookData stored = (ComicBookData) it.next();
            // Matching uses ComicBookData.equals through indexOf, and entries that are not in the
            // library are dropped, e.g. three stored comics of which one is not in the library
            // resolve to two. The copy's elements are the library's own instances.
            if (library.indexOf(stored) != -1) {
                ComicBookData match = (ComicBookData) library.get(library.indexOf(stored));
                if (match != null) {
                    resolved.add(match);
                }
            }
        }
        return resolved;
    }

    public final void setCurrentLibrary(ArrayList list) {
        setCurrentList(list);
    }

    /** Sets the current list and resets the selection. */
    public final void setCurrentList(ArrayList list) {
        currentList = list;
        // Any new list clears the selection, so selectedIndex never points into a replaced list.
        selectedIndex = -1;
    }

    public final synchronized void loadComics() {
        boolean includeSubfolders = settings.getBoolean2("scan_subfolders", true);
        settings.getClass();
        ArrayList scanFolders = n_2.getLibraryFolders();
        // sorting_order is stored as a string and parsed as an int; the default "0" also applies
        // NaturalOrderComparator on top of the database order.
        int sortMethod = Integer.parseInt(((SharedPreferences) settings.prefs).getString("sorting_order", "0"));
        comics = comicLibrary.getComics(includeSubfolders, scanFolders, sortMethod);
        if (sortMethod == 0) {
            try {
                // A failure while sorting is swallowed, leaving the list in the order the database
                // returned.
                Collections.sort(comics, new NaturalOrderComparator());
            } catch (Exception e) {}
        }
        // Assigned after the query, so scanFolders matches the folders the current comics list
        // came from.
        this.scanFolders = scanFolders;
    }

    public final synchronized void loadRecentComics() {
        recentComics = comicLibrary.getRecents();
    }

    public final synchronized void ensureLoaded() {
        // Only a null list is loaded; a list that is already present is kept.
        if (comics == null) {
            loadComics();
        }
        if (recentComics == null) {
            loadRecentComics();
        }
    }

    public final synchronized void updateComic(ComicBookData comic) {
        // Does nothing for null input or before the library has been loaded.
        if (comic == null || comics == null) {
            return;
        }
        int idx = comics.indexOf(comic);
        if (idx == -1 || idx >= comics.size() || comics.get(idx) == null) {
            return;
        }
        // Copies the user fields from the given comic onto the library's own instance found by
        // equals, so every holder of that instance sees the update.
        comics.get(idx).copyUserFields(comic);
    }

    public final void addLog(String message) {
        broadcastLog(message);
    }

    /**
     * Broadcasts a log message with the LOG_SERVICE action.
     *
     * @param message the log message
     */
    public final void broadcastLog(String message) {
        try {
            // Null or empty messages are dropped, and exceptions from sending are printed rather
            // than thrown to the caller.
            if (getApplicationContext() == null || message == null || message.isEmpty()) {
                return;
            }
            Intent intent = new Intent("br.com.telbetix.leitor_manga.LOG_SERVICE");
            intent.putExtra("log", message);
            BroadcastQueue.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The null check keeps an existing instance, so the lifecycle tracker is registered only
        // when this object becomes the singleton.
        if (instance == null) {
            instance = this;
            registerActivityLifecycleCallbacks(ForegroundActivityTracker.getInstance());
        }
    }
}
