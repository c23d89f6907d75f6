/*
 * Restarts the app after a settings screen returns, when that screen changed minimal_mode.
 * minimalMode holds the value read before the screen was launched. On result code -1
 * (Activity.RESULT_OK) it is compared with the current value, and a difference relaunches the
 * app's launch activity in a new task and ends the process. kind selects which fragment type host
 * is cast to.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import app.download2.RefreshListener;
import app.preference.PreferenceFragment;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

public final class RestartOnResultListener
implements RefreshListener {
    public final int kind;
    public final PreferenceFragment host;
    public final boolean minimalMode;

    public RestartOnResultListener(PreferenceFragment preferenceFragment, boolean bl2, int n5) {
        this.kind = n5;
        this.host = preferenceFragment;
        this.minimalMode = bl2;
    }

    @Override
    public final void onResult(Object object) {
        int n5 = this.kind;
        ActivityResult activityResult = (ActivityResult)object;
        switch (n5) {
            default: {
                // The cast must match kind: kind 0 expects GeneralSettingsFragment and any other
                // kind FilesSettingsFragment, or a ClassCastException is thrown.
                Fragment fragment = (SettingsNavigationActivity.FilesSettingsFragment)this.host;
                // Restart the app when the minimal mode setting was changed
                if (activityResult.getResultCode() == -1 && this.minimalMode != KuroReaderApp.getInstance().settings.getBoolean2("minimal_mode", true)) {
                    Context context = fragment.getContext();
                    // Example: minimalMode true and minimal_mode now false, with RESULT_OK, leads
                    // here; a null launch intent skips the restart.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        context.startActivity(Intent.makeRestartActivityTask(launchIntent.getComponent()));
                        // exit(0) ends the process right after the restart is requested, so
                        // nothing after it runs.
                        Runtime.getRuntime().exit(0);
                    }
                }
                return;
            }
            case 0: 
        }
        Fragment fragment = (SettingsActivity.GeneralSettingsFragment)this.host;
        if (activityResult.getResultCode() == -1 && this.minimalMode != KuroReaderApp.getInstance().settings.getBoolean2("minimal_mode", true)) {
            Context context = fragment.getContext();
            context.startActivity(Intent.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent()));
            Runtime.getRuntime().exit(0);
        }
    }
}
