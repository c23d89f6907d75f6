package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.biometric.PromptResults;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import app.reader2.LibraryTestComics;
import app.theme.InterfaceTheme;
import app.ui.SettingsPagerAdapter;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceColorScheme;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceInterfaceTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Both settings screens as a user walks them: every page of SettingsNavigationActivity's list and
 * every tab of SettingsActivity shows its preferences; picking the dark theme recreates the screen
 * dark; picking a language (there or in the first setup's language page) recreates it in that locale; the cache limit
 * dialog stores the new limit and the row's summary shows it; clearing the download cache deletes its files; turning the app lock on in the Security page makes the next
 * start ask; the Appearance page's first entry runs the first setup again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** The list of pages (MainFragment) and the pane a page opens in. */
    private static final int PAGE_LIST = 2131361901;
    private static final int DETAIL_PANE = 2131362614;

    private final Locale startLocale = Locale.getDefault();

    /** The locale test changes the process default (BaseActivity sets it): give it back. */
    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
        LocaleList.setDefault(new LocaleList(startLocale));
    }

    @Before
    public void freshProcess() {
        LibraryTestComics.freshProcess();
    }

    private static SharedPreferences prefs() {
        return (SharedPreferences) KuroReaderApp.getInstance().settings.prefs;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment openPage(SettingsNavigationActivity activity, int index) {
        ((ViewGroup) activity.findViewById(PAGE_LIST)).getChildAt(index).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(DETAIL_PANE);
    }

    /** The preference of group (or of a group inside it) shown with title; null if none. */
    public static Preference findByTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = findByTitle((PreferenceGroup) preference, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void everyPageOfBothSettingsScreensShowsItsPreferences() {
        SettingsNavigationActivity navigation = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        int pages = ((ViewGroup) navigation.findViewById(PAGE_LIST)).getChildCount();
        assertEquals(11, pages);
        for (int i = 0; i < pages; i++) {
            Fragment page = openPage(navigation, i);
            assertNotNull("page " + i, page);
            if (page instanceof PreferenceFragmentCompat) {
                assertTrue("page " + i, ((PreferenceFragmentCompat) page).getPreferenceScreen().getPreferenceCount() > 0);
            } else {
                assertNotNull("page " + i, page.getView());
            }
            navigation.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }

        SettingsActivity tabs = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsPagerAdapter adapter = (SettingsPagerAdapter) tabs.viewPager.getAdapter();
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            tabs.viewPager.setCurrentItem(i, false);
            idle();
            PreferenceFragmentCompat page = (PreferenceFragmentCompat) adapter.pages.get(i);
            assertTrue("tab " + i, page.getPreferenceScreen().getPreferenceCount() > 0);
        }
    }

    @Test
    public void choosingTheDarkThemeRecreatesTheScreenDark() {
        ActivityController<SettingsNavigationActivity> controller =
                Robolectric.buildActivity(SettingsNavigationActivity.class).setup();
        SettingsNavigationActivity before = controller.get();
        PreferenceFragmentCompat appearance = (PreferenceFragmentCompat) openPage(before, 0);
        PreferenceInterfaceTheme theme = appearance.findPreference("theme_mode");

        // what a tap on the dark theme's tile does
        theme.onSetInitialValue(InterfaceTheme.DARK);
        idle();

        assertEquals(2, prefs().getInt("theme_mode", 1));
        SettingsNavigationActivity after = controller.get();
        assertNotSame(before, after);
        // the app keeps the night mode off and sets the dark style of the colour scheme
        TypedValue light = new TypedValue();
        after.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    /**
     * The theme and colour scheme pickers keep their scroll place through a saved state written to
     * a parcel, as when the process is ended while the Appearance page is open.
     */
    @Test
    public void theThemePickersComeBackFromASavedStateWrittenToAParcel() {
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        PreferenceFragmentCompat appearance = (PreferenceFragmentCompat) openPage(activity, 0);
        PreferenceInterfaceTheme theme = appearance.findPreference("theme_mode");
        PreferenceColorScheme scheme = appearance.findPreference("interface_theme_color");
        theme.scrollPosition[0] = 120;
        scheme.scrollPosition[0] = 80;
        Bundle saved = new Bundle();
        appearance.getPreferenceScreen().saveHierarchyState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        theme.scrollPosition[0] = -1;
        scheme.scrollPosition[0] = -1;
        appearance.getPreferenceScreen().restoreHierarchyState(read);
        assertEquals(120, theme.scrollPosition[0]);
        assertEquals(80, scheme.scrollPosition[0]);
    }

    @Test
    public void choosingALanguageRecreatesTheScreenInThatLocale() {
        ActivityController<SettingsNavigationActivity> controller =
                Robolectric.buildActivity(SettingsNavigationActivity.class).setup();
        PreferenceFragmentCompat languages = (PreferenceFragmentCompat) openPage(controller.get(), 1);
        ListPreference language = languages.findPreference("language");

        // what picking "Português (Brasil)" in the list does
        language.setValue("pt-BR");
        idle();

        SettingsNavigationActivity after = controller.get();
        assertEquals(new Locale("pt", "br"), after.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void choosingALanguageInTheFirstSetupRecreatesTheSetupInThatLocale() {
        ActivityController<FirstSetupActivity> controller = Robolectric.buildActivity(FirstSetupActivity.class).setup();
        controller.get().pager.setCurrentItem(1, false);
        idle();

        // "Español", the fourth row of the setup's language page
        ListView languages = controller.get().findViewById(R.id.setup_list);
        languages.performItemClick(null, 3, 3);
        idle();

        assertEquals("es", prefs().getString("language", null));
        assertEquals(new Locale("es"), controller.get().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void theCacheLimitDialogChangesTheLimitAndTheSummaryShowsIt() {
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        PreferenceFragmentCompat cache = (PreferenceFragmentCompat) openPage(activity, 9);
        Preference limit = findByTitle(cache.getPreferenceScreen(), activity.getString(2131951760));

        limit.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cache_limit_dum");
        ((RadioButton) dialog.getView().findViewById(R.id.number)).setChecked(true);
        ((TextView) dialog.getView().findViewById(R.id.tvNumber)).setText("40");
        dialog.dismiss();
        idle();

        assertEquals(2, prefs().getInt("cache_limiter_type", 1));
        assertEquals(40L, prefs().getLong("cache_limiter_value_count", 25L));
        assertTrue(String.valueOf(limit.getSummary()), String.valueOf(limit.getSummary()).contains("40"));
    }

    /** The cache limit dialog that is open when the screen turns comes back as the same dialog. */
    @Test
    public void theCacheLimitDialogComesBackAfterTheScreenTurns() {
        ActivityController<SettingsNavigationActivity> controller = Robolectric.buildActivity(SettingsNavigationActivity.class).setup();
        PreferenceFragmentCompat cache = (PreferenceFragmentCompat) openPage(controller.get(), 9);
        findByTitle(cache.getPreferenceScreen(), controller.get().getString(2131951760)).performClick();
        idle();

        controller.recreate();
        idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("cache_limit_dum");
        assertTrue(FilesTestPage.shown(dialog.getView().findViewById(R.id.tvNumber)).getWidth() > 0);
    }

    /** "Use the cache": the picked entry is stored, and the row then names what the reader's cache does with it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCacheChoiceIsStoredAndTheRowSaysWhatTheCacheDoes() {
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        PreferenceFragmentCompat cache = (PreferenceFragmentCompat) openPage(activity, 9);
        Preference useCache = findByTitle(cache.getPreferenceScreen(), activity.getString(2131951755));
        assertEquals("Always keep downloaded files", String.valueOf(useCache.getSummary()));

        useCache.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cache_enable_dum");
        RadioButton keepNone = dialog.getView().findViewById(R.id.internal);
        assertTrue(keepNone.isShown() && keepNone.getWidth() > 0);
        assertEquals("Don't keep downloaded files", keepNone.getText().toString());
        keepNone.performClick();
        dialog.dismiss();
        idle();

        assertEquals(1, prefs().getInt("cache_enabled_type", 0));
        assertEquals("Don't keep downloaded files", String.valueOf(useCache.getSummary()));
    }

    /** "Cache size" clears the download cache: Ok deletes the cached files and the dialog says the cache is cleared. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void clearingTheDownloadCacheDeletesItsFilesAndSaysSo() throws Exception {
        File cached = new File(Utils.getOfflineCacheDirs().get(0), "Saga v01.cbz");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        PreferenceFragmentCompat cache = (PreferenceFragmentCompat) openPage(activity, 9);
        findByTitle(cache.getPreferenceScreen(), activity.getString(2131951750)).performClick();
        idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_dl_cache")).getView();
        assertEquals("Clear the download cache", ((TextView) FilesTestPage.shown(dialog.findViewById(R.id.option_button))).getText().toString());
        // the dialog lists the cache's files on its own thread, then enables Ok
        View ok = dialog.findViewById(R.id.ok);
        for (int i = 0; i < 100 && !ok.isEnabled(); i++) {
            Thread.sleep(20);
            idle();
        }
        LibraryTestComics.tap(ok);

        assertFalse(cached.exists());
        assertEquals("Cache cleared", ((TextView) FilesTestPage.shown(dialog.findViewById(R.id.click_dispatcher_text))).getText().toString());
        LibraryTestComics.tap(dialog.findViewById(R.id.close));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("delete_dl_cache"));
    }

    /**
     * The Appearance page opens with the entry that runs the first setup again; the Cache page
     * (backup entries and cache settings) is titled for both.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theAppearancePageRunsTheSetupAgainAndTheCachePageIsTitledForWhatItHolds() {
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        PreferenceFragmentCompat appearance = (PreferenceFragmentCompat) openPage(activity, 0);
        View entry = appearance.getListView().findViewHolderForAdapterPosition(0).itemView;
        TextView entryTitle = entry.findViewById(android.R.id.title);
        assertEquals("Run the first setup again", entryTitle.getText().toString());
        assertTrue(entryTitle.isShown());
        assertTrue(entry.getWidth() > 0);
        entry.performClick();
        assertEquals(FirstSetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        openPage(activity, 9);
        TextView pageTitle = activity.findViewById(2131362618);
        assertTrue(pageTitle.isShown());
        assertTrue(pageTitle.getWidth() > 0);
        assertEquals("Backup and cache", pageTitle.getText().toString());
    }

    /** Turning "Sort names by their numbers" on shows what it does: Cancel keeps it on, "Turn off" turns it off again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void turningTheNumberSortOnAsksAndOnlyTurnOffTurnsItOff() {
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        SwitchPreferenceCompat sort = ((PreferenceFragmentCompat) openPage(activity, 5)).findPreference("adaptive_library_filename");
        for (String button : new String[]{"Cancel", "Turn off"}) {
            sort.performClick();
            sort.performClick();
            idle();
            View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("adaptive_filename_dialog")).getView();
            // the "don't show again" box belongs to dialogs that remember the choice only
            assertFalse(dialog.findViewById(R.id.confirm_checkbox).isShown());
            TextView tapped = FilesTestPage.shown(dialog.findViewById(button.equals("Cancel") ? R.id.confirm_button : R.id.confirm_button_2));
            assertEquals(button, tapped.getText().toString());
            LibraryTestComics.tap(tapped);
            assertEquals(button.equals("Cancel"), sort.isChecked());
        }
    }

    /**
     * Turning the screenshot lock on, in the Security page and in the general settings tab: a
     * rejected attempt before the user passes the prompt leaves the switch on.
     */
    @Test
    public void aRejectedAttemptBeforePassingThePromptLeavesTheScreenshotLockOn() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        KuroReaderApp.getInstance().settings.setBoolean("app_authentication", true);
        SettingsNavigationActivity navigation = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat general = (PreferenceFragmentCompat) ((SettingsPagerAdapter) settings.viewPager.getAdapter()).pages.get(0);
        SwitchPreferenceCompat[] locks = {((PreferenceFragmentCompat) openPage(navigation, 2)).findPreference("screenshot_lock"),
                general.findPreference("screenshot_lock")};
        FragmentActivity[] activities = {navigation, settings};
        for (int i = 0; i < 2; i++) {
            SwitchPreferenceCompat lock = locks[i];
            FragmentActivity activity = activities[i];
            lock.performClick();
            idle();
            PromptResults.reject(activity);
            idle();
            PromptResults.succeed(activity);
            idle();
            assertTrue(lock.isChecked());
        }
    }

    @Test
    public void turningTheAppLockOnInTheSecurityPageMakesTheNextStartAsk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        SettingsNavigationActivity activity = Robolectric.buildActivity(SettingsNavigationActivity.class).setup().get();
        PreferenceFragmentCompat security = (PreferenceFragmentCompat) openPage(activity, 2);
        SwitchPreferenceCompat lock = security.findPreference("app_authentication");

        lock.performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        PromptResults.succeed(activity);
        idle();
        assertTrue(lock.isChecked());
        assertTrue(prefs().getBoolean("app_authentication", false));

        // the next start of a set-up app asks before showing anything
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", false);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        // the storage check runs on a thread and posts the lock check back
        for (int i = 0; i < 100 && main.biometricPrompt == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(main.biometricPrompt);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
    }
}
