/*
 * Builds a tabbed settings screen. onCreate themes the window, links a ViewPager to a TabLayout
 * and fills it with four preference fragments in fixed order: general, controls, library and
 * cache. It then copies four stored values into fields and registers preferenceChangeListener on
 * the preferences file, and onDestroy unregisters it. Each fragment's createPreferences loads an
 * XML preference resource, hides or disables entries by SDK level, and attaches click listeners.
 * The cache fragment also writes summaries from stored ints and starts a size calculator.
 * sumFileSizes and listFilesRecursively total the file lengths under a directory tree.
 */
package br.com.telbetix.leitor_manga;

import android.content.Context;
import app.ui3.BaseActivity;
import app.reader.buttons.ActionClickListener;
import callbacks.PreferenceActionCallback;
import app.download.MultiCallback;
import app.download2.InsetsHelper;
import app.download2.PreferenceChangeListener;
import app.download2.ReaderUtils;
import preference.BasePreferenceFragment;
import app.preference.PreferencesHelper;
import app.ui.BiometricPrefListener;
import app.ui.CacheSettingsListener;
import app.ui.ReaderLaunchListener;
import app.ui.SettingsNavListener;
import app.ui.SettingsPagerAdapter;
import app.ui.TabSelectListener;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.telbetix.leitor_manga.views.preferences.SimpleMenuPreference;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

public class SettingsActivity extends BaseActivity {
    public static final int DEFAULT_STATE;

    /**
     * Read by onBackPressed: when true, leaving this screen shows a restart toast and restarts the
     * application.
     */
    public boolean backPressedOnce = false;
    public ViewPager viewPager;
    /**
     * These four fields start with the same defaults onCreate passes to getString/getBoolean, so
     * they hold the same values before and after onCreate on a fresh install.
     */
    public String filesSmbBackend = "smbj";
    public boolean forceNotchSpace = false;
    public boolean thumbnailEngineV2 = true;
    public boolean adaptiveLibraryFilename = true;
    /**
     * Keys of the four values mirrored in the fields above, in the same order as the fields.
     */
    public final List preferenceKeys = Arrays.asList("files_smb_backend", "force_notch_space", "thumbnail_engine_v2", "adaptive_library_filename");

    /**
     * SharedPreferences keeps change listeners only weakly, so holding the listener in a field
     * keeps it alive and lets onDestroy unregister this same object.
     */
    public final PreferenceChangeListener preferenceChangeListener =
        new PreferenceChangeListener(1, this);

