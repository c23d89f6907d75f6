package br.com.telbetix.leitor_manga.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.cloudsync.CloudSyncService;
import app.cloudsync.SyncRequest;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import broadcast.BroadcastQueue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import drive.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import signin.GoogleSignInStandIn;

/**
 * The Drive sync screen as a new user meets it: sign in (through the sign-in stand-in), sync now
 * (a file lands in the stand-in server's appDataFolder), sign out; and sync with the server down.
 */
@RunWith(RobolectricTestRunner.class)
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
            CloudSyncService.instance.destroy2(activity);
        }
        server.stop();
    }

    private void signIn() {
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
        CloudSyncService.start3(activity);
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

        fragment.getView().findViewById(R.id.buttonSignOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.signInView.getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void syncWithTheServerDownShowsTheError() throws Exception {
        signIn();
        server.stop();
        syncNowAndWait();
        assertEquals(2, CloudSyncService.instance.state);
    }
}
