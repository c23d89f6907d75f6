/*
 * Lets the user shape the reader's control bar on a live preview. onCreate reads the stored bar
 * position, width, rounding, padding, margin and four visibility flags from the app settings. It
 * fills the preview bars from a ReaderButtonManager after registerPlugins has registered action
 * classes per group, then wires drag, long-click, button, slider and checkbox listeners.
 * setControlBarPosition stores the choice and calls updateConstraints, which rewires the bar's
 * horizontal constraints and then calls updateControlBarLayout to apply size, margins, padding and
 * corners. updateVisibility shows or hides four preview elements from the flags.
 */
package br.com.telbetix.leitor_manga;

import app.viewer.actions.AutoCropAction;
import app.viewer.actions.BatchDeleteAction;
import app.viewer.actions.BookmarkAction;
import app.viewer.actions.CollectionAction;
import app.viewer.actions.ComicInfoAction;
import app.viewer.actions.CoverSelectAction;
import app.viewer.actions.FavoriteAction;
import app.viewer.actions.FitModeAction;
import app.viewer.actions.OpenHeaderAction;
import app.viewer.actions.PageLayoutAction;
import app.viewer.actions.QuickSettingsAction;
import app.viewer.actions.ShareAction;
import app.viewer.actions.TableOfContentsAction;
import app.viewer.actions.ViewModeAction;
import app.ui3.BaseActivity;
import app.reader.buttons.ReaderButtonManager;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.reader.ActionClickListener;
import app.reader.ViewLayoutListener;
import app.saveimage.SaveImageAction;
import app.ui.LongClickHandler;
import app.ui.DragHandler;
import app.ui.ReaderBarSliderListener;
import app.ui.ReaderVisibilityCheckListener;
import app.ui.SplitViewerButtonListener;

import listener.SettingsValueListener;

import app.dialogs.DialogUtils;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ShapeableCoordinatorLayout;
import br.com.telbetix.leitor_manga.views.ShapeableLinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

public class SplitViewerSetupActivity extends BaseActivity {
    public static final int DEFAULT_STATE;

