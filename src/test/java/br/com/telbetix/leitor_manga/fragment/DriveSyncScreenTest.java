package br.com.telbetix.leitor_manga.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.cloudsync.CloudSyncService;
import app.cloudsync.SyncRequest;
import app.model.ReadPosition;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import broadcast.BroadcastQueue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import drive.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import signin.GoogleSignInStandIn;

import storage.DatabaseHelper;

/**
 * The Drive sync screen as a new user meets it: sign in (through the sign-in stand-in), sync now
 * (a file lands in the stand-in server's appDataFolder, every request with the account's token),
 * sign out; reopening the screen; the sync interval list; and sync with the server down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DriveSyncScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DriveServer server;
    private File store;
    private FragmentActivity activity;
    private GoogleDriveSyncFragment fragment;

    @Before
    public void setUp() throws Exception {
        store = folder.newFolder("drive");
        server = DriveServer.start(store, 0);
        openSyncScreen();
    }

    private void openSyncScreen() {
        KuroReaderApp.getInstance().settings.putString("gd_root_url", server.rootUrl());
        // Interval sync off: the test runs the syncs itself.
        KuroReaderApp.getInstance().settings.putBoolean("gd_sync_interval", false);
        KuroReaderApp.getInstance().settings.putBoolean("gd_app_start", false);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new GoogleDriveSyncFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (CloudSyncService.instance != null) {
            CloudSyncService.instance.destroy(activity);
        }
        // the sign-in keeps its account in this process: the next test starts signed out
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        server.stop();
    }


    private void signIn() {
        FilesTestPage.shown(fragment.getView().findViewById(R.id.buttonSignIn));
        fragment.getView().findViewById(R.id.buttonSignIn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(started);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, GoogleSignInStandIn.signIn(activity, "reader@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int appDataFiles() throws Exception {
        int count = 0;
        File[] metas = store.listFiles((dir, name) -> name.endsWith(".json"));
        for (File meta : metas) {
            if (new String(Files.readAllBytes(meta.toPath())).contains("appDataFolder")) {
                count++;
            }
        }
        return count;
    }

    private void syncNowAndWait() throws InterruptedException {
        CloudSyncService.start(activity);
        Intent sync = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
        sync.putExtra("CloudSyncService", SyncRequest.REQUEST_FULL_SYNC);
        BroadcastQueue.getInstance(activity.getApplicationContext()).send(sync);
        for (int i = 0; i < 100 && (CloudSyncService.instance.state != 1 && CloudSyncService.instance.state != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void signInSyncAndSignOut() throws Exception {
        assertEquals(View.VISIBLE, fragment.signInView.getVisibility());
        signIn();
        assertEquals(View.VISIBLE, fragment.settingsView.getVisibility());
        assertEquals("reader@example.com", ((TextView) fragment.getView().findViewById(R.id.textEmail)).getText().toString());

        syncNowAndWait();
        assertEquals(1, CloudSyncService.instance.state);
        assertTrue(appDataFiles() >= 1);
        // the server refuses a request without a bearer token: each one carried the token of the
        // signed-in account for the drive.appdata scope
        assertEquals(Collections.singleton(GoogleSignInStandIn.token("reader@example.com", "oauth2: " + GoogleSignInStandIn.DRIVE_APPDATA)), server.tokens());

        FilesTestPage.shown(fragment.getView().findViewById(R.id.buttonSignOut));
        fragment.getView().findViewById(R.id.buttonSignOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.signInView.getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void reopeningTheScreenAfterSignInShowsTheAccount() {
        signIn();
        activity.finish();
        openSyncScreen();
        assertEquals(View.GONE, fragment.signInView.getVisibility());
        TextView email = fragment.getView().findViewById(R.id.textEmail);
        FilesTestPage.shown(email);
        assertEquals("reader@example.com", email.getText().toString());
    }

    @Test
    public void theIntervalListSetsTheSyncIntervalItNames() {
        signIn();
        Spinner interval = fragment.getView().findViewById(R.id.spinnerSync);
        FilesTestPage.shown(interval);
        assertEquals(5, interval.getCount());
        interval.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Every 5 minutes", ((TextView) interval.getSelectedView().findViewById(R.id.option_spinner_text)).getText().toString());
        assertEquals(5 * 60 * 1000, CloudSyncService.syncIntervalMillis());
    }

    /**
     * Install 1 reads a comic to page 3, bookmarks page 2, marks it a favourite and syncs. A second
     * install on another device (no database, no settings; its own device hash) scans the same
     * comic, signs in to the same server and syncs: the newer record's progress, the favourite and
     * the bookmark land in its database.
     */
    @Test
    public void aSecondInstallMergesTheFirstInstallsNewerRecords() throws Exception {
        // install 1: a library of three comics, one read to page 3, a favourite with a bookmark on page 2
        Context context = RuntimeEnvironment.getApplication();
        LibraryTestComics.setLibraryFolder(context, LibraryTestComics.threeComics(folder.getRoot()));
        LibraryTestComics.scan(LibraryTestComics.startLibrary());
        openSyncScreen();
        ComicBookData read = comic("Moon Knight v02.cbz");
        read.savedPage = 3;
        read.maxPage = 3;
        read.lastRead = System.currentTimeMillis() / 1000;
        read.favorite = true;
        KuroReaderApp.getInstance().updateComic(read);
        KuroReaderApp.getInstance().comicLibrary.updateComicFavoriteAndTags(read);
        ContentValues bookmark = new ContentValues();
        bookmark.put("comic_id", read.id);
        bookmark.put("date", read.lastRead);
        bookmark.put("page_number", 2);
        ((SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.bookmarksWritable).insert("bookmarks", null, bookmark);

        signIn();
        syncNowAndWait();
        assertEquals(1, CloudSyncService.instance.state);
        fragment.getView().findViewById(R.id.buttonSignOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // install 2, on another device: no databases, no settings, the same comic file
        ShadowBuild.setModel("second device");
        for (String name : DatabaseHelper.NAMES) {
            context.deleteDatabase(name);
        }
        for (String prefs : new File(context.getDataDir(), "shared_prefs").list()) {
            context.deleteSharedPreferences(prefs.replace(".xml", ""));
        }
        // the same Application object stands for the new process: it loads its state again
        KuroReaderApp app = (KuroReaderApp) context;
        app.initialized = false;
        app.comics = null;
        app.recentComics = null;
        LibraryTestComics.setLibraryFolder(context, new File(folder.getRoot(), "Comics"));
        LibraryTestComics.scan(LibraryTestComics.startLibrary());
        openSyncScreen();
        assertEquals(0, comic("Moon Knight v02.cbz").savedPage);
        signIn();
        syncNowAndWait();

        assertEquals(1, CloudSyncService.instance.state);
        ComicBookData merged = KuroReaderApp.getInstance().comicLibrary.getComic(comic("Moon Knight v02.cbz").id);
        assertEquals(3, merged.savedPage);
        assertEquals(read.lastRead, merged.lastRead);
        assertTrue(merged.favorite);
        ArrayList<ReadPosition> bookmarks = KuroReaderApp.getInstance().comicLibrary.getBookmarks(merged.id);
        assertEquals(1, bookmarks.size());
        assertEquals(2, bookmarks.get(0).volume);
    }

    private static ComicBookData comic(String fileName) {
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            if (comic.FILENAME.equals(fileName)) {
                return comic;
            }
        }
        throw new AssertionError(fileName + " is not in the library");
    }

    /**
     * Signed in, the app starts with the Drive server down: the library's sync status button shows
     * the failed sync (the sync on app start is on, as by default).
     */
    @Test
    public void syncWithTheServerDownShowsTheError() throws Exception {
        signIn();
        server.stop();
        KuroReaderApp.getInstance().settings.putBoolean("gd_app_start", true);
        LibraryTestComics.setLibraryFolder(activity, folder.newFolder("Comics"));
        CircleButton status = LibraryTestComics.startLibrary().activity.findViewById(R.id.sync_status_button);
        // the sync runs on its own thread; its failed state (2) sets the failure icon
        for (int i = 0; i < 100 && status.getIcon() != R.drawable.reader_ui_set_icon_icon_3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FilesTestPage.shown(status);
        assertEquals(R.drawable.reader_ui_set_icon_icon_3, status.getIcon());
    }
}
