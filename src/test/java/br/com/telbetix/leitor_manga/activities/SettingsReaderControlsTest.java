/*
 * Robolectric tests, run with native graphics, that change reader settings through the settings
 * screens and then check that the flex reader applies them. Each test starts from freshProcess,
 * makes its change through clicks, and calls idle() after each click so queued fragment and dialog
 * work runs before the next lookup. The settings are always changed before openReader runs,
 * because the reader reads them when it opens. openReader writes a three-page CBZ into the
 * temporary folder, opens it in ViewerActivity and polls until the reader is at page 1. waitFor
 * polls in the same way for a page change. The last two tests drive the button setup screens
 * directly and check the stored order and drag-and-drop.
 */
package br.com.telbetix.leitor_manga.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.reader2.LibraryTestComics;
import app.ui.SettingsPagerAdapter;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.SettingsScreensTest;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.ViewerSetupActivity;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import touch.ActionType;
import touch.TapZone;

/**
 * The reader-controls setup as a user reaches it from the settings: the tap-zone screen (Controls
 * page of SettingsNavigationActivity) stores each of the nine actions picked for a zone and a tap
 * in that zone of the flex reader runs it; "Landscape" picked for the screen orientation in the
 * Reader page turns the reader to landscape; the control-bar screen (Controls tab of SettingsActivity) stores a new bar
 * position and the reader lays its bar out there; "keep screen on" turned on in the Reader page keeps
 * the reader's window on when it next opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsReaderControlsTest {
    /**
     * Gives each test its own directory, deleted afterwards, to hold the CBZ that openReader
     * writes.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** The list of pages of SettingsNavigationActivity and the pane a page opens in. */
    private static final int PAGE_LIST = 2131361901;
    private static final int DETAIL_PANE = 2131362614;

    /**
     * Runs before each test, ahead of any activity being built or any setting being read.
     */
    @Before
    public void freshProcess() {
        LibraryTestComics.freshProcess();
    }

    private static SharedPreferences prefs() {
        return (SharedPreferences) KuroReaderApp.getInstance().settings.prefs;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so a dialog or fragment that a click
        // posted exists before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTapZoneActionSetInTheSetupIsWhatATapInThatZoneDoesInTheReader() throws Exception {
        SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        ViewGroup pages = settings.findViewById(PAGE_LIST);
        Fragment controls = null;
        // Opens each page in turn until the detail pane holds the controls fragment. If no page
        // does, controls is left as whatever the last page opened and the cast below fails.
        for (int i = 0; i < pages.getChildCount() && !(controls instanceof SettingsNavigationActivity.ControlsSettingsFragment); i++) {
            pages.getChildAt(i).performClick();
            idle();
            controls = settings.getSupportFragmentManager().findFragmentById(DETAIL_PANE);
        }
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) controls;
        SettingsScreensTest.findByTitle(page.getPreferenceScreen(), settings.getString(2131953048)).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // next activity itself from that intent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(CustomizeReaderActionsActivity.class.getName(), started.getComponent().getClassName());

        CustomizeReaderActionsActivity setup = Robolectric.buildActivity(CustomizeReaderActionsActivity.class, started).setup().get();
        // the top-left zone turns back a page until the user makes it turn forward; the picker
        // offers each of the nine actions by name (the one picked last is what the reader runs)
        assertEquals(ActionType.PAGE_PREVIOUS, setup.actionStates[TapZone.TOP_LEFT.storageId].tapAction);
        // Each action differs from the one before it, starting from the PAGE_PREVIOUS default, so
        // every pick changes the stored value. PAGE_NEXT is last, so the tap later moves the
        // reader from page 1 to page 2.
        ActionType[] actions = {ActionType.CHAPTER_NEXT, ActionType.CHAPTER_PREVIOUS, ActionType.BOOK_NEXT, ActionType.BOOK_PREVIOUS,
                ActionType.UI_TOGGLE, ActionType.UI_SHOW, ActionType.UI_HIDE, ActionType.PAGE_PREVIOUS, ActionType.PAGE_NEXT};
        View topLeft = setup.findViewById(setup.actionViewIds[TapZone.TOP_LEFT.storageId]);
        assertTrue(topLeft.isShown());
        assertTrue(topLeft.getWidth() > 0);
        for (ActionType action : actions) {
            topLeft.performClick();
            idle();
            // Each click shows a new dialog, so it is looked up by tag on every pass.
            DialogFragment picker = (DialogFragment) setup.getSupportFragmentManager().findFragmentByTag("actionsSelectorFragmentDialog");
            RadioGroup choices = picker.getView().findViewById(R.id.touch_action_settings_group);
            assertEquals(9, choices.getChildCount());
            RadioButton choice = null;
            for (int i = 0; i < choices.getChildCount(); i++) {
                // The radio button is matched by its visible label; contentEquals compares the
                // String with the button's CharSequence text.
                if (setup.getString(action.labelRes).contentEquals(((RadioButton) choices.getChildAt(i)).getText())) {
                    choice = (RadioButton) choices.getChildAt(i);
                }
            }
            assertTrue(choice.isShown());
            assertTrue(choice.getWidth() > 0);
            choice.performClick();
            idle();
            // The stored setting is a JSON array indexed by the zone's storageId. In each zone's
            // entry, index 1 holds the picked action's storageId and index 2 becomes 1 after a
            // pick.
            JSONArray zone = new JSONArray(prefs().getString("touch_reader_touch_actions", "[]")).getJSONArray(TapZone.TOP_LEFT.storageId);
            assertEquals(action.storageId, zone.getInt(1));
            assertEquals(1, zone.getInt(2));
        }

        ReaderFragment reader = openReader();
        assertEquals(1, reader.currentPage);
        // The zone listener is called directly, as the reader's view does for a tap in that zone.
        reader.webtoonView.displayZoneListener.onZoneTapped(TapZone.TOP_LEFT);
        waitFor(reader, 2);
    }

    @Test
    public void aControlBarPositionSetInTheSetupIsWhereTheReaderPutsItsBar() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Passing false switches pages without animation, so page 1 of the adapter's list is
        // current at once.
        settings.viewPager.setCurrentItem(1, false);
        idle();
        PreferenceFragmentCompat controls = (PreferenceFragmentCompat) ((SettingsPagerAdapter) settings.viewPager.getAdapter()).pages.get(1);
        controls.findPreference("controls_setup_opt").performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplitViewerSetupActivity.class.getName(), started.getComponent().getClassName());

        SplitViewerSetupActivity setup = Robolectric.buildActivity(SplitViewerSetupActivity.class, started).setup().get();
        setup.findViewById(R.id.button_split_right).performClick();
        idle();
        // The getInt default is 0, so a position that was never stored fails the check against 3.
        assertEquals(3, prefs().getInt("reader_controlbar_position", 0));

        ReaderFragment reader = openReader();
        assertEquals(3, reader.controlBarPosition);
        // a floating bar: its own width, not the full width of position 0
        assertNotEquals(0, reader.controlBar.getLayoutParams().width);
    }

    @Test
    public void keepScreenOnTurnedOnInTheReaderPageKeepsTheReaderScreenOn() throws Exception {
        SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(PAGE_LIST)).getChildAt(6).performClick();
        idle();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(DETAIL_PANE);
        page.findPreference("keep_screen_on").performClick();
        idle();

        ReaderFragment reader = openReader();
        int flags = reader.getActivity().getWindow().getAttributes().flags;
        // The bitwise AND picks out FLAG_KEEP_SCREEN_ON from all the window's flags.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** "Landscape" picked for the reader's screen orientation in the Reader page turns the reader's screen to landscape. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void landscapePickedInTheReaderPageTurnsTheReaderToLandscape() throws Exception {
        SettingsNavigationActivity settings = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(PAGE_LIST)).getChildAt(6).performClick();
        idle();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(DETAIL_PANE);
        ListPreference orientation = page.findPreference("reader_screen_orientation");
        // what picking "Landscape" in the list does
        orientation.setValue(orientation.getEntryValues()[Arrays.asList(orientation.getEntries()).indexOf("Landscape")].toString());
        idle();

        ReaderFragment reader = openReader();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getActivity().getRequestedOrientation());
    }

    /** No settings page starts the action-button screen (only the manifest names it): opened directly, its reset stores the default order. */
    @Test
    public void theActionButtonScreenResetsTheStoredButtonOrder() {
        // A non-empty order is stored first so the reset has something to clear; commit writes it
        // before the activity reads it.
        prefs().edit().putString("reader_buttons_position", "300:0;").commit();
        ViewerSetupActivity setup = Robolectric.buildActivity(ViewerSetupActivity.class).setup().get();
        setup.findViewById(2131362097).performClick();
        idle();
        // The reset stores an empty string; the null default would make a removed key fail this
        // check.
        assertEquals("", prefs().getString("reader_buttons_position", null));
        // The screen still shows buttons in its groups after the reset.
        assertTrue(setup.toolsGroup.getChildCount() + setup.pagesGroup.getChildCount() > 0);
    }

    /**
     * In both button setup screens, a button dragged into another group stays where the drop put it
     * when the drag ends, an event that every group of the screen receives.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDroppedButtonStaysWhereTheDropPutItWhenTheDragEnds() {
        SplitViewerSetupActivity split = Robolectric.buildActivity(SplitViewerSetupActivity.class).setup().get();
        ViewerSetupActivity viewer = Robolectric.buildActivity(ViewerSetupActivity.class).setup().get();
        idle();
        // Each row lists the groups of one screen: the first group is the source and the second is
        // the target.
        for (ViewGroup[] groups : new ViewGroup[][]{{split.bottomBar, split.pluginBar, split.topBar},
                {viewer.pagesGroup, viewer.toolsGroup, viewer.optionsGroup}}) {
            ViewGroup from = groups[0];
            ViewGroup to = groups[1];
            View button = from.getChildAt(0);
            for (ViewGroup group : groups) {
                // Every group gets DRAG_STARTED, as the framework would send it, so each group
                // knows a drag is under way.
                group.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, button, null, null, null, null, false));
            }
            // The drop lands at the target's bottom-right pixel (width - 1, height - 1), inside
            // its bounds, and the event's result is true.
            to.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, to.getWidth() - 1, to.getHeight() - 1, 0, 0, 0, button, null, null, null, null, true));
            assertEquals(to, button.getParent());
            // The index is recorded so the check after DRAG_ENDED can show that ending the drag
            // did not move the button.
            int dropped = to.indexOfChild(button);
            for (ViewGroup group : groups) {
                group.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, button, null, null, null, null, true));
            }
            assertEquals(to, button.getParent());
            assertEquals(dropped, to.indexOfChild(button));
            assertTrue(button.isShown());
        }
    }

    /** A three-page CBZ opened from another app, as ReaderViewerTest opens it; returns its reader at page 1. */
    private ReaderFragment openReader() throws Exception {
        File file = new File(folder.getRoot(), "Saga v01.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < 3; i++) {
                // Entries are named 001.png to 003.png, so their names sort in page order.
                zip.putNextEntry(new ZipEntry(String.format("%03d.png", i + 1)));
                zip.write(LibraryTestComics.png(40, 60, Color.GRAY));
                zip.closeEntry();
            }
        }
        // An explicit ViewerActivity target with ACTION_VIEW and a file URI opens the book the way
        // another app would.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), ViewerActivity.class);
        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        // Up to 200 rounds, each moving the looper clock 50 ms and sleeping 50 ms, give background
        // loading about ten seconds to finish.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ReaderFragment reader = activity.readerFragment;
            // The reader counts as ready only when its fragment, a three-page source, page 1 and
            // its adapter are all present.
            if (reader != null && reader.pageSource != null && reader.pageSource.getPageCount() == 3 && reader.currentPage == 1
                    && reader.pageAdapter != null) {
                return reader;
            }
            Thread.sleep(50);
        }
        fail("the reader did not open the book");
        // fail always throws, but the method still needs a return statement to compile.
        return null;
    }

    private static void waitFor(ReaderFragment reader, int page) throws InterruptedException {
        // Up to 100 rounds of 50 ms looper time and a 20 ms sleep, stopping early once the page is
        // reached; the assertion then reports the page actually reached.
        for (int i = 0; i < 100 && reader.currentPage != page; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(page, reader.currentPage);
    }
}
