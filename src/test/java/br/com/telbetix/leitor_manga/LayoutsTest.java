/*
 * Inflates every layout resource that has a source file in the module's layout folder inside a
 * Robolectric activity carrying the app theme. It then checks that the first id written in each
 * XML can be found in the inflated tree. Layout ids come by reflection from the fields of
 * R.layout, and each one is paired with its XML file by name. Failures are collected instead of
 * thrown, so a single run lists every layout that breaks.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every layout of the app inflates in the app (KuroReaderApp, from the manifest) under the app's theme, and its first
 * view with an id is found by that id. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Relative path, resolved against the working directory; for Gradle unit tests that is the
     * module directory.
     */
    private static final File LAYOUT_DIR = new File("src/main/res/layout");
    private static final Pattern FIRST_ID = Pattern.compile("android:id=\"@\\+?id/(\\w+)\"");
    /**
     * Matches files whose root element is merge, allowing an XML declaration and any number of
     * comments before it; DOTALL lets those comments span lines.
     */
    private static final Pattern MERGE_ROOT = Pattern.compile("^\\s*(<\\?xml[^>]*>\\s*)?(<!--.*?-->\\s*)*<merge\\b", Pattern.DOTALL);

    /**
     * The theme is set before setup runs the activity's creation, so views inflated with this
     * activity as context resolve the app theme's attributes.
     */
    private AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void everyLayoutOfTheAppInflatesUnderTheAppTheme() throws Exception {
        AppCompatActivity activity = themedActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds layouts merged in from libraries; only names with a matching
            // file in LAYOUT_DIR are tested.
            File source = new File(LAYOUT_DIR, field.getName() + ".xml");
            if (!source.isFile()) {
                continue; // a library's layout
            }
            String xml = new String(Files.readAllBytes(source.toPath()), "UTF-8");
            try {
                FrameLayout parent = new FrameLayout(activity);
                View root;
                // A merge root can only be inflated with attachToRoot true, so the parent becomes
                // the tree that is searched. Other roots are inflated detached, and the parent
                // only supplies their layout params.
                if (MERGE_ROOT.matcher(xml).find()) {
                    inflater.inflate(field.getInt(null), parent, true);
                    root = parent;
                } else {
                    root = inflater.inflate(field.getInt(null), parent, false);
                }
                Matcher id = FIRST_ID.matcher(xml);
                if (id.find()) {
                    int viewId = R.id.class.getField(id.group(1)).getInt(null);
                    if (root.findViewById(viewId) == null) {
                        failures.add(field.getName() + ": no view with id " + id.group(1));
                    }
                }
                inflated++;
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(field.getName() + ": " + cause);
            }
        }
        // Stops a vacuous pass when LAYOUT_DIR is not found from the working directory and every
        // field is skipped.
        assertTrue("no layouts found", inflated + failures.size() > 0);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
