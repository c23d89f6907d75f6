package app.cloud;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.drive.DriveAdapter;
import app.drive.DriveRequest;
import app.drive.FilesCopyRequest;
import app.drive.FilesGetRequest;
import app.drive.FilesListRequest;
import app.sync.SyncEntry;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import overlay.ContentOverlayController;

/**
 * The app's view of its Drive appDataFolder: the Drive client for the signed-in account, the last
 * file listing, and the contents fetched for a sync. The service root comes from the setting
 * "gd_root_url" (Drive's own root when unset), so runs and tests can point it at a local server.
 */
public final class DriveStore {
    public final DriveRequest.Builder drive;
    public final DriveRequest service;
    public List<File> files = new ArrayList<File>();
    public boolean loading = false;
    public final HashMap<String, byte[]> contents = new HashMap<String, byte[]>();

    public DriveStore(FragmentActivity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // The app's Drive credential for the signed-in account, built as DriveSignInCallback builds
        // it: its interceptor puts the account's OAuth token for drive.appdata on every request.
        ContentOverlayController credential = ContentOverlayController.forScopes(activity, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
        credential.view = account != null ? account.getEmail() : null;
        String rootUrl = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("gd_root_url", "https://www.googleapis.com/");
        drive = new DriveRequest.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), rootUrl, credential);
        drive.setApplicationName("KuroReader");
        service = drive.build();
    }

    /**
     * Lists the appDataFolder and returns its sync files as entries. Files of another form are
     * skipped.
     */
    public final ArrayList listItems() throws IOException {
        loading = true;
        FilesListRequest request = new FilesListRequest(service, "GET", "files", null, FileList.class);
        request.setFields("files(id, name, mimeType, parents)");
        request.applyDefaults();
        FileList list = (FileList) request.execute();
        files = list.getFiles() != null ? list.getFiles() : new ArrayList<File>();
        loading = false;
        ArrayList entries = new ArrayList();
        for (File file : files) {
            SyncEntry entry = SyncEntry.fromFileName(file.getName());
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * With clear, forgets the content fetched for the entry; otherwise returns it (null when the
     * download failed).
     */
    public final byte[] fetchData(SyncEntry entry, boolean clear) {
        synchronized (contents) {
            if (clear) {
                return contents.remove(entry.fileName());
            }
            return contents.get(entry.fileName());
        }
    }

    /**
     * Downloads the entry's file into the content map. With logErrors, a failure is printed and
     * leaves no content.
     */
    public final void enqueue(SyncEntry entry, boolean logErrors) {
        for (File file : files) {
            if (entry.fileName().equals(file.getName())) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    new FilesGetRequest(new DriveAdapter(service), file.getId()).downloadTo(out);
                    synchronized (contents) {
                        contents.put(entry.fileName(), out.toByteArray());
                    }
                } catch (IOException e) {
                    if (logErrors) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }

    /**
     * Creates the entry's file in the appDataFolder with the content prepare() built.
     */
    public final void upload(SyncEntry entry) throws IOException {
        File metadata = new File();
        metadata.setName(entry.fileName());
        metadata.setParents(Collections.singletonList("appDataFolder"));
        FilesCopyRequest create = new FilesCopyRequest(service, "POST", "/upload/" + service.getServicePath() + "files", metadata, File.class);
        create.attachMedia(new ByteArrayContent("application/octet-stream", entry.data));
        File created = (File) create.execute();
        files.add(created);
    }
}
