/*
 * Each test resets the app's singletons, writes settings through KuroReaderApp, and builds
 * ZoomPreferenceActivity with setup() inside try-with-resources, so each controller is closed when
 * its block ends. The window flags are read right after setup, so a setting counts only if it is
 * written before buildActivity. A later activity in the same test sees every setting written
 * before it.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;

import app.reader2.LibraryTestComics;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ZoomPreferenceActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * BaseActivity hosts one of the app's screens: ZoomPreferenceActivity starts and resumes, and the
 * window flags BaseActivity derives from the settings follow them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreBaseActivityTest {

    /** Each test is a fresh process start: the singletons point at this test's application. */
    @Before
    public void freshProcess() {
        // freshProcess clears the KuroReaderApp, ComicDatabase and BroadcastQueue instances and
        // the loaded lists, then runs the application's onCreate again.
        LibraryTestComics.freshProcess();
    }

    private static int windowFlags(ZoomPreferenceActivity activity) {
        // The whole flags bitmask; each caller masks one FLAG constant, so other flags do not
        // affect the checks.
        return activity.getWindow().getAttributes().flags;
    }

    @Test
    public void screenStartsOnBaseActivity() {
        try (ActivityController<ZoomPreferenceActivity> controller =
                     Robolectric.buildActivity(ZoomPreferenceActivity.class).setup()) {
            ZoomPreferenceActivity activity = controller.get();
            // setup() takes the activity through create, start and resume.
            assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
            assertNotNull(activity.settings);
            // Without app authentication the window may be captured.
            assertEquals(0, windowFlags(activity) & WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Test
    public void screenshotLockNeedsAuthenticationToo() {
        // screenshot_lock alone still leaves FLAG_SECURE clear.
        KuroReaderApp.getInstance().settings.putBoolean("screenshot_lock", true);
        try (ActivityController<ZoomPreferenceActivity> controller =
                     Robolectric.buildActivity(ZoomPreferenceActivity.class).setup()) {
            assertEquals(0, windowFlags(controller.get()) & WindowManager.LayoutParams.FLAG_SECURE);
        }
        // screenshot_lock is still true from above; adding app_authentication makes the next
        // activity set FLAG_SECURE.
        KuroReaderApp.getInstance().settings.putBoolean("app_authentication", true);
        try (ActivityController<ZoomPreferenceActivity> controller =
                     Robolectric.buildActivity(ZoomPreferenceActivity.class).setup()) {
            assertTrue((windowFlags(controller.get()) & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        }
    }

    @Test
    public void hiddenStatusBarSettingMakesTheWindowFullscreen() {
        // hide_status_bar is stored as the string "1" or "0", not as a boolean.
        KuroReaderApp.getInstance().settings.putString("hide_status_bar", "1");
        try (ActivityController<ZoomPreferenceActivity> controller =
                     Robolectric.buildActivity(ZoomPreferenceActivity.class).setup()) {
            assertTrue((windowFlags(controller.get()) & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }
        // Written back to "0" in the same test; the new activity built next no longer has
        // FLAG_FULLSCREEN.
        KuroReaderApp.getInstance().settings.putString("hide_status_bar", "0");
        try (ActivityController<ZoomPreferenceActivity> controller =
                     Robolectric.buildActivity(ZoomPreferenceActivity.class).setup()) {
            assertEquals(0, windowFlags(controller.get()) & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
