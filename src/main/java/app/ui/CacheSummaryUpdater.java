/*
 * Rewrites a preference summary from a saved setting when a dialog is dismissed. Kinds 0 and 1 run
 * identical code that turns cache_enabled_type into one of three labels. Any other kind leaves the
 * switch and turns thumb_color_depth into one of three labels. A read failure, or a value outside
 * 0 to 2, returns with the summary unchanged.
 */
package app.ui;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.prefs2.PreferenceStore;
import app.ui3.DismissCallback;
import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class CacheSummaryUpdater
implements DismissCallback {
    public final int kind;
    public final Preference preference;

    public CacheSummaryUpdater(Preference preference, int n5) {
        this.kind = n5;
        this.preference = preference;
    }

    @Override
    public final void onDismissed() {
        switch (this.kind) {
            case 1: {
                int n5;
                try {
                    // cache_enabled_type defaults to 0 when unset.
                    n5 = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getInt("cache_enabled_type", 0);
                }
                catch (Exception exception) {
                    return;
                }
                Preference preference = this.preference;
                int summary;
                if (n5 == 0) {
                    summary = 2131951756;
                } else if (n5 == 1) {
                    summary = 2131951759;
                } else {
                    if (n5 != 2) {
                        return;
                    }
                    summary = 2131951757;
                }
                try {
                    preference.setSummary(summary);
                }
                catch (Exception exception) {
                }
                return;
            }
            case 0: {
                int n6;
                try {
                    n6 = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getInt("cache_enabled_type", 0);
                }
                catch (Exception exception) {
                    return;
                }
                Preference preference = this.preference;
                int summary;
                if (n6 == 0) {
                    summary = 2131951756;
                } else if (n6 == 1) {
                    summary = 2131951759;
                } else {
                    if (n6 != 2) {
                        return;
                    }
                    summary = 2131951757;
                }
                try {
                    preference.setSummary(summary);
                }
                catch (Exception exception) {
                }
                return;
            }
        }
        // Only kinds other than 0 and 1 reach here, since both of those cases return inside the
        // switch.
        int n7;
        try {
            // The depth default depends on the platform check: 2 when isApi28OrLater is true,
            // otherwise 0, so an unset value shows a different label on different devices.
            int defaultDepth = PreferenceStore.isApi28OrLater() ? 2 : 0;
            n7 = ((SharedPreferences)KuroReaderApp.getInstance().settings.prefs).getInt("thumb_color_depth", defaultDepth);
        }
        catch (Exception exception) {
            return;
        }
        Preference preference = this.preference;
        // n7 is reused: it arrives as the stored depth and leaves as the string resource id.
        if (n7 == 0) {
            n7 = 2131953035;
        } else if (n7 == 1) {
            n7 = 2131953037;
        } else {
            if (n7 != 2) return;
            n7 = 2131953039;
        }
        try {
            preference.setSummary(n7);
        }
        catch (Exception exception) {
        }
    }
}
