/*
 * A full-screen settings dialog shown over the reader. onCreateDialog makes the window's system
 * bars translucent with transparent colours, and onStart stretches the dialog to fill the screen.
 * onViewCreated wires the close and preview buttons and loads the tab chosen by selectedTab
 * through setupTabs. When the dialog detaches, onDetach compares the QuickSettingsSnapshot in
 * listener against the current preferences. It then re-applies to the ReaderFragment only the
 * parts that changed, plus a few that it always refreshes.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.WindowManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.utils.Utils;
import androidx.viewpager2.widget.ViewPager2;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;
import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;
import compat.WindowHelper;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.drawable.state.TaggedHolder;
import app.preference.PreferenceFragment;
import app.prefs2.PreferenceStore;
import app.viewpager.transform.TransformerType;
import app.viewer.actions.QuickSettingsSnapshot;

import com.google.android.material.button.MaterialButton;

/**
 * Full-screen dialog with the reader and controls preference screens. selectedTab is 0 for reader
 * and 1 for controls. listener holds the values that current preferences are compared
 * against.
 */
public class ReaderSettingsDialogFragment extends DialogFragment {
    public QuickSettingsSnapshot listener;
    public int selectedTab = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131558603, viewGroup, false);
    }

    @Override
    public final void onDetach() {
        QuickSettingsSnapshot settingsSnapshot = this.listener;
        // Without a snapshot, or when its host holds something other than a ReaderFragment,
        // nothing is re-applied.
        if (settingsSnapshot == null || !(settingsSnapshot.host.fragment instanceof ReaderFragment)) {
            super.onDetach();
            return;
        }
        ReaderFragment readerFragment = (ReaderFragment) settingsSnapshot.host.fragment;
        // Scroll sensitivity, brightness, orientation, the status bar labels and theme, and the
        // overscroll flag are re-applied on every detach, whether or not they changed.
        readerFragment.applyScrollSensibility();
        readerFragment.applyBrightnessAndOrientation();
        MiniStatusBarView statusBar = readerFragment.statusBar;
        statusBar.setInfoLabelsText();
        statusBar.refreshTheme();
        // swipe_overscroll_gesture is read from the app-wide settings, with default true.
        readerFragment.swipeOverscroll = KuroReaderApp.getInstance().settings.getBoolean("swipe_overscroll_gesture", true);
        PreferenceStore preferenceStore = settingsSnapshot.preferences;
        String string = ((SharedPreferences) preferenceStore.preferences).getString("page_sliding_transition", "1");
        // The stored value is an index into TransformerType.values(), so "1" selects the second
        // transformer, and a non-number would throw from parseInt. After the adapter is set again,
        // the pager moves back to currentPage - 1 without animation; page 5 returns to item 4.
        if (!settingsSnapshot.transitionMode.equals(string)) {
            ViewPager2 viewPager2 = readerFragment.viewPager;
            // While the pager or its adapter is not set up, this method leaves the transition as
            // it is.
            if (viewPager2 != null && readerFragment.pageAdapter != null) {
                viewPager2.setPageTransformer(TransformerType.getTransformer(TransformerType.values()[Integer.parseInt(((SharedPreferences) readerFragment.preferences.preferences).getString("page_sliding_transition", "1"))], readerFragment.viewPager));
                readerFragment.viewPager.setAdapter(readerFragment.pageAdapter);
                readerFragment.viewPager.setCurrentItem(readerFragment.currentPage - 1, false);
            }
        }
        boolean blackBackground = preferenceStore.getBoolean("black_background", false);
        if (settingsSnapshot.blackBackground != blackBackground) {
            // The change is detected in the snapshot's store, but the colour is read from the
            // reader's own preferences: black when the setting is on, otherwise 0, which is
            // transparent.
            readerFragment.rootView.setBackgroundColor(readerFragment.preferences.getBoolean("black_background", false) ? -16777216 : 0);
        }
        boolean webtoonSpacing = preferenceStore.getBoolean("webtoon_spacing", false);
        if (settingsSnapshot.webtoonSpacing != webtoonSpacing) {
            readerFragment.updateWebtoonSpacing();
        }
        SharedPreferences sharedPreferences = (SharedPreferences) preferenceStore.preferences;
        // Rendering settings changed: let the reader rebuild its pages
        if (settingsSnapshot.classicRendering != PreferenceStore.isClassicRendering() || settingsSnapshot.is32Bits != preferenceStore.is32Bits() || settingsSnapshot.antialias != sharedPreferences.getBoolean("antialiase", true) || settingsSnapshot.doublePageLandscape != preferenceStore.isDoublePageLandscape() || settingsSnapshot.dynamicBackground != sharedPreferences.getBoolean("dynamic_background", true) || settingsSnapshot.autoCropImage != preferenceStore.isAutoCropImage() || settingsSnapshot.imageFilteringAa != preferenceStore.getBoolean("image_filtering_aa", true)) {
            readerFragment.onConfigurationChanged(readerFragment.getResources().getConfiguration());
        }
        // Unset round, horizontal padding and margin keys all read as the snapshot's defaultRound.
        // Width and vertical padding use their own snapshot defaults, and the four visibility keys
        // default to 1. So an unset key differs only if the snapshot value differs from that
        // default.
        int defaultRound = settingsSnapshot.defaultRound;
        // Control bar settings changed: reload and lay the bar out again
        if (settingsSnapshot.controlBarPosition != sharedPreferences.getInt("reader_controlbar_position", 0) || settingsSnapshot.controlBarWidth != sharedPreferences.getInt("reader_controlbar_width", settingsSnapshot.defaultControlBarWidth) || settingsSnapshot.controlBarRound != sharedPreferences.getInt("reader_controlbar_round", defaultRound) || settingsSnapshot.controlBarPaddingVertical != sharedPreferences.getInt("reader_controlbar_padding_vertical", settingsSnapshot.defaultPaddingVertical) || settingsSnapshot.controlBarPaddingHorizontal != sharedPreferences.getInt("reader_controlbar_padding_horizontal", defaultRound) || settingsSnapshot.controlBarMargin != sharedPreferences.getInt("reader_controlbar_margin", defaultRound) || settingsSnapshot.pluginBarVisibility != sharedPreferences.getInt("reader_visibility_plugin_bar", 1) || settingsSnapshot.selectionSliderVisibility != sharedPreferences.getInt("reader_visibility_selection_slider", 1) || settingsSnapshot.navBarVisibility != sharedPreferences.getInt("reader_visibility_nav_bar", 1) || settingsSnapshot.scrollPreviewVisibility != sharedPreferences.getInt("reader_visibility_scroll_preview", 1)) {
            readerFragment.loadSettings();
            readerFragment.layoutControlBar();
        }
        super.onDetach();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The status-bar flag is applied whenever a dialog exists, even before its window is
            // available.
            KuroReaderApp.getInstance().settings.applyStatusBarFlag(dialog);
        }
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 by -1 is MATCH_PARENT on both sides, so the dialog fills the screen.
            window.setLayout(-1, -1);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        PredictiveFrameLayout layout = (PredictiveFrameLayout) view;
        layout.setDismissListener(new TaggedHolder(25, this));
        ReaderUtils.applyViewState(layout.getChildAt(0), null, InsetsHelper.getDefaults());
        // The close button and the click-area preview button share SettingsClickListener, told
        // apart by 0 and 1.
        view.findViewById(R.id.closeButton).setOnClickListener(new SettingsClickListener(this, 0));
        ((MaterialButton) view.findViewById(R.id.click_area_preview)).setOnClickListener(new SettingsClickListener(this, 1));
        setupTabs(view);
        View findViewById = view.findViewById(R.id.mini_status_bar);
        FragmentActivity activity = getActivity();
        Context context = getActivity();
        // Height in dp, converted to pixels against the activity. navigation_mode reads as 0 when
        // the setting is absent.
        int height = 70;
        // Gesture navigation (mode 2) needs a taller bar
        if (context != null && Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2) {
            height = 80;
        }
        int dpToPx = Utils.dpToPx(activity, height);
        // Layouts without a mini status bar are left alone.
        if (findViewById != null) {
            findViewById.getLayoutParams().height = dpToPx;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Window window = onCreateDialog.getWindow();
        if (window != null) {
            // The translucent flags and transparent (0) bar colours let the dialog draw behind the
            // status and navigation bars. The extra helper flags are added only on Android 10 (Q)
            // and later.
            window.addFlags(Integer.MIN_VALUE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
            window.clearFlags(2);
            window.setWindowAnimations(2132017497);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WindowHelper.applyFlags(window);
            }
        }
        return onCreateDialog;
    }

    /**
     * Loads the preference screen for selectedTab into tab_content_container and sets the title: 0
     * gives the reader screen and 1 the controls screen. Any other value leaves the title and
     * container as they were. Each call adds its replacement to the back stack. The button for the
     * tab already shown is hidden and the other is shown, and both get a ToggleClickListener
     * carrying the root view and their tab number.
     */
    public final void setupTabs(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.tab_title);
        int i = this.selectedTab;
        PreferenceFragment preferenceFragment;
        if (i == 0) {
            titleView.setText(2131953078);
            preferenceFragment = new SettingsNavigationActivity.ReaderSettingsFragment();
        } else if (i == 1) {
            titleView.setText(2131953072);
            preferenceFragment = new SettingsNavigationActivity.ControlsSettingsFragment();
        } else {
            preferenceFragment = null;
        }
        if (preferenceFragment != null) {
            // Clipping to the outline keeps the preference screen inside the container's outline.
            view.findViewById(R.id.tab_content_container).setClipToOutline(true);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.tab_content_container, preferenceFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.btn_tab_reader);
        materialButton.setVisibility(this.selectedTab == 0 ? View.GONE : View.VISIBLE);
        materialButton.setOnClickListener(new ToggleClickListener(this, view, 0));
        MaterialButton materialButton2 = (MaterialButton) view.findViewById(R.id.btn_tab_controls);
        materialButton2.setVisibility(this.selectedTab == 1 ? View.GONE : View.VISIBLE);
        materialButton2.setOnClickListener(new ToggleClickListener(this, view, 1));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The status-bar flag is re-applied after each configuration change, such as a rotation.
        KuroReaderApp.getInstance().settings.applyStatusBarFlagFragment(this);
    }
}
