/*
 * Tests SmbProvider against a running samba server whose address, user, password and share are
 * read from a properties file. Each test saves one server account into the app's library, then
 * builds a provider that sets a backend number and takes the single root listRoots returns.
 * Listing, opening and the wrong-password error run for both backends, through a helper taking the
 * backend number or a loop over both. Paths are built with FileHeader.fromLogin from the
 * provider's account.
 */
package app.filemanager.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.ServerAccount;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smb.ErrorCodeException;

/**
 * SmbProvider against the local samba of stubs/samba/start-samba.sh (127.0.0.1 only, user and
 * share made by the script, read from target/samba/try.properties): a saved server lists its
 * share, the share's folder and a comic that opens; a wrong password fails with the app's error.
 * Both backends: smbj (2, the default) and jcifs-ng (1).
 */
@RunWith(RobolectricTestRunner.class)
public class FilesSmbProviderTest {
    private Properties samba;
    private Context context;

    @Before
    public void setUp() throws IOException {
        // The folder is target/samba unless the samba.dir system property names another. A missing
        // file stops every test with a message telling how to start the server.
        File props = new File(System.getProperty("samba.dir", "target/samba"), "try.properties");
        assertTrue("samba is not running: bash stubs/samba/start-samba.sh", props.isFile());
        samba = new Properties();
        try (FileInputStream in = new FileInputStream(props)) {
            samba.load(in);
        }
        // each test is a fresh process start: the singletons point at this test's application
        LibraryTestComics.freshProcess();
        context = RuntimeEnvironment.getApplication();
    }

    /** The server as ServerConfigFragment saves it: host = shown name, user = address. */
    private ServerAccount saveServer(String password) {
        ServerAccount account = new ServerAccount();
        account.providerType = 4;
        account.host = "Try server";
        account.user = samba.getProperty("host");
        account.username = samba.getProperty("user");
        account.password = password;
        account.path = "/";
        // insertConnection must report success, so a failed save stops the test here rather than
        // at listRoots.
        assertTrue(KuroReaderApp.getInstance().comicLibrary.insertConnection(account));
        return account;
    }

    private SmbProvider provider(int backend, ServerAccount saved) {
        SmbProvider provider = new SmbProvider(context);
        // The backend is set before listRoots and before any listing.
        provider.backend = backend;
        // Each test saves one account, so exactly one root is expected. The provider then works
        // with the row read back from the library, matched to the saved one by its address.
        List roots = provider.listRoots();
        assertEquals(1, roots.size());
        provider.account = (ServerAccount) roots.get(0);
        assertEquals(saved.user, provider.account.user);
        return provider;
    }

    private static List<String> names(ArrayList list) {
        List<String> names = new ArrayList<>();
        for (Object header : list) {
            names.add(((FileHeader) header).filename);
        }
        return names;
    }

    private void listsShareAndOpensComic(int backend) throws IOException, ErrorCodeException {
        SmbProvider provider = provider(backend, saveServer(samba.getProperty("password")));
        // The provider must report a connection before anything is listed.
        assertTrue(provider.isConnected());
        FileFilter filter = FileFilter.fromSettings(provider);
        FileHeader top = FileHeader.fromLogin(3, provider.account, "/");
        // The server's top level must list only the share, by name.
        assertEquals(List.of(samba.getProperty("share")), names(provider.listFiles(top, filter)));
        FileHeader series = FileHeader.fromLogin(3, provider.account, "/" + samba.getProperty("share") + "/Series");
        ArrayList comics = provider.listFiles(series, filter);
        // The Series folder must hold exactly one comic, whose header carries the cbz extension.
        assertEquals(List.of("Try Comic 01.cbz"), names(comics));
        FileHeader comic = (FileHeader) comics.get(0);
        assertEquals("cbz", comic.extension);
        // A cbz is a zip archive, so its first two bytes are 'P' and 'K'. Reading them shows the
        // stream delivers the file's content.
        try (InputStream in = provider.openStream(comic, false)) {
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
    }

    @Test
    public void smbjListsTheShareAndOpensAComic() throws Exception {
        listsShareAndOpensComic(2);
    }

    @Test
    public void jcifsListsTheShareAndOpensAComic() throws Exception {
        listsShareAndOpensComic(1);
    }

    /** A download opens the parallel stream; a request shorter than its eight threads still reads. */
    @Test
    public void bothParallelStreamsReadARequestShorterThanTheirThreads() throws Exception {
        ServerAccount saved = saveServer(samba.getProperty("password"));
        // One saved account serves both backends in turn, smbj first.
        for (int backend : new int[]{2, 1}) {
            SmbProvider provider = provider(backend, saved);
            FileHeader series = FileHeader.fromLogin(3, provider.account, "/" + samba.getProperty("share") + "/Series");
            FileHeader comic = (FileHeader) provider.listFiles(series, FileFilter.fromSettings(provider)).get(0);
            // true asks for the parallel stream. A two-byte read must return both bytes even
            // though it is shorter than the stream's threads.
            try (InputStream in = provider.openStream(comic, true)) {
                byte[] start = new byte[2];
                assertEquals("backend " + backend, 2, in.read(start));
                assertEquals("PK", new String(start));
            }
        }
    }

    @Test
    public void aWrongPasswordShowsTheAppsError() {
        // The account is saved with a wrong password. listRoots and the account match still
        // succeed, and only the listing must fail.
        ServerAccount saved = saveServer("not-the-password");
        for (int backend : new int[]{2, 1}) {
            SmbProvider provider = provider(backend, saved);
            try {
                // Listing the server root must throw for each backend, and a normal return fails
                // the test with the backend in its message.
                provider.listFiles(FileHeader.fromLogin(3, provider.account, "/"), FileFilter.fromSettings(provider));
                fail("a wrong password must not list the server (backend " + backend + ")");
            } catch (Exception e) {
                // Catching every Exception lets a wrong exception type fail this assertion.
                assertTrue(e instanceof ErrorCodeException);
                // code 2 is the app's "user name or password" error, on both backends
                assertEquals(2, ((ErrorCodeException) e).code);
                // Besides code 2, the error must carry a non-empty message.
                assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
            }
        }
    }
}
