/*
 * Toolbar button whose click opens the reader quick-settings dialog and whose long press opens the
 * full settings activity. The click reads about twenty current preference values, some through
 * PreferenceStore helpers and others straight from the underlying SharedPreferences. It passes
 * them, together with the store and this button, to a QuickSettingsSnapshot, which becomes the
 * dialog's listener. Control bar size defaults are converted from dp to pixels at click time, so
 * they follow the device density.
 */
package app.viewer.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.prefs2.PreferenceStore;
import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.flex_layout.ReaderSettingsDialogFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

public final class QuickSettingsAction extends ActionButton {
    public QuickSettingsAction(Context activity, Boolean controls) {
        super(activity, controls);
    }

    @Override
    public boolean handleLongClick() {
        // The intent and startActivity both use the resolved context, and the long press always
        // reports itself as handled; getConfig sets hasLongClick to true.
        Context activity = resolveContext();
        Intent intent = new Intent(resolveContext(), SettingsNavigationActivity.class);
        activity.startActivity(intent);

        return true;
    }

    @NonNull
    @Override
    public ActionOptions getConfig() {
        ActionOptions opt = new ActionOptions();
        opt.id = 307;
        opt.kind = 3;
        opt.iconRes = R.drawable.btn_settings;
        opt.titleRes = R.string.it_preferences;
        opt.hasLongClick = true;
        return opt;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The dialog is shown through this fragment's child fragment manager, so it is built only
        // when a fragment attached to an activity exists.
        if (fragment == null) return;
        if (fragment.getActivity() == null) return;
        ReaderSettingsDialogFragment dialog = new ReaderSettingsDialogFragment();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogReaderSettings);
        // selectedTab is set to 0 on every new dialog.
        dialog.selectedTab = 0;

        PreferenceStore prefs = KuroReaderApp.getInstance().settings;
        boolean is32bits = prefs.is32Bits();
        // Keys read directly from SharedPreferences carry their defaults here: antialiase and
        // dynamic_background both default to true.
        boolean antialiase = ((SharedPreferences) prefs.sharedPreferences).getBoolean("antialiase", true);
        boolean useClassicRendering = PreferenceStore.isClassicRendering();
        boolean useDoublePageLandscape = prefs.isDoublePageLandscape();
        boolean useDynamicBg = ((SharedPreferences) prefs.sharedPreferences).getBoolean("dynamic_background", true);
        boolean useAutoTrimImageBounds = prefs.isAutoCropImage();
        boolean manualAa = prefs.getBoolean2("image_filtering_aa", true);
        boolean webtoonSepSpacing = prefs.getBoolean2("webtoon_spacing", false);
        boolean useBlackBg = prefs.getBoolean2("black_background", false);
        SharedPreferences sharedPrefs = (SharedPreferences) prefs.sharedPreferences;
        // The sliding transition is stored as a string, defaulting to "1", not as an int.
        String slidingDirection = sharedPrefs.getString("page_sliding_transition", "1");

        // The width default is 300 dp in pixels, capped at 2000 px; at density 3 that is 900 px,
        // and the cap applies only above a density of about 6.67.
        int maxControlBarWidth = Math.min(2000, Utils.dpToPx(300));
        int defControlBarRounding = Utils.dpToPx(20);
        int defControlBarMarginVert = Utils.dpToPx(10);

        int controlBarPosition = sharedPrefs.getInt("reader_controlbar_position", 0);
        int controlBarWidth = sharedPrefs.getInt("reader_controlbar_width", maxControlBarWidth);
        int controlBarRounding = sharedPrefs.getInt("reader_controlbar_round", defControlBarRounding);
        int controlBarMarginVert = sharedPrefs.getInt("reader_controlbar_padding_vertical", defControlBarMarginVert);
        // The horizontal padding and the outer margin both fall back to the 20 dp rounding
        // default.
        int controlBarMarginHor = sharedPrefs.getInt("reader_controlbar_padding_horizontal", defControlBarRounding);
        int controlBarMargin = sharedPrefs.getInt("reader_controlbar_margin", defControlBarRounding);

        // Each visibility setting defaults to 1 when it has never been stored.
        int visibilityPluginBar = sharedPrefs.getInt("reader_visibility_plugin_bar", 1);
        int visibilitySelectionBar = sharedPrefs.getInt("reader_visibility_selection_slider", 1);
        int visibilityNavBar = sharedPrefs.getInt("reader_visibility_nav_bar", 1);
        int visibilityScrollThumb = sharedPrefs.getInt("reader_visibility_scroll_preview", 1);

        // Both the current values and the computed defaults, such as maxControlBarWidth and
        // defControlBarRounding, go into the snapshot, so the listener gets both.
        QuickSettingsSnapshot listener = new QuickSettingsSnapshot(this,
                slidingDirection,
                prefs,
                useBlackBg,
                webtoonSepSpacing,
                useClassicRendering,
                is32bits,
                antialiase,
                useDoublePageLandscape,
                useDynamicBg,
                useAutoTrimImageBounds,
                manualAa,
                controlBarPosition,
                controlBarWidth,
                maxControlBarWidth,
                controlBarRounding,
                defControlBarRounding,
                controlBarMarginVert,
                defControlBarMarginVert,
                controlBarMarginHor,
                controlBarMargin,
                visibilityPluginBar,
                visibilitySelectionBar,
                visibilityNavBar,
                visibilityScrollThumb);
        dialog.listener = listener;
        // The dialog is added to the host fragment's child fragment manager, so its lifetime is
        // tied to that fragment.
        dialog.show(this.fragment.getChildFragmentManager(), "ReaderQuickSettingsFragment");
    }
}
