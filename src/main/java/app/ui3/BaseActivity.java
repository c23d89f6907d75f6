/*
 * Applies the app's chosen locale, theme, status-bar visibility, screenshot blocking and notch
 * spacing to every activity derived from this one. The locale is set in attachBaseContext from the
 * app-wide settings, since that runs before onCreate creates this activity's own PreferenceStore;
 * onCreate then reads that store to apply the theme and window flags before super.onCreate.
 * onConfigurationChanged repeats the status-bar rule for the new orientation and recreates the
 * activity when the system night mode changes, while onResume and setContentView reapply the
 * secure and notch flags.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.dispatch2.MultiModeHolder;
import app.display.NotchHelper;
import app.prefs2.PreferenceStore;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    public PreferenceStore settings;
    public final MultiModeHolder lifecycleHelper;
    /**
     * Night-mode bits of uiMode last seen; -1 until onCreate records them on API 29 and above.
     */
    public int currentUiMode;
    /**
     * When true, onConfigurationChanged skips following the system night mode.
     */
    public boolean themeLocked;

    public BaseActivity() {
        this.lifecycleHelper = new MultiModeHolder(this, new ActivityResultContracts.StartActivityForResult());
        this.currentUiMode = -1;
        this.themeLocked = false;
    }

    @Override
    public final void attachBaseContext(Context context) {
        Locale locale = KuroReaderApp.getInstance().settings.getLocale();
        Configuration configuration = context.getResources().getConfiguration();
        int sdkInt = Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        // LocaleList exists from API 24; below that only setLocale applies. LocaleList.setDefault
        // also changes the default for the whole process.
        if (sdkInt >= 24) {
            LocaleList locales = new LocaleList(new Locale[]{locale});
            LocaleList.setDefault(locales);
            configuration.setLocales(locales);
        }
        Context configuredContext = context.createConfigurationContext(configuration);
        super.attachBaseContext(new LocaleContextWrapper(configuredContext));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Follow the system night mode when the theme mode is set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !this.themeLocked
                && ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
                        .getInt("theme_mode", 1) == 0) {
            // Recreates only when the night bits differ from the last recorded value, so unrelated
            // changes such as rotation do not restart the screen while theme_mode is 0.
            int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode != this.currentUiMode) {
                this.currentUiMode = uiMode;
                this.settings.applyTheme(this);
                super.onConfigurationChanged(configuration);
                try {
                    KuroReaderApp.getInstance().refreshThemeIfChanged();
                    overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    recreate();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        super.onConfigurationChanged(configuration);
        String statusBarDefault = PreferenceStore.getStatusBarDefault(this.settings.context);
        String string =
                ((SharedPreferences) this.settings.preferences).getString("hide_status_bar", statusBarDefault);
        // hide_status_bar picks when fullscreen is set: "0" never, "1" always, "2" only in
        // landscape, "3" only in portrait, and any other value never; for example "3" while in
        // landscape clears the flag.
        if (string.equals("0") || (!string.equals("1")
                && (string.equals("2")
                        ? configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
                        : !string.equals("3") || configuration.orientation != Configuration.ORIENTATION_PORTRAIT))) {
            try {
                getWindow().clearFlags(1024);
            } catch (Exception e) {
                // ignored
            }
        } else {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // settings must exist before anything below reads it, and the setContentView overrides
        // read it too, so they rely on onCreate having run.
        this.settings = new PreferenceStore(this, 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.currentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        this.settings.applyTheme(this);
        String statusBarDefault = PreferenceStore.getStatusBarDefault(this.settings.context);
        String string =
                ((SharedPreferences) this.settings.preferences).getString("hide_status_bar", statusBarDefault);
        // Same rule as in onConfigurationChanged, with Utils.getOrientation compared to 2 and 1 in
        // place of the configuration's orientation.
        if (string.equals("0") || (!string.equals("1")
                && (string.equals("2")
                        ? Utils.getOrientation(this) != 2
                        : !string.equals("3") || Utils.getOrientation(this) != 1))) {
            try {
                getWindow().clearFlags(1024);
            } catch (Exception e) {
                // ignored
            }
        } else {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                // ignored
            }
        }
        // Theme and window flags are applied before super.onCreate so they are in place before
        // subclasses inflate their layouts.
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set only when both app_authentication and screenshot_lock are true;
        // onResume repeats the check so a change made while the activity was paused takes effect
        // on return.
        if (this.settings.getBoolean2("app_authentication", false) &&
                this.settings.getBoolean2("screenshot_lock", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.settings.getBoolean2("app_authentication", false)
                    && this.settings.getBoolean2("screenshot_lock", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public final void setContentView(int i) {
        super.setContentView(i);
        // Notch spacing needs API 28 and the force_notch_space preference; the View overload below
        // follows the same rule.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        if (this.settings
                .getBoolean2("force_notch_space", false)) {
            NotchHelper.applyNotchSpace(getWindow().getAttributes());
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        if (this.settings
                .getBoolean2("force_notch_space", false)) {
            NotchHelper.applyNotchSpace(getWindow().getAttributes());
        }
    }
}
