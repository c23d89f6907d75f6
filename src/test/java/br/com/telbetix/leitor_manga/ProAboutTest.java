/*
 * Checks the support, About and settings screens by building each activity with Robolectric,
 * clicking its buttons and reading the intents it starts. Before each test a fresh process state
 * is made and a primary external directory is added. Started intents are taken one at a time from
 * the shadow activity, so each check pops exactly the intent its click fired.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.reader2.LibraryTestComics;
import app.ui6.HtmlContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The support screen opens from the main screen's menu button and each of its buttons fires its
 * intent (About also opens from the side menu); About shows the version, the build date and the
 * four archive library versions, and its two buttons, labelled by what they do, open the store
 * page and what's new; a long press on the app icon of the settings About page sends
 * the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ProAboutTest {

    @Before
    public void freshProcess() {
        // Resets app-wide state so settings and data from an earlier test do not leak in.
        LibraryTestComics.freshProcess();
        // as on a device, there is a primary external volume (Environment.isExternalStorageManager reads it)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuButtonOpensTheSupportScreenAndEachButtonFiresItsIntent() throws Exception {
        // These flags and the storage permission are set before FlexMainActivity is built, so its
        // setup sees them.
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        // Polls up to 500 times, idling the looper and sleeping 10 ms each time (about 5 s), until
        // the burger button has a click listener, because the listener is attached after setup.
        for (int i = 0; i < 500 && !main.findViewById(R.id.burger_menu).hasOnClickListeners(); i++) {
            idle();
            Thread.sleep(10);
        }
        main.findViewById(R.id.burger_menu).performClick();
        // Popping this intent means the next getNextStartedActivity call returns the About intent.
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportProActivity.class.getName(), support.getComponent().getClassName());
        // About also opens from the side menu (BaseReaderFragment's buttons, ActionClickListener kind 15)
        main.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built from the captured intent, so the support screen receives whatever extras the main
        // screen put in.
        SupportProActivity activity = Robolectric.buildActivity(SupportProActivity.class, support).setup().get();
        // This button opens the free app's store page, while button_play_pro opens the pro
        // package's page.
        activity.findViewById(R.id.button_github).performClick();
        Intent free = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, free.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=br.com.telbetix.leitor_manga"), free.getData());

        activity.findViewById(R.id.button_play_pro).performClick();
        Intent pro = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pro.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=br.com.telbetix.leitor_manga_pro"), pro.getData());

        activity.findViewById(R.id.button_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text only has to contain the package name, which is part of its store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("br.com.telbetix.leitor_manga"));
    }

    @Test
    public void aboutShowsTheVersionTheBuildDateAndTheFourArchiveLibraryVersions() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The version text carries a "(build " part after the version name.
        assertTrue(((TextView) activity.findViewById(R.id.version)).getText().toString().contains("(build "));
        assertFalse(((TextView) activity.findViewById(R.id.build_date)).getText().toString().isEmpty());
        // A "null" in the text would mean a missing version value was concatenated, so it fails
        // just as empty text does.
        for (TextView library : new TextView[]{activity.unrarView, activity.minizipView, activity.sevenZipView, activity.microtarView}) {
            String text = library.getText().toString();
            assertFalse(text, text.isEmpty() || text.contains("null"));
        }
    }

    /**
     * A fixed phone-sized screen gives the views real sizes, so the tap helper can hit them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aboutsButtonsSayWhatTheyDoTheStorePageAndWhatsNew() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Despite their ids, these two buttons are the store-page and what's-new buttons, checked
        // by their labels.
        TextView store = activity.findViewById(R.id.send_debug_log_button);
        assertEquals("Open the store page", store.getText().toString());
        LibraryTestComics.tap(store);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=br.com.telbetix.kuro_reader"), page.getData());

        TextView changes = activity.findViewById(R.id.send_all_debug_log_button);
        assertEquals("Show what's new", changes.getText().toString());
        LibraryTestComics.tap(changes);
        // What's new is shown as an HtmlContentFragment in the same activity, not as a new
        // activity.
        HtmlContentFragment shown = (HtmlContentFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HtmlContentFragment).findFirst().get();
        assertTrue(((TextView) shown.getView().findViewById(R.id.modeContentStr)).getText().toString().startsWith("What's new"));
    }

    @Test
    public void sendLogFiresASendIntentWithTheLogAttached() throws Exception {
        // A log file is written in the files directory first, so the long press has something to
        // attach.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kts_log.txt");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("12:00 reader opened\n".getBytes(StandardCharsets.UTF_8));
        }
        SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        // The last child of this group is clicked to open the About page of the settings; the
        // long-pressed view is on that page.
        ViewGroup pages = settings.findViewById(2131361901);
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        idle();

        settings.findViewById(2131362739).performLongClick();

        // The send intent comes wrapped in a chooser and carries one zipped attachment, not the
        // raw log file.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> attached = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertTrue(attached.get(0).toString().endsWith("logs.zip"));
    }
}