    /**
     * 0 until assigned elsewhere. While it is 0, updateControlBarLayout uses controlBarWidth
     * without clamping it to the screen.
     */
    public int screenWidth = 0;
    /**
     * These four are pixel values computed in onCreate; they serve as slider bounds and as
     * defaults for the stored settings.
     */
    public int defaultWidth;
    public int maxWidth;
    public int defaultSpacing;
    public int smallSpacing;
    /**
     * 0 to 3; updateConstraints maps each to a set of horizontal constraints.
     */
    public int controlBarPosition;
    public int controlBarWidth;
    public int controlBarRound;
    public int paddingVertical;
    public int paddingHorizontal;
    public int controlBarMargin;
    /**
     * The checkboxes treat any non-zero value as checked, but updateVisibility shows an element
     * only for exactly 1. A stored 2, for example, gives a checked box with a hidden element.
     */
    public int pluginBarVisibility;
    public int selectionSliderVisibility;
    public int navBarVisibility;
    public int scrollPreviewVisibility;
    public ConstraintLayout rootLayout;
    public ViewGroup topBar;
    public ViewGroup bottomBar;
    public ViewGroup pluginBar;
    public View selectionSlider;
    public View navBar;
    public ShapeableLinearLayout scrollPreview;
    public ShapeableCoordinatorLayout controlBar;
    public ReaderButtonManager buttonManager;
    /**
     * The same view as controlBar, referenced by id for ConstraintSet.
     */
    public final int controlBarId = R.id.bottom_control_bar;
    /**
     * When true, pressing back shows a warning dialog, and super.onBackPressed still runs right
     * after it.
     */
    public boolean exitWarningPending = false;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_split_viewer_setup);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = findViewById(android.R.id.content);
            rootView.setBackgroundColor(ReaderUtils.resolveThemeColor(this, R.attr.colorSurfaceContainerLowest));
            ReaderUtils.applyViewState(rootView, null, InsetsHelper.getDefault());
        }

        // Observe the layout of the content view to measure the available width.
        View windowView = (ViewGroup) ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        ViewTreeObserver observer = windowView.getViewTreeObserver();
        // The global layout listener receives this activity, the first child of the content view,
        // and code 2.
        observer.addOnGlobalLayoutListener(new ViewLayoutListener(this, windowView, 2));

        // Compute default values.
        maxWidth = 2000;
        // 300dp capped at 2000px; at density 3, for example, this is 900px.
        defaultWidth = Math.min(2000, Utils.dpToPx(300));
        defaultSpacing = Utils.dpToPx(20);
        smallSpacing = Utils.dpToPx(10);
        buttonManager = new ReaderButtonManager(0);
        
        // Runs before reloadButtons below, so every action class is registered by the time buttons
        // are loaded.
        registerPlugins();

        // Load the saved settings.
        controlBarPosition = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_position", 0);
        controlBarWidth =
            ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_width", defaultWidth);
        controlBarRound =
            ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_round", defaultSpacing);
        paddingVertical =
            ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_padding_vertical", smallSpacing);
        paddingHorizontal =
            ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_padding_horizontal", defaultSpacing);
        controlBarMargin =
            ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_margin", defaultSpacing);
        pluginBarVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_plugin_bar", 1);
        selectionSliderVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_selection_slider", 1);
        navBarVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_nav_bar", 1);
        scrollPreviewVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_scroll_preview", 1);
        // The layout must contain all these ids with matching view types, or the casts throw.
        rootLayout = (ConstraintLayout) findViewById(R.id.mayor_layout);
        topBar = (ViewGroup) findViewById(R.id.top_control_bar);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_buttons_bar);
        selectionSlider = findViewById(R.id.selection_slider);
        pluginBar = (ViewGroup) findViewById(R.id.bottom_plugin_bar);
        navBar = findViewById(R.id.bottom_nav_bar);
        scrollPreview = (ShapeableLinearLayout) findViewById(R.id.preview_container);
        controlBar = (ShapeableCoordinatorLayout) findViewById(controlBarId);

        // Load default and plugin buttons.
        buttonManager.reloadButtons(this, false);
        buttonManager.attachPrimaryGroup(pluginBar, null);
        buttonManager.attachSecondaryGroup(bottomBar, null);
        buttonManager.detachButtons(topBar);
        // Runs after the buttons are attached, so their children get handlers; views added to the
        // bars later get none unless this runs again.
        setLongClickListeners();

        // Set drag listeners.
        topBar.setOnDragListener(new DragHandler(this, 0));
        bottomBar.setOnDragListener(new DragHandler(this, 0));
        pluginBar.setOnDragListener(new DragHandler(this, 0));

        // Configure buttons.
        findViewById(br.com.telbetix.leitor_manga.R.id.split_viewer_preferences_enable).setOnClickListener(new SplitViewerButtonListener(this, 0));
        findViewById(br.com.telbetix.leitor_manga.R.id.split_viewer_preferences_disable).setOnClickListener(new SplitViewerButtonListener(this, 3));
        // Exit button.
        findViewById(br.com.telbetix.leitor_manga.R.id.split_viewer_preferences_exit).setOnClickListener(new SplitViewerButtonListener(this, 4));
        // Runs before any layout pass has happened, so screenWidth is still 0 and a floating bar
        // takes its stored width.
        updateConstraints();
        // Scroll animation.
        findViewById(R.id.button_preview_scroll_animation).setOnClickListener(new SplitViewerButtonListener(this, 5));
        // Scroll modes.
        findViewById(R.id.button_preview_scroll_vertical).setOnClickListener(new SplitViewerButtonListener(this, 6));
        findViewById(R.id.button_preview_scroll_horizontal).setOnClickListener(new SplitViewerButtonListener(this, 7));
        findViewById(R.id.button_preview_scroll_back).setOnClickListener(new SplitViewerButtonListener(this, 8));
        // Control bar position buttons.
        MaterialButton splitVerticalButton = findViewById(R.id.button_split_vertical);
        MaterialButton splitHorizontalButton = findViewById(R.id.button_split_horizontal);
        MaterialButton splitLeftButton = findViewById(R.id.button_split_left);
        MaterialButton splitRightButton = findViewById(R.id.button_split_right);
        // Only the button for the stored position starts checked; a value outside 0 to 3 checks
        // none.
        switch (controlBarPosition) {
            case 0:
                splitVerticalButton.setChecked(true);
                break;
            case 1:
                splitHorizontalButton.setChecked(true);
                break;
            case 2:
                splitLeftButton.setChecked(true);
                break;
            case 3:
                splitRightButton.setChecked(true);
                break;
        }
        // The position buttons use listener codes 9, 10, 1 and 2.
        splitVerticalButton.setOnClickListener(new SplitViewerButtonListener(this, 9));
        splitHorizontalButton.setOnClickListener(new SplitViewerButtonListener(this, 10));
        splitLeftButton.setOnClickListener(new SplitViewerButtonListener(this, 1));
        splitRightButton.setOnClickListener(new SplitViewerButtonListener(this, 2));
        // Controls reset.
        findViewById(br.com.telbetix.leitor_manga.R.id.split_viewer_preferences_reset).setOnClickListener(new ActionClickListener(this, 6, splitVerticalButton));

        // Create sliders.
        setupSliders();

        // Create checkboxes.
        CheckBox pluginBarCheckBox = (CheckBox) findViewById(br.com.telbetix.leitor_manga.R.id.plugin_bar_checkbox);
        CheckBox selectionSliderCheckBox = (CheckBox) findViewById(br.com.telbetix.leitor_manga.R.id.selection_slider_checkbox);
        CheckBox navBarCheckBox = (CheckBox) findViewById(br.com.telbetix.leitor_manga.R.id.bottom_nav_bar_checkbox);
        CheckBox scrollPreviewCheckbox = (CheckBox) findViewById(R.id.scroll_preview_checkbox);
        // One listener instance serves all four checkboxes and is given each of them.
        ReaderVisibilityCheckListener listener =
            new ReaderVisibilityCheckListener(this, pluginBarCheckBox,
                selectionSliderCheckBox, navBarCheckBox, scrollPreviewCheckbox, 0);

        // Apply checkbox visibility.
        pluginBarCheckBox.setChecked((pluginBarVisibility != 0));
        selectionSliderCheckBox.setChecked((selectionSliderVisibility != 0));
        navBarCheckBox.setChecked((navBarVisibility != 0));
        scrollPreviewCheckbox.setChecked((scrollPreviewVisibility != 0));

        // Apply checkbox listeners.
        pluginBarCheckBox.setOnCheckedChangeListener(listener);
        selectionSliderCheckBox.setOnCheckedChangeListener(listener);
        navBarCheckBox.setOnCheckedChangeListener(listener);
        scrollPreviewCheckbox.setOnCheckedChangeListener(listener);

        // Apply visibility.
        updateVisibility();
    }

    // Returns the index of the child of the group whose screen bounds contain the point, or -1.
    public static int findChildIndexAt(SplitViewerSetupActivity activity, ViewGroup group, int x, int y) {
        // Bounds are in screen coordinates, and the first child in index order whose bounds
        // contain the point wins. Rect.contains excludes the right and bottom edges: a 48px child
        // at x 100 contains x 147 but not 148. An empty group, or a point over no child, returns
        // -1.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            Rect bounds = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (bounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public final void setLongClickListeners() {
        // Add long press listeners.
        for (int i = 0; i < topBar.getChildCount(); i++) {
            View currentButton = topBar.getChildAt(i);
            currentButton.setOnLongClickListener(new LongClickHandler(this, 0));
        }
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            View currentButton = bottomBar.getChildAt(i);
            currentButton.setOnLongClickListener(new LongClickHandler(this, 0));
        }
        for (int i = 0; i < pluginBar.getChildCount(); i++) {
            View currentButton = pluginBar.getChildAt(i);
            currentButton.setOnLongClickListener(new LongClickHandler(this, 0));
        }
    }

    public final void registerPlugins() {
        // Register the available button classes for each bar group.
        buttonManager.registerButtonClass(2, ComicInfoAction.class);
        buttonManager.registerButtonClass(2, BookmarkAction.class);

        buttonManager.registerButtonClass(3, FitModeAction.class);
        buttonManager.registerButtonClass(3, PageLayoutAction.class);
        buttonManager.registerButtonClass(3, ViewModeAction.class);
        buttonManager.registerButtonClass(3, TableOfContentsAction.class);
        buttonManager.registerButtonClass(3, QuickSettingsAction.class);
        buttonManager.registerButtonClass(3, SaveImageAction.class);

        buttonManager.registerButtonClass(1, FavoriteAction.class);
        buttonManager.registerButtonClass(1, CoverSelectAction.class);
        buttonManager.registerButtonClass(1, OpenHeaderAction.class);
        buttonManager.registerButtonClass(1, ShareAction.class);
        buttonManager.registerButtonClass(1, BatchDeleteAction.class);
        buttonManager.registerButtonClass(1, CollectionAction.class);
        buttonManager.registerButtonClass(1, AutoCropAction.class);
    }

    @Override
    public final void onBackPressed() {
        // The dialog does not stop the exit, because the default back handling runs right after.
        if(exitWarningPending) {
            DialogUtils.showMessage(SplitViewerSetupActivity.this, R.drawable.ic_info_24, R.string.split_viewer_preferences_exit_warning, 0);
        }
        super.onBackPressed();
    }

    public final void setControlBarPosition(int which) {
        // Stored before the field and the view are updated. setInt takes the value first and the
        // key second.
        KuroReaderApp.getInstance().settings.setInt(which, "reader_controlbar_position");
        controlBarPosition = which;
        // Width and margin only affect floating positions, so their sliders are disabled for
        // position 0.
        findViewById(R.id.split_viewer_preferences_seekbar_width).setEnabled((controlBarPosition != 0));
        findViewById(R.id.split_viewer_preferences_seekbar_margin).setEnabled((controlBarPosition != 0));
        updateConstraints();
    }

    // Sliders / settings management
    public final void setupSliders() {
        // The layout must contain these five ids as Material Sliders.
        Slider width = (Slider) findViewById(R.id.split_viewer_preferences_seekbar_width);
        Slider round = (Slider) findViewById(R.id.split_viewer_preferences_seekbar_round);
        Slider padV = (Slider) findViewById(R.id.split_viewer_preferences_seekbar_padding_vertical);
        Slider padH = (Slider) findViewById(R.id.split_viewer_preferences_seekbar_padding_horizontal);
        Slider margin = (Slider) findViewById(R.id.split_viewer_preferences_seekbar_margin);
        width.setEnabled((controlBarPosition != 0));
        margin.setEnabled((controlBarPosition != 0));
        // The range is set before the stored width is applied, so the width is checked against
        // maxWidth and not the XML bound.
        width.setValueTo(maxWidth);
        // Apply saved settings to UI.
        width.setValue(controlBarWidth);
        round.setValue(controlBarRound);
        padV.setValue(paddingVertical);
        padH.setValue(paddingHorizontal);
        margin.setValue(controlBarMargin);
        // Add slider listeners.
        ReaderBarSliderListener listener =
            new ReaderBarSliderListener(this, padV, padH, margin, round, width);
        width.addOnChangeListener(listener);
        round.addOnChangeListener(listener);
        padV.addOnChangeListener(listener);
        padH.addOnChangeListener(listener);
        margin.addOnChangeListener(listener);
        // Format slider labels.
        SettingsValueListener force = new SettingsValueListener(6);
        width.setLabelFormatter(force);
        round.setLabelFormatter(force);
        padV.setLabelFormatter(force);
        padH.setLabelFormatter(force);
        margin.setLabelFormatter(force);
    }

    // Constraints management.
    public final void updateConstraints() {
        // Copy the current constraints of the root layout.
        ConstraintSet setBuilder = new ConstraintSet();
        // The clone starts from the layout's current constraints, so the vertical constraints
        // survive and only the bar's left and right sides change.
        setBuilder.clone(rootLayout);

        // In ConstraintSet, 1 and 2 are the LEFT and RIGHT sides and 0 is PARENT_ID. Positions 0
        // and 2 pin both sides, which centres the bar. Position 1 pins only the left side, and
        // position 3 only the right; each clears the opposite side. Any other value leaves the
        // cloned constraints as they are.
        if(controlBarPosition == 0) {
            setBuilder.connect(controlBarId, 1, 0, 1);
            setBuilder.connect(controlBarId, 2, 0, 2);
        }
        if(controlBarPosition == 1) {
            setBuilder.connect(controlBarId, 1, 0, 1);
            setBuilder.clear(controlBarId, 2);
        }
        if(controlBarPosition == 2) {
            setBuilder.connect(controlBarId, 1, 0, 1);
            setBuilder.connect(controlBarId, 2, 0, 2);
        }
        if(controlBarPosition == 3) {
            setBuilder.connect(controlBarId, 2, 0, 2);
            setBuilder.clear(controlBarId, 1);
        }
        // applyTo runs before updateControlBarLayout, which then sets the width and margins that
        // these constraints work with.
        setBuilder.applyTo(rootLayout);
        updateControlBarLayout();
    }

    // ControlBarLayout management.
    public final void updateControlBarLayout() {
        // Precondition: the bar's layout params are ConstraintLayout.LayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams controlBarLayoutParams = (ConstraintLayout.LayoutParams) controlBar.getLayoutParams();
        // Full-width bar with only the top corners rounded.
        if(controlBarPosition == 0) {
            // A width of 0 is MATCH_CONSTRAINT, so the bar stretches between the two parent sides
            // connected for position 0. The margins are cleared to reach both edges.
            controlBarLayoutParams.width = 0;
            controlBarLayoutParams.bottomMargin = 0;
            controlBarLayoutParams.rightMargin = 0;
            controlBarLayoutParams.leftMargin = 0;
            controlBar.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            controlBar.setTopCorners(controlBarRound, controlBarRound);
        }
        // Floating bar with all corners rounded.
        else {
            // With a known screen width, the bar is clamped to fit between its side margins. For
            // example, screen 1080, margin 60 and stored 1200 give min(1200, 960) = 960. The top
            // margin is never changed.
            int maxSize = screenWidth;
            if(maxSize != 0) {
                controlBarLayoutParams.width =
                    Math.min(controlBarWidth, maxSize - (controlBarMargin * 2));
            }
            else
                controlBarLayoutParams.width = controlBarWidth;
            controlBarLayoutParams.bottomMargin = controlBarMargin;
            controlBarLayoutParams.rightMargin = controlBarMargin;
            controlBarLayoutParams.leftMargin = controlBarMargin;
            controlBar.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            controlBar.setCornerRadius(controlBarRound);
        }
        // Match the preview corners to the bar.
        scrollPreview.setCornerRadius((Float) (float) controlBarRound);
        ((ShapeableCoordinatorLayout) scrollPreview.getParent()).setCornerRadius((Float) (float) controlBarRound);
        // The params were changed in place, so they are set back on the bar to request a new
        // layout.
        controlBar.setLayoutParams(controlBarLayoutParams);
    }

    // Visibility management.
    public final void updateVisibility() {
        // A value of 1 means the element is shown.
        boolean selectionSliderVisibilityActive = (selectionSliderVisibility == 1);
        boolean pluginBarVisibilityActive = (pluginBarVisibility == 1);
        boolean navBarVisibilityActive = (navBarVisibility == 1);
        boolean scrollPreviewVisibilityActive = (scrollPreviewVisibility == 1);

        // Selection slider.
        int viewState = View.GONE;
        if(selectionSliderVisibilityActive) {
            viewState = View.VISIBLE;
        }
        selectionSlider.setVisibility(viewState);

        // Plugin bar.
        viewState = View.GONE;
        if(pluginBarVisibilityActive) {
            viewState = View.VISIBLE;
        }
        pluginBar.setVisibility(viewState);

        // Navigation bar.
        viewState = View.GONE;
        if(navBarVisibilityActive) {
            viewState = View.VISIBLE;
        }
        navBar.setVisibility(viewState);

        // Scroll preview.
        viewState = View.GONE;
        if(scrollPreviewVisibilityActive) {
            viewState = View.VISIBLE;
        }
        scrollPreview.setVisibility(viewState);
    }
}
