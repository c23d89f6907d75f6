/*
 * Opens the cache settings dialogs and refreshes a preference's summary once they close. As a
 * click listener, modes 0 to 2 show CacheSettingsDialog variants and any other mode shows a
 * FileScanFragment for clearing; each gets a dismiss listener bound to the same cachePreference.
 * As a dismiss callback, mode 4 rewrites the summary from the limiter settings, mode 5 from the
 * cache location, and any other mode starts a background cache size calculation. The instances
 * created here for dismissal use modes 4, 5 and 6.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import app.ui3.DismissCallback;
import app.ui6.CacheSettingsDialog;
import app.ui6.FileScanFragment;
import app.dialogs.DialogUtils;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.NavigationCacheSizeCalculator;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

import java.util.Locale;

/**
 * Preference click listeners and dialog dismiss callbacks for
 * SettingsNavigationActivity.CacheSettingsFragment.
 */
public final class CacheSettingsListener2 implements PreferenceClickListener, DismissCallback {
    public final SettingsNavigationActivity.CacheSettingsFragment owner;
    public final int mode;

    public CacheSettingsListener2(SettingsNavigationActivity.CacheSettingsFragment owner, Preference cachePreference, int mode) {
        this.owner = owner;
        this.mode = mode;
        this.cachePreference = cachePreference;
    }

    /**
     * The preference whose summary the dismiss modes rewrite; it is passed unchanged to every
     * listener this class creates.
     */
    public final Preference cachePreference;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: // cache_enable
                CacheSettingsDialog cacheEnableDialog = new CacheSettingsDialog(0);
                cacheEnableDialog.setStyle(2, R.style.AppTheme);
                cacheEnableDialog.show(owner.requireActivity().getSupportFragmentManager(), "cache_enable_dum");
                // The cache-enable dialog is followed up by CacheSummaryUpdater, not by
                // this class.
                cacheEnableDialog.dismissListener = new CacheSummaryUpdater(cachePreference, 1);
                return true;
            case 1: // cache_limit
                CacheSettingsDialog cacheLimitDialog = new CacheSettingsDialog(1);
                cacheLimitDialog.setStyle(2, R.style.AppTheme);
                // Mode 4 makes the dismissal rewrite the summary from the stored limiter settings.
                cacheLimitDialog.dismissListener = new CacheSettingsListener2(owner, cachePreference, 4);
                cacheLimitDialog.show(owner.requireActivity().getSupportFragmentManager(), "cache_limit_dum");
                return true;
            case 2: // cache_location
                CacheSettingsDialog cacheLocationDialog = new CacheSettingsDialog(2);
                cacheLocationDialog.setStyle(2, R.style.AppTheme);
                cacheLocationDialog.show(owner.requireActivity().getSupportFragmentManager(), "cache_location_dum");
                cacheLocationDialog.dismissListener = new CacheSettingsListener2(owner, cachePreference, 5);
                return true;
            default: // clear_cache
                FileScanFragment clearFragment = new FileScanFragment();
                clearFragment.setStyle(0, R.style.AppTheme);
                Bundle args = new Bundle();
                args.putInt("action", 1);
                clearFragment.setArguments(args);
                // Mode 6 falls to the default branch of onDismissed, so closing the clear-cache
                // screen starts a new cache size calculation.
                clearFragment.dismissListener = new CacheSettingsListener2(owner, cachePreference, 6);
                clearFragment.show(owner.requireActivity().getSupportFragmentManager(), "delete_dl_cache");
                return true;
        }
    }

    @Override
    public void onDismissed() {
        switch (mode) {
            case 4:
                try {
                    String summary = null;
                    int val = 1;
                    // The limiter type chooses the summary: 0 disabled, 1 size, 2 count, 3 age;
                    // any other value leaves the summary as it was, because summary stays null.
                    val = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_limiter_type", 1);
                    if (val == 0)
                        cachePreference.setSummary(R.string.disabled);
                    else if (val == 1) {
                        // Example: with no stored size, the default 2048 is formatted into the
                        // cache_limiter_size_value string after the size label.
                        long limit = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getLong("cache_limiter_value_size", 2048L);
                        summary = owner.getString(R.string.cache_limiter_size) + ": " + String.format(Locale.getDefault(), owner.getString(R.string.cache_limiter_size_value), limit);
                    } else if (val == 2) {
                        // The count is raised to at least 1, so a stored 0 is shown as 1 and picks
                        // the plural form for 1.
                        int limit = (int) Math.max(1L, ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getLong("cache_limiter_value_count", 25L));
                        summary = owner.getString(R.string.cache_limiter_count) + ": " + String.format(Locale.getDefault(), owner.getResources().getQuantityString(R.plurals.cache_limiter_count_value, limit), limit);
                    } else if (val == 3) {
                        long limit = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getLong("cache_limiter_value_age", 7L);
                        // The plural form is picked with the age cast to int, while the long value
                        // itself is what gets formatted; the default age is 7.
                        summary = owner.getString(R.string.cache_limiter_age) + ": " + String.format(Locale.getDefault(), owner.getResources().getQuantityString(R.plurals.cache_limiter_age_value, (int) limit), limit);
                    }
                    if (summary != null)
                        cachePreference.setSummary(summary);
                } catch (Exception ignore) {
                    // Any failure, such as a preference stored with a different type, is printed
                    // and leaves the summary unchanged.
                    ignore.printStackTrace();
                }
                return;
            case 5:
                try {
                    int type = 0;
                    type = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_location", 0);
                    // A custom location (type 3) is only kept when cache_location_custom holds a
                    // non-empty path.
                    if (type == 3) {
                        String val = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("cache_location_custom", null);
                        if (val == null || val.isEmpty()) {
                            // custom location is missing: fall back to the default location
                            KuroReaderApp.getInstance().settings.putInt(0, "cache_location");
                            // Writing 0 back makes the stored setting match the summary set below,
                            // which then names the internal location.
                            type = 0;
                            DialogUtils.showToast(owner.getActivity(), R.drawable.ic_icon_warning, R.string.cache_location_custom_invalid, Toast.LENGTH_SHORT);
                        }
                    }
                    int id = -1;
                    if (type == 0)
                        id = R.string.cache_location_internal;
                    else if (type == 1)
                        id = R.string.cache_location_internal_app;
                    else if (type == 2)
                        id = R.string.cache_location_external;
                    else if (type == 3)
                        id = R.string.cache_location_custom;
                    // Types outside 0 to 3 leave id at -1 and the summary untouched.
                    if (id != -1)
                        cachePreference.setSummary(id);
                } catch (Exception eignore) {

                }
                // Failures in this branch are dropped without printing, unlike mode 4.
                return;
            default: // recalculate the cache size in the background
                // Runs for mode 6 and for any other mode not matched above.
                new NavigationCacheSizeCalculator(owner, cachePreference).start();
                return;
        }
    }
}
