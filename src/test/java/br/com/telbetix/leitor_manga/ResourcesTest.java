package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui5.ShowResToastTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The built resources: numeric ids of the code resolve under the app's theme, and a layout inflates by its pinned id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    private AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void numericIdsOfTheCodeResolveUnderTheAppTheme() {
        AppCompatActivity activity = themedActivity();
        // SmbProvider: the network root's title and icon
        assertFalse(activity.getString(2131953122).isEmpty());
        assertNotNull(activity.getDrawable(2131231070));
        // the activities' background colour attribute and the reader buttons' accent, as ReaderUtils resolves them
        TypedValue value = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(2130970031, value, true));
        assertTrue(activity.getTheme().resolveAttribute(2130968852, value, true));
        // the dialog style the file dialogs pass to setStyle keeps the app's attributes
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(activity, 2132017479);
        assertTrue(dialogContext.getTheme().resolveAttribute(2130969200, value, true));
        // the viewer's layout, set by its pinned id
        assertEquals("activity_viewer", activity.getResources().getResourceEntryName(2131558758));
        assertEquals("settings_general", activity.getResources().getResourceEntryName(2132213770));
        // the app's toast task inflates its layout by the pinned id; its title view is read back by id
        new ShowResToastTask(activity, 2131231070, 2131953122, 0).run();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(2131953122), ((TextView) toast.findViewById(2131363509)).getText().toString());
    }
}
