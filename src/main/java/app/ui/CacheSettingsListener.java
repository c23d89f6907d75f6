/*
 * Drives the cache preferences, with one class playing two roles chosen by kind. As a click
 * listener, kinds 0 to 2 open a CacheSettingsDialog in the matching mode, and any other kind opens
 * a FileScanFragment tagged delete_dl_cache. Each dialog gets a dismiss callback, mostly a new
 * instance of this class with kind 4, 5 or 6, carrying the same fragment and preference. On
 * dismissal those instances reread the saved settings and rewrite the preference summary.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import app.ui3.DismissCallback;
import app.ui6.CacheSettingsDialog;
import app.ui6.FileScanFragment;
import app.dialogs.DialogUtils;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsCacheSizeCalculator;

import java.util.Locale;

public final class CacheSettingsListener
implements PreferenceClickListener,
DismissCallback {
    /**
     * Click kinds handled are 0, 1, 2 and a default; dismissal kinds are 4, 5 and a default that
     * serves 6.
     */
    public final int kind;
    public final Preference preference;
    public final SettingsActivity.CacheSettingsFragment settings;

    public CacheSettingsListener(SettingsActivity.CacheSettingsFragment cacheSettingsFragment, Preference preference, int n5) {
        this.kind = n5;
        this.settings = cacheSettingsFragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity.CacheSettingsFragment cacheSettingsFragment = this.settings;
        switch (this.kind) {
            case 0: {
                // Kind 0 passes the summary to CacheSummaryUpdater kind 0, which maps
                // cache_enabled_type to a label.
                CacheSettingsDialog cacheSettingsDialog = new CacheSettingsDialog(0);
                cacheSettingsDialog.setStyle(2, 2132017479);
                cacheSettingsDialog.show(cacheSettingsFragment.requireActivity().getSupportFragmentManager(), "cache_enable_dum");
                cacheSettingsDialog.dismissListener = new CacheSummaryUpdater(this.preference, 0);
                return true;
            }
            case 1: {
                CacheSettingsDialog cacheSettingsDialog = new CacheSettingsDialog(1);
                cacheSettingsDialog.setStyle(2, 2132017479);
                // Kind 4, run on dismissal, rebuilds the limiter summary.
                cacheSettingsDialog.dismissListener = new CacheSettingsListener(cacheSettingsFragment, this.preference, 4);
                cacheSettingsDialog.show(cacheSettingsFragment.requireActivity().getSupportFragmentManager(), "cache_limit_dum");
                return true;
            }
            case 2: {
                CacheSettingsDialog cacheSettingsDialog = new CacheSettingsDialog(2);
                cacheSettingsDialog.setStyle(2, 2132017479);
                cacheSettingsDialog.show(cacheSettingsFragment.requireActivity().getSupportFragmentManager(), "cache_location_dum");
                // Kind 6 falls to the default of onDismissed, which rebuilds the location summary.
                cacheSettingsDialog.dismissListener = new CacheSettingsListener(cacheSettingsFragment, this.preference, 6);
                return true;
            }
            default: {
                FileScanFragment fileScanFragment = new FileScanFragment();
                fileScanFragment.setStyle(0, 2132017479);
                Bundle bundle = new Bundle();
                // The fragment is given action 1 in its arguments; on dismissal, kind 5 hands the
                // summary to SettingsCacheSizeCalculator.
                bundle.putInt("action", 1);
                fileScanFragment.setArguments(bundle);
                fileScanFragment.dismissListener = new CacheSettingsListener(cacheSettingsFragment, this.preference, 5);
                fileScanFragment.show(cacheSettingsFragment.requireActivity().getSupportFragmentManager(), "delete_dl_cache");
                return true;
            }
        }
    }

    @Override
    public void onDismissed() {
        Preference preference = this.preference;
        SettingsActivity.CacheSettingsFragment cacheSettingsFragment = this.settings;
        int location = 0;
        // kind selects which summary to rebuild: 4 the limiter, 5 the cache size, anything else
        // the cache location.
        int kind = this.kind;
        switch (kind) {
            case 4: {
                // Summary of the cache limiter: none, by size, by count or by age
                try {
                    // The limiter type defaults to 1 when unset. Type 0 uses a fixed label, types
                    // 1 to 3 append the stored limit as label: value, and any other value returns
                    // with the summary unchanged.
                    int limiterType = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getInt("cache_limiter_type", 1);
                    if (limiterType == 0) {
                        preference.setSummary(2131951767);
                    } else {
                        String summary;
                        if (limiterType == 1) {
                            long size = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_size", 2048L);
                            Locale.getDefault();
                            // The size, default 2048, is formatted with the default locale into
                            // the label's value part.
                            summary = cacheSettingsFragment.getString(2131951769) + ": " + String.format(Locale.getDefault(), cacheSettingsFragment.getString(2131951770), Long.valueOf(size));
                        } else if (limiterType == 2) {
                            // The stored count, default 25, is clamped to at least 1 before the
                            // int cast. A stored 0 or a negative value is therefore shown as 1 and
                            // picks the plural form for 1.
                            int count = (int)Math.max(1L, ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_count", 25L));
                            Locale.getDefault();
                            summary = cacheSettingsFragment.getString(2131951761) + ": " + String.format(Locale.getDefault(), cacheSettingsFragment.getResources().getQuantityString(2131820551, count), Integer.valueOf(count));
                        } else {
                            if (limiterType != 3) {
                                return;
                            }
                            long age = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_age", 7L);
                            Locale.getDefault();
                            // The age, default 7, is cast to int only to choose the plural form;
                            // the long value is what gets formatted.
                            summary = cacheSettingsFragment.getString(2131951764) + ": " + String.format(Locale.getDefault(), cacheSettingsFragment.getResources().getQuantityString(2131820548, (int)age), Long.valueOf(age));
                        }
                        preference.setSummary(summary);
                    }
                }
                catch (Exception exception) {
                    // Any failure, such as a stored value of another type making getInt or getLong
                    // throw, is logged and leaves the summary as it was.
                    exception.printStackTrace();
                }
                return;
            }
            case 5: {
                // Kind 5 gives the fragment and preference to SettingsCacheSizeCalculator and
                // returns at once; the summary update is left to it.
                new SettingsCacheSizeCalculator(cacheSettingsFragment, preference).start();
                return;
            }
            default: {
                try {
                    int storedLocation = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getInt("cache_location", 0);
                    // Location 3 is kept only with a non-empty custom path; otherwise location
                    // stays at its initial 0.
                    if (storedLocation == 3) {
                        String customLocation = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getString("cache_location_custom", null);
                        if (customLocation == null || customLocation.isEmpty()) {
                            // A custom location without a path falls back to the default one
                            KuroReaderApp.getInstance().settings.putInt(0, "cache_location");
                            // After the stored location is reset to 0 and a notice is shown, the
                            // summary below uses the label for 0. Example: stored 3 with an empty
                            // path ends with cache_location 0 and summary 2131953110.
                            DialogUtils.show(cacheSettingsFragment.getActivity(), 2131231000, 2131951758, 0);
                        } else {
                            location = storedLocation;
                        }
                    } else {
                        location = storedLocation;
                    }
                    int n5;
                    if (location == 0) {
                        n5 = 2131953110;
                    } else if (location == 1) {
                        n5 = 2131953106;
                    } else if (location == 2) {
                        n5 = 2131953112;
                    } else {
                        // Locations outside 0 to 3 return without touching the summary.
                        if (location != 3) {
                            return;
                        }
                        n5 = 2131951757;
                    }
                    // Unlike the limiter case, a failure here is swallowed without logging.
                    preference.setSummary(n5);
                }
                catch (Exception exception) {
                }
                return;
            }
        }
    }
}