    static {
        DEFAULT_STATE = 0;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.telbetix.leitor_manga.R.layout.ac_settings2);
        getWindow().getDecorView().setBackgroundColor(ReaderUtils.resolveThemeColor(this, R.attr.colorSurfaceContainer));
        // On VANILLA_ICE_CREAM and later, the content view also gets the lowest surface color and
        // ReaderUtils.applyViewState with the default InsetsHelper.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = findViewById(android.R.id.content);
            rootView.setBackgroundColor(ReaderUtils.resolveThemeColor(this, R.attr.colorSurfaceContainerLowest));
            ReaderUtils.applyViewState(rootView, null, InsetsHelper.getDefault());
        }
        CircleButton settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new ActionClickListener(4, this));
        viewPager = findViewById(R.id.settings_activity_viewpager);
        // With four pages, a limit of 3 keeps every page's fragment alive whichever tab is shown;
        // for example, from page 0, pages 1 to 3 are all within 3.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.settings_activity_tabs);
        // The tabs follow whatever adapter the pager gets later, so wiring them before setAdapter
        // still works. The addPage order below fixes the tab order.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabSelectListener(this, 1));
        SettingsPagerAdapter adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        adapter.addPage(new GeneralSettingsFragment(), getResources().getString(R.string.settings_activity_general));
        adapter.addPage(new ControlsSettingsFragment(), getResources().getString(R.string.settings_activity_controls));
        adapter.addPage(new LibrarySettingsFragment(), getResources().getString(R.string.settings_activity_library));
        adapter.addPage(new CacheSettingsFragment(), getResources().getString(R.string.settings_activity_cache));
        viewPager.setAdapter(adapter);
        // The same file name is looked up again in onDestroy, and getSharedPreferences returns one
        // instance per name, so the unregister reaches the object registered here.
        String preferencesFile = PreferencesHelper.getPreferencesName(this);
        SharedPreferences prefs = getSharedPreferences(preferencesFile, Context.MODE_PRIVATE);
        filesSmbBackend = prefs.getString("files_smb_backend", "smbj");
        forceNotchSpace = prefs.getBoolean("force_notch_space", false);
        thumbnailEngineV2 = prefs.getBoolean("thumbnail_engine_v2", true);
        adaptiveLibraryFilename = prefs.getBoolean("adaptive_library_filename", true);
        // Registered only after the fields are read, so the initial reads do not go through the
        // listener; later changes reach it until onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no change callback reaches a destroyed activity.
        getSharedPreferences(PreferencesHelper.getPreferencesName(this), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Finishes only for this one item id, but every item still goes to super, whose result is
        // returned.
        if (item.getItemId() == 0x0102002cL)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // The default back handling runs first; the restart only happens afterwards, and only when
        // backPressedOnce is true.
        super.onBackPressed();
        if(backPressedOnce) {
            try {
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(SettingsActivity.this, R.string.toast_application_restart, (int) 0x0L).show();
                KuroReaderApp.getInstance().restartApp();
            } catch (Exception exception) {
                // If the toast or the first restart throws, restart is called again; this second
                // call is not guarded, so an exception from it propagates.
                KuroReaderApp.getInstance().restartApp();
            }
        }
    }

    public static class GeneralSettingsFragment extends BasePreferenceFragment {
        public Executor executor;
        public androidx.biometric.BiometricPrompt biometricManager;
        /**
         * Holds the app_authentication switch state as it was when createPreferences ran.
         */
        public boolean appAuthenticationEnabled = false;

        @Override
        public final void createPreferences() {
            // Every key below that is used without a null check must exist in this XML resource,
            // or findPreference returns null and a NullPointerException ends createPreferences.
            addPreferencesFromXml(2132213770);
            PreferenceGroup preferenceGroup = getPreferenceScreen();
            // Hidden on every SDK level; report_bug, by contrast, is null-checked and may be
            // missing.
            preferenceGroup.findPreference("license_status").setVisible(false);
            Preference reportBug = preferenceGroup.findPreference("report_bug");
            if(reportBug != null)
                reportBug.setVisible(false);
            // Below SDK R the entry is hidden, but the next line still attaches its listener, so
            // the key must exist on all levels.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                preferenceGroup.findPreference("set_storage_mode").setVisible(false);
            // The same listener class is built with a different integer for each of these three
            // entries.
            preferenceGroup.findPreference("set_storage_mode").setOnPreferenceClickListener(new SettingsNavListener(this, 0));
            preferenceGroup.findPreference("run_fast_setup").setOnPreferenceClickListener(new SettingsNavListener(this, 1));
            preferenceGroup.findPreference("run_backup_restore").setOnPreferenceClickListener(new SettingsNavListener(this, 2));
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                preferenceGroup.findPreference("force_notch_space").setVisible(false);
            // The AMOLED theme entry is always disabled, and its summary is set from a fixed
            // string id.
            preferenceGroup.findPreference("theme_amoled_dark").setEnabled(false);
            preferenceGroup.findPreference("theme_amoled_dark").setSummary(2131952748);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                preferenceGroup.findPreference("high_quality_thumb").setVisible(false);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                preferenceGroup.findPreference("regional_sorting").setVisible(false);
            // The cast requires the XML to declare this key as a SwitchPreferenceCompat; any other
            // type throws ClassCastException.
            SwitchPreferenceCompat appAuthPreference = (SwitchPreferenceCompat) preferenceGroup.findPreference("app_authentication");
            appAuthenticationEnabled = appAuthPreference.isChecked();
            appAuthPreference.setOnPreferenceClickListener(new BiometricPrefListener(this, appAuthPreference, 0));
            SwitchPreferenceCompat screenshotLockPreference = (SwitchPreferenceCompat) preferenceGroup.findPreference("screenshot_lock");
            // Same listener class as app_authentication, built with code 1 instead of 0.
            screenshotLockPreference.setOnPreferenceClickListener(new BiometricPrefListener(this, screenshotLockPreference, 1));
        }
    }

    public static class ControlsSettingsFragment extends BasePreferenceFragment {
        @Override
        public final void createPreferences() {
            addPreferencesFromXml(2132213774);
            PreferenceGroup preferenceGroup = getPreferenceScreen();
            // Both entries use ReaderLaunchListener, with codes 0 and 1.
            preferenceGroup.findPreference("controls_setup_opt").setOnPreferenceClickListener(new ReaderLaunchListener(this, 0));
            preferenceGroup.findPreference("touch_actions").setOnPreferenceClickListener(new ReaderLaunchListener(this, 1));
            preferenceGroup.findPreference("pdf_resolution").setEnabled(false);
        }
    }

    public static class LibrarySettingsFragment extends BasePreferenceFragment {
        @Override
        public final void createPreferences() {
            addPreferencesFromXml(2132213771);
            // This lookup has no null guard, unlike the two lookups below.
            this.getPreferenceScreen().findPreference("library_sync_setup").setOnPreferenceClickListener(new MultiCallback(11, this));
            PreferenceGroup preferenceGroup;
            // If the preference manager or screen is null, or the key is missing,
            // adaptivePreference is null. The cast then passes, and the NullPointerException from
            // the next call is caught and printed.
            Preference adaptivePreference = (getPreferenceManager() != null && (preferenceGroup = getPreferenceScreen()) != null) ? preferenceGroup.findPreference("adaptive_library_filename") : null;
            SwitchPreferenceCompat adaptiveSwitch = (SwitchPreferenceCompat) adaptivePreference;
            try {
                adaptiveSwitch.setOnPreferenceClickListener(new PreferenceActionCallback(this, 7, adaptiveSwitch));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            Preference chapterNamePref = getPreferenceManager() != null && (preferenceGroup = getPreferenceScreen()) != null ? preferenceGroup.findPreference("chapter_name_format") : null;
            // The cast sits outside the try, so only a null (missing) preference is absorbed
            // below; a preference of another type throws ClassCastException.
            SimpleMenuPreference chapterNameMenu = (SimpleMenuPreference) chapterNamePref;
            try {
                // The labels are built in this order, each rendered with the sample number from
                // formatExample. Any exception here is dropped silently, leaving the XML entries
                // in place.
                chapterNameMenu.setEntries(new CharSequence[] {
                    formatExample(R.string.simple_menu_entry_chapter_name_parsed),
                    formatExample(R.string.simple_menu_entry_chapter_name_full),
                    formatExample(R.string.simple_menu_entry_chapter_name_full_no_space),
                    formatExample(R.string.simple_menu_entry_chapter_name_none),
                });
                // Set after the entries are replaced.
                chapterNameMenu.popupMenu.requestMeasure = true;
            } catch (Exception ignored) {}
            Preference volumeNamePref = getPreferenceManager() != null && (preferenceGroup = getPreferenceScreen()) != null ? preferenceGroup.findPreference("volume_name_format") : null;
            SimpleMenuPreference volumeMenu = (SimpleMenuPreference) volumeNamePref;
            try {
                volumeMenu.setEntries(new CharSequence[] {
                    formatExample(R.string.simple_menu_entry_volume_name_parsed),
                    formatExample(R.string.simple_menu_entry_volume_name_none),
                    formatExample(R.string.simple_menu_entry_volume_name_legacy),
                });
                volumeMenu.popupMenu.requestMeasure = true;
            } catch (Exception ignored) {}
        }

        /**
         * Fills the string resource's template with the literal string "10". A template such as
         * "Ch. %s" gives "Ch. 10", and one without a specifier comes back unchanged. A %d
         * specifier would throw IllegalFormatConversionException, because the argument is a
         * String.
         */
        public final String formatExample(int resId) {
            String template = getString(resId);
            return String.format(template, "10");
        }
    }

    public static class CacheSettingsFragment extends BasePreferenceFragment {
        @Override
        public final void createPreferences() {
            addPreferencesFromXml(2132213762);
            PreferenceGroup preferenceGroup = getPreferenceScreen();
            // The SMB backend choice is hidden below SDK O.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                preferenceGroup.findPreference("files_smb_backend").setVisible(false);
            Preference cacheEnabledPreference = preferenceGroup.findPreference("cache_enabled_type");
            // Read from the app-wide settings object, not from this fragment's preference manager;
            // the default is 0.
            int cacheEnabledType = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_enabled_type", 0);
            if(cacheEnabledPreference != null) {
                cacheEnabledPreference.setOnPreferenceClickListener(new CacheSettingsListener(this, cacheEnabledPreference, 0));
                int summaryStringId = 0;
                // 0, 1 and 2 map to auto, manual and disabled. Any other stored value leaves the
                // summary from the XML.
                if(cacheEnabledType == 0) {
                    summaryStringId = R.string.settings_cache_enabled_type_auto;
                    cacheEnabledPreference.setSummary(summaryStringId);
                }
                if(cacheEnabledType == 1) {
                    summaryStringId = R.string.settings_cache_enabled_type_manual;
                    cacheEnabledPreference.setSummary(summaryStringId);
                }
                if(cacheEnabledType == 2) {
                    summaryStringId = R.string.settings_cache_enabled_type_disabled;
                    cacheEnabledPreference.setSummary(summaryStringId);
                }
            }
            Preference cacheLimit = preferenceGroup.findPreference("cache_limiter_type");
            // Defaults are type 1 with 2048 size, 25 files and 7 days. All four are read even when
            // the preference is missing.
            int cacheLimitType = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_limiter_type", 1);
            long cacheLimitMb = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getLong("cache_limiter_value_size", 2048L);
            long cacheLimitFileQuantity = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getLong("cache_limiter_value_count", 25L);
            long cacheLimitDayTime = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getLong("cache_limiter_value_age", 7L);
            if(cacheLimit != null) {
                cacheLimit.setOnPreferenceClickListener(new CacheSettingsListener(this, cacheLimit, 1));
                if(cacheLimitType == 0) {
                    int strId = R.string.settings_cache_limit_type_none;
                    cacheLimit.setSummary(strId);
                } else {
                    String limiterSummary;
                    if(cacheLimitType == 1) {
                        // Type 1 shows the size label, then the size template formatted with the
                        // default locale. With nothing stored, the template gets 2048.
                        limiterSummary = getString(R.string.settings_cache_limiter_size_label) + ": " + String.format(Locale.getDefault(), getString(R.string.settings_cache_limiter_size), cacheLimitMb);
                        cacheLimit.setSummary(limiterSummary);
                    } else if(cacheLimitType == 2) {
                        // A stored count below 1 is shown as 1; for example, 0 or -5 both become
                        // 1. The same int picks the plural form and fills the template, and the
                        // long-to-int cast truncates very large values.
                        int quantity = (int) Math.max(1L, cacheLimitFileQuantity);
                        String formatTemplate =
                            getResources().getQuantityString(R.plurals.settings_cache_limiter_amount, quantity);
                        limiterSummary = getString(R.string.settings_cache_limiter_amount_label) + ": " + String.format(Locale.getDefault(), formatTemplate, quantity);
                        cacheLimit.setSummary(limiterSummary);
                    } else if(cacheLimitType == 3) {
                        // The age is not clamped: the plural form is chosen from the int-cast day
                        // count, while the template is filled with the long. With the default 7,
                        // the form for 7 is used. A type outside 0 to 3 leaves the summary
                        // unchanged.
                        limiterSummary = getString(R.string.settings_cache_limiter_time_label) + ": " + String.format(Locale.getDefault(), getResources().getQuantityString(R.plurals.settings_cache_limiter_time, (int)cacheLimitDayTime), cacheLimitDayTime);
                        cacheLimit.setSummary(limiterSummary);
                    }
                }
            }
            Preference cacheLocationPreference = preferenceGroup.findPreference("cache_location");
            int cacheLocationType = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_location", 0);
            if(cacheLocationPreference != null) {
                String cacheLocationCustomPath = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("cache_location_custom", null);
                // Location 3 needs a custom path. When none is stored (null or empty), the stored
                // value is reset to 0 and shown as internal. setInt takes the value first and the
                // key second.
                if(cacheLocationType == 3 && (cacheLocationCustomPath == null || cacheLocationCustomPath.isEmpty())) {
                    KuroReaderApp.getInstance().settings.setInt(0, "cache_location");
                    cacheLocationType = 0;
                }
                cacheLocationPreference.setOnPreferenceClickListener(new CacheSettingsListener(this, cacheLocationPreference, 2));
                int summaryStringId = 0;
                // 0 to 3 map to internal, external, emulated and custom; other values leave the
                // XML summary.
                if(cacheLocationType == 0) {
                    summaryStringId = R.string.settings_cache_location_internal;
                    cacheLocationPreference.setSummary(summaryStringId);
                }
                if(cacheLocationType == 1) {
                    summaryStringId = R.string.settings_cache_location_external;
                    cacheLocationPreference.setSummary(summaryStringId);
                }
                if(cacheLocationType == 2) {
                    summaryStringId = R.string.settings_cache_location_emulated;
                    cacheLocationPreference.setSummary(summaryStringId);
                }
                if(cacheLocationType == 3) {
                    summaryStringId = R.string.cache_location_custom;
                    cacheLocationPreference.setSummary(summaryStringId);
                }
            }
            Preference clearCachePreference = preferenceGroup.findPreference("clear_download_cache");
            if(clearCachePreference != null) {
                clearCachePreference.setOnPreferenceClickListener(new CacheSettingsListener(this, clearCachePreference, 3));
                // A new calculator is created and started each time createPreferences runs, and it
                // is given this fragment and the clear-cache preference.
                SettingsCacheSizeCalculatorAlt cacheCalculator = new SettingsCacheSizeCalculatorAlt(this, clearCachePreference);
                cacheCalculator.start();
            }
        }

        // Sum all file sizes in a directory.
        // The absolute path of every file found is added to listedFilesDatasets.
        public final long sumFileSizes(String path, HashSet listedFilesDatasets) { // return 0 if there is no target folder or permissions.
            // A missing path returns 0 and adds nothing to the set. Otherwise, each file's path is
            // added before its length is read, so the set holds it even if reading the size fails.
            // For example, files of 100 and 250 bytes give 350.
            long storageUsed = 0L;
            File targetFolder = new File(path);
            if(targetFolder.exists()) {
                List<File> loadedFiles = listFilesRecursively(new File(path));
                for(File loadedFile : loadedFiles) {
                    listedFilesDatasets.add(loadedFile.getAbsolutePath());
                    try {
                        // File.length returns 0 rather than throwing for a file that vanished
                        // after listing.
                        final long fileSize = loadedFile.length();
                        storageUsed += fileSize;
                    } catch (Exception ignored) {}
                }
            }
            return storageUsed;
        }

        // Add files in subdirectory
        public final ArrayList listFilesRecursively(File dir) {
            // Depth first, in the order listFiles returns. listFiles gives null for an unreadable
            // directory, and the for-each then throws. The catch returns whatever this level
            // collected, and because each subdirectory has its own catch, its siblings are still
            // walked.
            ArrayList loadedFiles = new ArrayList();
            try {
                for(File file : dir.listFiles()) {
                    if(file.isFile()) {
                        loadedFiles.add(file);
                    } else if(file.isDirectory()) {
                        // Each level builds its own list, which is merged into the caller's.
                        loadedFiles.addAll(listFilesRecursively(file));
                    }
                }
            } catch (Exception e) {
                // Unreadable directories are skipped.
            }
            return loadedFiles;
        }
    }
}
