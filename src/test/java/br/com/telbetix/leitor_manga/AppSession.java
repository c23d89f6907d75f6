/*
 * Starts one activity under Robolectric as a manual run that reports rather than asserts. run
 * picks the activity from the app.activity property or the manifest's launch intent, and drives it
 * through its full setup. It then lets the main looper run for app.millis, saves a screenshot
 * through Screenshots.save, and prints the view tree by walking the decor view recursively with
 * dump. It also names any activity the started one went on to launch.
 */
package br.com.telbetix.leitor_manga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Run the app" under Robolectric, outside the test suite (the name matches none of surefire's test patterns):
 *   mvn -q test -Dtest=AppSession [-Dapp.activity=fully.qualified.Activity] [-Dapp.millis=2000]
 *       [-Dapp.screenshot=target/app-screenshot.png]
 * Starts the manifest's launcher activity (or app.activity), lets the main looper run for app.millis,
 * saves a screenshot and prints the view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as on a device, there is a primary external volume
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
        String name = System.getProperty("app.activity");
        // Without app.activity the package manager's launch intent is used; that call returns null
        // when no activity has the launcher filter, which the next line reports.
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest; pass -Dapp.activity=");
        // asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
        // app.activity fails here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible; the try block closes
        // the controller when the run ends.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            // Runs the main looper for app.millis, 1000 ms by default, so delayed posts within
            // that window fire before the screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("app.millis", 1000L)));
            File png = Screenshots.save(controller.get(), System.getProperty("app.screenshot", "target/app-screenshot.png"));
            System.out.println("[app] started " + cls.getName() + " (" + app.getPackageName() + ")");
            dump(controller.get().getWindow().getDecorView(), "[app]   ");
            System.out.println("[app] screenshot: " + png.getAbsolutePath());
            // An activity the started one launched, such as a redirect to another screen, is
            // reported so it can be run next with app.activity.
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[app] it went on to " + next.getComponent().getClassName() + " (-Dapp.activity= shows it)");
            }
        }
    }

    private static void dump(View v, String indent) {
        // A TextView adds its text in quotes; any other view adds nothing.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Ids print as eight hex digits; views without an id print none.
        String id = v.getId() == View.NO_ID ? "" : String.format(" #%08x", v.getId());
        // Only visible views are printed, but children are walked either way, so a visible child
        // of a hidden parent still appears.
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
