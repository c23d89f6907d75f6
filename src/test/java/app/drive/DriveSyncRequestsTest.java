/*
 * Runs the app's Drive v3 requests against a local Drive server started before each test on a new
 * folder of the TemporaryFolder rule. The client is built from a credential scoped to the app data
 * folder and pointed at the server's root URL. One test creates a file by upload, then lists,
 * downloads and deletes it, checking the listing after each change. The other stops the server
 * first and expects the listing to throw IOException. tearDown stops the server after every test,
 * including the one that has already stopped it.
 */
package app.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import drive.DriveServer;

import overlay.ContentOverlayController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The app's Drive v3 requests (the ones DriveStore and CloudSyncService send, authorized by the
 * app's credential for an account) against the Drive stand-in: a sync file is created in the
 * appDataFolder, listed, read back and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveSyncRequestsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DriveServer server;
    private DriveRequest service;

    @Before
    public void setUp() throws IOException {
        server = DriveServer.start(folder.newFolder("drive"), 0);
        ContentOverlayController credential = ContentOverlayController.forScopes(RuntimeEnvironment.getApplication(), Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
        // The credential's view field is set to an account name before the client is built from
        // it.
        credential.view = "reader@example.com";
        // Passing the server's root URL sends every request to the local server rather than to the
        // public Drive endpoint.
        service = new DriveRequest.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), server.rootUrl(), credential).build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FileList listAppData() throws IOException {
        // A plain GET on files whose field mask keeps each entry to id, name, MIME type and
        // parents, which is enough to check the name.
        FilesListRequest list = new FilesListRequest(service, "GET", "files", null, FileList.class);
        list.setFields("files(id, name, mimeType, parents)");
        list.applyDefaults();
        return (FileList) list.execute();
    }

    @Test
    public void syncFileRoundTripsThroughTheAppDataFolder() throws IOException {
        File metadata = new File();
        metadata.setName("abc_1700000000000.daily");
        metadata.setParents(Collections.singletonList("appDataFolder"));
        // The create request posts to the upload path built from the client's service path. Its
        // metadata names appDataFolder as the parent, and the attached media makes it an upload of
        // the bytes of "records".
        FilesCopyRequest create = new FilesCopyRequest(service, "POST", "/upload/" + service.getServicePath() + "files", metadata, File.class);
        create.attachMedia(new ByteArrayContent("application/octet-stream", "records".getBytes(StandardCharsets.UTF_8)));
        // The returned File carries the id that the download and the delete use.
        File created = (File) create.execute();

        FileList listed = listAppData();
        assertEquals(1, listed.getFiles().size());
        assertEquals("abc_1700000000000.daily", listed.getFiles().get(0).getName());

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The download and the delete go through a DriveAdapter wrapping the same client.
        new FilesGetRequest(new DriveAdapter(service), created.getId()).downloadTo(content);
        assertEquals("records", content.toString("UTF-8"));

        new FilesDeleteRequest(new DriveAdapter(service), created.getId()).execute();
        // After the delete the listing must be empty again.
        assertTrue(listAppData().getFiles().isEmpty());
    }

    @Test
    public void stoppedServerFailsTheListing() {
        // With the server stopped, the listing's connection fails, and IOException is the only
        // outcome the test accepts.
        server.stop();
        try {
            listAppData();
            fail("listing a stopped server must fail");
        } catch (IOException expected) {
            // CloudSyncService's listing catches this and shows the sync error state.
        }
    }
}
