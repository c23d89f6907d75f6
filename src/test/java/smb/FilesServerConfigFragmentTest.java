package smb;

import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.shown;
import static br.com.telbetix.leitor_manga.flex_layout.FilesTestPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.comic.model.ServerAccount;
import app.filemanager.backend.SmbProvider;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding the local samba of stubs/samba/start-samba.sh (127.0.0.1, user from try.properties) from
 * the file manager: the SMB source's add button opens ServerConfigFragment; the filled form is
 * saved after NetworkScanThread connected, and the server is listed under the SMB source; a tap on
 * it browses the share, and a tap on a comic there opens it in the reader. A saved server whose
 * password is wrong says so (jcifs backend; smbj reports any failure to connect as such), and so
 * does the form, in words.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FilesServerConfigFragmentTest {

    private static Properties samba() throws Exception {
        Properties samba = new Properties();
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("samba.dir", "target/samba"), "try.properties"))) {
            samba.load(in);
        }
        return samba;
    }

    /** The SMB source of the shown file manager page. */
    private static SmbProvider smbSource(FileManagerFlexFragment page) {
        SmbProvider smb = null;
        for (Object source : (List) page.fileManager.Items) {
            if (source instanceof SmbProvider) {
                smb = (SmbProvider) source;
            }
        }
        return smb;
    }

    /** The SMB source's add-server form, opened from its button, showing the tip card of its LAN scan. */
    private static ServerConfigFragment addServerForm(FileManagerFlexFragment page) throws InterruptedException {
        // the form's LAN scan probes the address block only on Wi-Fi or Ethernet: this phone is on a
        // mobile network, so the scan never probes and shows its tip card
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // the SMB source's add button is on the screen beside the local sources
        shown(smbSource(page).rootView.findViewById(R.id.page_exporter_panel_2)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServerConfigFragment form = (ServerConfigFragment) page.activity.getSupportFragmentManager().findFragmentByTag("cloud_login_dialog");
        waitFor(() -> form.tipCard.getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void theAddedServerIsListedAndOpensAComicOfItsShare() throws Exception {
        Properties samba = samba();
        FileManagerFlexFragment page = FilesTestPage.shownPage();
        FragmentActivity activity = page.activity;
        SmbProvider smb = smbSource(page);
        ViewGroup saved = smb.rootView.findViewById(R.id.page_exporter_group_3);
        assertEquals(0, saved.getChildCount());

        ServerConfigFragment form = addServerForm(page);
        // the tip's button opens the manual form; its link back to the list scans again, the same way
        form.tipCard.actionButton.performClick();
        form.getView().findViewById(R.id.tv_back_to_list).performClick();
        waitFor(() -> form.tipCard.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.tipCard.getVisibility());
        form.tipCard.actionButton.performClick();
        form.hostLayout.getEditText().setText("Try server");
        form.pathLayout.getEditText().setText(samba.getProperty("host"));
        form.passwordLayout.getEditText().setText(samba.getProperty("user"));
        form.domainLayout.getEditText().setText(samba.getProperty("password"));
        form.saveButton.performClick();
        waitFor(() -> !form.isAdded());
        assertFalse(form.isAdded());

        List roots = smb.listRoots();
        assertEquals(1, roots.size());
        ServerAccount account = (ServerAccount) roots.get(0);
        assertEquals(samba.getProperty("host"), account.user);
        assertEquals(samba.getProperty("user"), account.username);
        assertEquals(samba.getProperty("password"), account.password);
        assertEquals(1, saved.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Try server (" + samba.getProperty("host") + ")", shown((TextView) saved.getChildAt(0)).getText().toString());

        // the listed server browses its share: share, folder, comic
        saved.getChildAt(0).performClick();
        for (String name : new String[]{samba.getProperty("share"), "Series"}) {
            waitFor(() -> FilesTestPage.names(page).contains(name));
            FilesTestPage.row(page, name).performClick();
        }
        waitFor(() -> FilesTestPage.names(page).contains("Try Comic 01.cbz"));
        FilesTestPage.row(page, "Try Comic 01.cbz").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        // the reader started with that intent reads the comic from the share, at its first page
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        waitFor(() -> reader.readerFragment != null && reader.readerFragment.pageSource != null
                && reader.readerFragment.currentPage == 1);
        assertEquals(3, reader.readerFragment.pageSource.getPageCount());
        assertEquals(1, reader.readerFragment.currentPage);
    }

    @Test
    public void aWrongPasswordOfASavedServerIsTold() throws Exception {
        Properties samba = samba();
        // the jcifs backend (Settings › files_smb_backend) and a saved server whose password changed
        LibraryTestComics.freshProcess();
        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).edit().putString("files_smb_backend", "jcifs").commit();
        ServerAccount account = new ServerAccount();
        account.providerType = 4;
        account.host = "Try server";
        account.user = samba.getProperty("host");
        account.username = samba.getProperty("user");
        account.password = "not-the-password";
        account.path = "/";
        assertTrue(KuroReaderApp.getInstance().comicLibrary.insertConnection(account));
        FileManagerFlexFragment page = FilesTestPage.shownPage();
        ViewGroup saved = smbSource(page).rootView.findViewById(R.id.page_exporter_group_3);

        shown(saved.getChildAt(0)).performClick();
        TextView error = page.getView().findViewById(R.id.free_slot_header);
        waitFor(() -> error.isShown());
        // the app's message names the cause, and the page stays with its error view
        assertEquals(page.getString(R.string.smb_error_wrong_credentials),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show_res_toast_title_text)).getText().toString());
        assertEquals("No files to show in this folder.", shown(error).getText().toString());
    }

    @Test
    public void aServerTheFormCannotReachIsToldInWords() throws Exception {
        Properties samba = samba();
        LibraryTestComics.freshProcess();
        SharedPreferences settings = (SharedPreferences) KuroReaderApp.getInstance().settings.preferences;
        settings.edit().putString("files_smb_backend", "jcifs").commit();
        ServerConfigFragment form = addServerForm(FilesTestPage.shownPage());
        form.tipCard.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.hostLayout.getEditText().setText("Try server");
        form.pathLayout.getEditText().setText(samba.getProperty("host"));
        form.passwordLayout.getEditText().setText(samba.getProperty("user"));
        form.domainLayout.getEditText().setText("not-the-password");
        // jcifs: the server refuses the password
        shown(form.saveButton).performClick();
        waitFor(() -> form.saveButton.isEnabled());
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.reader_ui_text);
        assertEquals("Wrong user name or password.", told.getText().toString());
        // smbj: nothing answers at the address
        settings.edit().putString("files_smb_backend", "smbj").commit();
        form.pathLayout.getEditText().setText("127.0.0.2");
        shown(form.saveButton).performClick();
        waitFor(() -> form.saveButton.isEnabled());
        told = ShadowToast.getLatestToast().getView().findViewById(R.id.reader_ui_text);
        assertEquals("Could not connect to the server.", told.getText().toString());
        assertTrue(form.isAdded());
    }
}
