/*
 * Confirms that pro-only features stay locked in this build. A PDF opened in the viewer, a pro
 * button on the reader toolbar, a premium colour scheme and a side-panel button each show an
 * InfoDialog tagged "dialog_pro" and leave state unchanged. The dialog and its store button are
 * checked too. Each test reaches the dialog through waitForProDialog, which advances the main
 * looper's clock, because the dialogs appear after background or delayed work.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.reader2.LibraryTestComics;
import app.theme.ColorScheme;
import app.ui6.InfoDialog;

import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The free build keeps the pro gate closed: a PDF opened in ViewerActivity, a pro-only reader
 * button and a premium colour scheme in the settings each show the pro dialog (InfoDialog, tag
 * "dialog_pro") and change nothing. The dialog says why it is shown, and its button opens the pro
 * version's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProGateTest {
    /**
     * Holds the test files; each test gets a new folder.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPdfShowsTheProDialogAndOpensNoReader() throws Exception {
        File file = folder.newFile("Manual.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A minimal PDF, a header line plus an end marker, in a file with the .pdf extension.
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, view(file)).setup().get();

        assertTrue(waitForProDialog(activity.getSupportFragmentManager()));
        // No reader fragment and no started activity show that the PDF was refused, not opened.
        assertNull(activity.readerFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aProReaderButtonShowsTheProDialogAndOpensNothing() throws Exception {
        // the user has put "open list" (OpenHeaderAction, id 310, pro only) on the reader's toolbar
        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).edit()
                .putString("reader_buttons_position", "310:2").commit();
        File file = folder.newFile("Saga v01.cbz");
        // A one-page archive with a 40 × 60 red image, enough for the reader to open and build its
        // toolbar.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("001.png"));
            zip.write(LibraryTestComics.png(40, 60, Color.RED));
            zip.closeEntry();
        }
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, view(file)).setup().get();
        View button = null;
        // Polls up to 200 times, each advancing the clock 50 ms and sleeping 20 ms, for a view
        // tagged with the Integer 310; findViewWithTag compares tags with equals.
        for (int i = 0; i < 200 && button == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            button = activity.getWindow().getDecorView().findViewWithTag(310);
            Thread.sleep(20);
        }
        assertNotNull(button);

        button.performClick();

        // The reader shows this dialog through its own child fragment manager, not the activity's.
        assertTrue(waitForProDialog(activity.readerFragment.getChildFragmentManager()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPremiumColourSchemeShowsTheProDialogAndKeepsTheScheme() throws Exception {
        // Resets the stored settings, so the colour scheme starts at "default".
        LibraryTestComics.freshProcess();
        SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(2131361901)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(2131362614)).getListView();
        // Measuring and laying out the list makes the RecyclerView bind its rows, so the scheme
        // view with the AMOLED tag exists to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.findViewWithTag(ColorScheme.AMOLED).performClick();

        assertTrue(waitForProDialog(settings.getSupportFragmentManager()));
        SharedPreferences prefs = (SharedPreferences) KuroReaderApp.getInstance().settings.preferences;
        // The stored theme colour is still "default", so the refused scheme was never saved.
        assertEquals("default", prefs.getString("interface_theme_color", "default"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theProDialogSaysThatTheFeatureIsProAndItsButtonOpensTheProStorePage() throws Exception {
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        // The side panel is opened first so that its buttons are attached and clickable.
        library.rootView.findViewById(R.id.menu_btn).performClick();
        // the side panel's theme button (MainMenuClickListener 7) is a pro feature
        library.getContentContainer().findViewById(R.id.top_button_bookmark).performClick();
        assertTrue(waitForProDialog(library.activity.getSupportFragmentManager()));
        View dialog = library.activity.getSupportFragmentManager().findFragmentByTag("dialog_pro").getView();
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(R.id.flFullView)).getChildAt(0);
        TextView button = dialog.findViewById(R.id.btNeutral);
        // Being shown with a non-zero width on the 360dp screen proves the text and button are
        // laid out, not merely present.
        assertTrue(text.isShown() && text.getWidth() > 0 && button.isShown() && button.getWidth() > 0);
        assertEquals("This feature belongs to the pro version.", text.getText().toString());
        assertEquals("Get the pro version in the store", button.getText().toString());

        button.performClick();

        Intent store = shadowOf(library.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the id query parameter is checked, so the check does not depend on the rest of the
        // store address.
        assertEquals("br.com.telbetix.leitor_manga_pro", store.getData().getQueryParameter("id"));
    }

    /**
     * An explicit ACTION_VIEW intent for ViewerActivity with a file URI, as a file manager would
     * send.
     */
    private static Intent view(File file) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), RuntimeEnvironment.getApplication(), ViewerActivity.class);
    }

    /**
     * Up to 100 rounds, each advancing the looper clock 50 ms and then sleeping 20 ms. The
     * instanceof test is false while the tag is absent, because the lookup then returns null.
     */
    private static boolean waitForProDialog(FragmentManager manager) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (manager.findFragmentByTag("dialog_pro") instanceof InfoDialog) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
