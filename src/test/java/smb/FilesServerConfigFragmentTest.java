package smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.comic.model.ServerAccount;
import app.database.ComicDatabase;
import app.filemanager.backend.SmbProvider;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding the local samba of stubs/samba/start-samba.sh (127.0.0.1, user from try.properties) from
 * the file manager: the SMB source's add button opens ServerConfigFragment; the filled form is
 * saved after NetworkScanThread connected, and the server is listed under the SMB source.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesServerConfigFragmentTest {

    @Test
    public void theFilledFormIsSavedAndListed() throws Exception {
        Properties samba = new Properties();
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("samba.dir", "target/samba"), "try.properties"))) {
            samba.load(in);
        }
        FlexMainActivity activity = startMainActivity();
        FileManagerFlexFragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileManagerFlexFragment) {
                page = (FileManagerFlexFragment) fragment;
            }
        }
        SmbProvider smb = null;
        for (Object source : (List) page.fileManager.Items) {
            if (source instanceof SmbProvider) {
                smb = (SmbProvider) source;
            }
        }
        ViewGroup saved = smb.rootView.findViewById(R.id.page_exporter_group_3);
        assertEquals(0, saved.getChildCount());

        smb.rootView.findViewById(R.id.page_exporter_panel_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServerConfigFragment form = (ServerConfigFragment) activity.getSupportFragmentManager().findFragmentByTag("cloud_login_dialog");
        // no Wi-Fi under Robolectric: the LAN scan shows its tip card
        waitFor(() -> form.tipCard.getVisibility() == View.VISIBLE);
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
        assertEquals("Try server (" + samba.getProperty("host") + ")", ((TextView) saved.getChildAt(0)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FlexMainActivity startMainActivity() throws InterruptedException {
        KuroReaderApp.instance = null;
        ComicDatabase.instance = null;
        ((KuroReaderApp) RuntimeEnvironment.getApplication()).onCreate();
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        waitFor(() -> activity.viewPager != null);
        return activity;
    }
}
