/*
 * Shows one series as a grid of comic cards, with a header, a continue-reading button and a
 * batch-selection bar. onCreate reads the start rectangle and layout preferences, and onCreateView
 * attaches the enter animation. onViewCreated binds the header text, builds the grid with its fast
 * scroller and adapter, and wires the buttons. animateCollapse plays the enter animation
 * backwards. Column counts come from calculateColumnCount, both at setup and through
 * updateColumns, and hasContinueData, set by updateContinueButton, tells setSelectionMode whether
 * to animate the continue button.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ActionClickListener;
import app.ui2.ComicListAdapter5;
import androidx.recyclerview.widget.SimpleItemAnimator;
import app.reader.buttons.ReaderButtonManager;
import app.download2.ReaderUtils;
import androidx.core.content.res.ResourcesCompat;
import mapping.GridTypeMapper;
import app.dispatch2.TaggedHandler;
import layout.LayoutChangeListener;
import app.prefs2.PreferenceStore;
import app.drawable.state.TaggedHolder;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

import java.util.ArrayList;
import java.util.Locale;

public class SeriesDetailFragment2 extends Fragment {

    public FlexMainActivity activity;
    public Context context;
    public View rootView;

    public String series;
    public int icon;
    public String description;
    public String subtitle;

    public ComicListAdapter5 adapter;
    /**
     * Comics shown in the grid. The adapter receives this list, and updateContinueButton and the
     * card count label read it.
     */
    public ArrayList comics = new ArrayList<>();

    public View continueButton;
    public RecyclerView recyclerView;
    /**
     * True while the continue button is shown. setSelectionMode animates that button only when
     * this is set.
     */
    public boolean hasContinueData = false;
    public boolean useMetadataTitle;
    /**
     * Grid layout mode. calculateColumnCount gives 1 column for mode 3, and modes 2 and 1 pick
     * base column widths of 290 and 140 dp.
     */
    public int viewMode = 2;
    /**
     * Screen rectangle the view animates from on entry and back to on collapse. A value of 0 means
     * none was supplied, and the mode 0 enter animation skips the parts that are 0.
     */
    public int startX = 0;
    public int startY = 0;
    public int startWidth = 0;
    public int startHeight = 0;
    /**
     * Set on the first animateCollapse call so that later calls return at once.
     */
    public boolean expanded = false;
    public boolean selectionMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 for a missing key, so absent values leave the start rectangle at
        // 0.
        if (getArguments() != null) {
            this.startX = getArguments().getInt("startX");
            this.startY = getArguments().getInt("startY");
            this.startWidth = getArguments().getInt("startWidth");
            this.startHeight = getArguments().getInt("startHeight");
        }

        activity = (FlexMainActivity) requireActivity();
        context = getContext();

        viewMode = PreferenceStore.getMainBookListMode();
        useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_series_detail2, container, false);
        if (savedInstanceState == null) {
            // The listener is added only on a fresh creation, so a view rebuilt from saved state
            // appears without the enter animation.
            rootView.getViewTreeObserver().addOnPreDrawListener(new CoverTransitionPreDrawListener(this, rootView, 0));
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the header values are saved; comics and the start rectangle are not. onViewCreated
        // reads these four keys back.
        outState.putString("series", series);
        outState.putInt("icon", icon);
        outState.putString("description", description);
        outState.putString("subtitle", subtitle);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        if (rootView instanceof PredictiveFrameLayout) {
            PredictiveFrameLayout predictiveView = (PredictiveFrameLayout) rootView;
            predictiveView.setDismissListener(new TaggedHandler(22, this));
        }

        if (savedInstanceState != null) {
            activity = (FlexMainActivity) getActivity();
            context = getContext();

            series = savedInstanceState.getString("series");
            icon = savedInstanceState.getInt("icon");
            description = savedInstanceState.getString("description");
            subtitle = savedInstanceState.getString("subtitle");

            // comics is not among the saved keys, so when it is empty here the fragment pops the
            // back stack instead of showing an empty series. resolveComics then maps whatever list
            // is held.
            if (comics.isEmpty()) {
                activity.getSupportFragmentManager().popBackStack();
            }
            comics = KuroReaderApp.getInstance().resolveComics(comics);
        }

        if (context == null) {
            activity = (FlexMainActivity) getActivity();
            context = getContext();
        }

        // A null description leaves the layout's own text in place.
        if (description != null) {
            ((TextView) rootView.findViewById(R.id.category_description)).setText(description);
        }
        // A null or empty subtitle hides its container and clears its text.
        if (subtitle != null && !subtitle.isEmpty()) {
            rootView.findViewById(R.id.category_title_secondary_container).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.category_title_secondary)).setText(subtitle);
        } else {
            rootView.findViewById(R.id.category_title_secondary_container).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.category_title_secondary)).setText("");
        }
        ((ImageView) rootView.findViewById(R.id.category_icon)).setImageResource(icon);

        continueButton = rootView.findViewById(R.id.category_continue_reading_btn);
        continueButton.setClipToOutline(true);
        // continueButton must be assigned first because updateContinueButton sets its visibility.
        // Passing null makes it pick the most recently read comic itself.
        updateContinueButton(null);

        recyclerView = rootView.findViewById(R.id.content_view);
        recyclerView.setClipToOutline(true);
        recyclerView.setMotionEventSplittingEnabled(false);
        // Fixed size tells the RecyclerView that adapter changes do not change its own size, so it
        // can skip remeasuring itself.
        recyclerView.setHasFixedSize(true);

        ((ConstraintLayout) rootView.findViewById(R.id.category_grid_container)).setClipToOutline(true);

        // Turning off change animations keeps a rebound card from cross-fading when only its
        // contents change.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        StateListDrawable drawable = (StateListDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.reader_multidirectional_draw, activity.getTheme());
        Drawable primaryButtons = ResourcesCompat.getDrawable(getResources(), R.drawable.reader_drawable, activity.getTheme());

        // The fast scroller is set up only when both drawables resolve; otherwise the grid has
        // none.
        if (!(drawable == null || primaryButtons == null)) {
            ReaderButtonManager readerButtons = new ReaderButtonManager(recyclerView);
            readerButtons.fourth = drawable;
            readerButtons.fifth = primaryButtons;
            readerButtons.setInsets(recyclerView.getPaddingTop(), recyclerView.getPaddingBottom());
            readerButtons.second = new ItemTitleProvider(1, this);
            readerButtons.sixth = ReaderUtils.EMPTY_HOLDER;
            readerButtons.setupFastScroll();
        }

        ((TextView) rootView.findViewById(R.id.category_title_primary)).setText(series);
        ((TextView) rootView.findViewById(2131361902))
                .setText(String.format(getResources().getQuantityString(R.plurals.cards, comics.size()), "" + comics.size()));

        View visualizeButton = rootView.findViewById(R.id.visualize_container);
        View.OnClickListener onClickListener = new BatchMenuClickListener(this, 0);
        visualizeButton.setOnClickListener(onClickListener);

        CircleButton prevBtn = rootView.findViewById(R.id.prev_btn);
        View.OnClickListener onClickListener2 = new BatchMenuClickListener(this, 2);
        prevBtn.setOnClickListener(onClickListener2);

        CircleButton rowsBtn = rootView.findViewById(R.id.visual_btn);

        // Other grid types leave the button icon unchanged
        int gridType = GridTypeMapper.toIndex(viewMode);
        int iconRes;
        switch (gridType) {
            case 0: {
                iconRes = R.drawable.button_normal;
                rowsBtn.setIcon(iconRes);
                break;
            }
            case 1: {
                iconRes = R.drawable.button_compact;
                rowsBtn.setIcon(iconRes);
                break;
            }
            case 2: {
                iconRes = R.drawable.button_wide;
                rowsBtn.setIcon(iconRes);
                break;
            }
        }

        rowsBtn.setOnClickListener(new ActionClickListener(this, 17, rowsBtn));

        // The -1 tells calculateColumnCount to use the saved library grid size rather than an
        // explicit percentage.
        GridLayoutManager layout = new GridLayoutManager(getContext(), calculateColumnCount(viewMode, -1));
        recyclerView.setLayoutManager(layout);

        recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(2, this));

        this.adapter = new ComicListAdapter5(this.comics, activity);
        // Stable ids must be set before setAdapter, because setAdapter registers an observer and a
        // later change to this flag throws.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        adapter.selectionMode = new TaggedHolder(22, this);
    }

    /**
     * Switches the screen into or out of batch selection. Either way it empties the selection,
     * disables the four action buttons, resets the counter to 0 over the item count and rebinds
     * the bar's click listeners. Calling it twice with the same value therefore leaves the same
     * state.
     */
    public final void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        rootView.findViewById(R.id.tutorial_overlay).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        LinearLayoutCompat controls = rootView.findViewById(R.id.control_container);
        if (enabled) {
            if (hasContinueData) {
                continueButton.animate().scaleX(0.5f).scaleY(0.5f).alpha(0).setListener(new CategoryAnimatorListener(this, 0)).start();
            }
            // The bar is moved below its laid-out place by its height plus 16 dp, then
            // translationY is animated to 0 so it slides up. With a 120 px bar at density 2, it
            // starts 152 px lower.
            controls.setY(controls.getY() + controls.getHeight() + Utils.dpToPx(context, 16));
            controls.animate().translationY(0).setListener(new VisibilityAnimListener(controls, 2)).start();
        }
        if (!enabled) {
            if (hasContinueData) {
                continueButton.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new CategoryAnimatorListener(this, 1)).start();
            }
            ViewPropertyAnimator animate = controls.animate();
            int height = controls.getHeight();
            // The bar slides down until it sits one bar height plus a 16 dp margin below its
            // laid-out place.
            animate.translationY(Utils.dpToPx(context, 16) + height).setListener(new VisibilityAnimListener(controls, 3)).start();
        }

        adapter.selectedItems.clear();

        // This second call sets the final overlay state: GONE rather than INVISIBLE when selection
        // ends.
        rootView.findViewById(R.id.tutorial_overlay).setVisibility(enabled ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.select_all).setOnClickListener(new BatchMenuClickListener(this, 3));
        rootView.findViewById(R.id.flex_main_button_5).setOnClickListener(new BatchMenuClickListener(this, 4));
        adapter.selectionListener = new BatchDialogCallback2(this, 4);

        rootView.findViewById(R.id.lib_mode_action_mark_category).setEnabled(false);
        rootView.findViewById(R.id.lib_mode_action_mark_category).setOnClickListener(new BatchMenuClickListener(this, 5));

        rootView.findViewById(R.id.lib_mode_action_move_top).setEnabled(false);
        rootView.findViewById(R.id.lib_mode_action_move_top).setOnClickListener(new BatchMenuClickListener(this, 6));

        rootView.findViewById(R.id.lib_mode_action_category).setEnabled(false);
        rootView.findViewById(R.id.lib_mode_action_category).setOnClickListener(new BatchMenuClickListener(this, 7));

        CircleButton categoryBtn = rootView.findViewById(R.id.lib_mode_action_filter);
        categoryBtn.setEnabled(false);
        categoryBtn.setOnClickListener(new BatchMenuClickListener(this, 8));
        ((TextView) rootView.findViewById(R.id.selected_count_text)).setText(String.format(Locale.getDefault(), "%d/%d", adapter.selectedItems.size(), adapter.items.size()));

        rootView.findViewById(R.id.flex_main_button).setOnClickListener(new BatchMenuClickListener(this, 1));
        updateContinueButton(null);
        adapter.clearSelection();
    }

    /**
     * Returns the grid's column count for a layout mode and a size percentage, where an n of -1
     * means the saved library grid size. With relative sizing on and display metrics available, it
     * divides the grid width in dp by a scaled column width, and that result is never below 1.
     * Otherwise it returns the saved landscape or portrait count, 6 or 3 by default.
     */
    public final int calculateColumnCount(int mode, int n) {
        if (mode == 3) return 1;

        if (KuroReaderApp.getInstance().settings.getBoolean2("use_relative_column_size", true)) {
            DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
            if (metrics != null) {
                int baseWidth = mode == 2 ? 290 : mode == 1 ? 140 : 0;
                int percent = n == -1 ? KuroReaderApp.getInstance().settings.getLibraryGridSize() : n;
                // Example: mode 1 at 100 percent gives 140 dp. A 1080 px grid at density 2.625 is
                // 411 dp, and the non-tablet divisor of 120 yields 3 columns.
                int columnWidth = baseWidth * percent / 100;

                int width = this.recyclerView.getWidth();
                // Before the first layout the grid width is 0, so the display width is used
                // instead.
                int widthDp = (int) ((width == 0 ? metrics.widthPixels : width) / metrics.density);
                // Non-tablet layouts use slightly narrower columns
                return Math.max(1, widthDp / (!Utils.isTabletLayout(activity) ? columnWidth - 20 : columnWidth));
            }
        }

        if (Utils.isLandscape(activity)) {
            return ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("landscape_column_size", 6);
        }
        return ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("portrait_column_size", 3);
    }

    /**
     * Plays the enter animation in reverse: over 250 ms the root moves and scales from where it
     * sits now to the stored start rectangle while fading out, and CategoryAnimatorListener mode 2
     * receives the end. The expanded flag lets only the first call run.
     */
    public final void animateCollapse() {
        if (this.expanded) {
            return;
        }
        this.expanded = true;
        View target = this.rootView;
        if (target == null) {
            // With no view to animate, the entry named CategoryExpandedPredictive and every entry
            // above it are popped at once.
            getParentFragmentManager().popBackStack("CategoryExpandedPredictive", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }

        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = this.rootView.getWidth();
        int height = this.rootView.getHeight();
        AnimatorSet set = new AnimatorSet();
        // Example: a startWidth of 250 over a 1000 px root scales X from 1 down to 0.25.
        set.playTogether(
                ObjectAnimator.ofFloat(this.rootView, "translationX", 0.0F, this.startX - x),
                ObjectAnimator.ofFloat(this.rootView, "translationY", 0.0F, this.startY - y),
                ObjectAnimator.ofFloat(this.rootView, "scaleX", 1.0F, (float) this.startWidth / width),
                ObjectAnimator.ofFloat(this.rootView, "scaleY", 1.0F, (float) this.startHeight / height),
                ObjectAnimator.ofFloat(this.rootView, "alpha", 1.0F, 0.0F));
        set.setDuration(250L);
        set.addListener(new CategoryAnimatorListener(this, 2));
        set.start();
    }

    /**
     * Recomputes the column count for a given size percentage and posts a GridSpanRunnable to the
     * grid, so the span change runs on a later main-thread pass rather than during this call.
     * Nothing happens before a layout manager is set.
     */
    public final void updateColumns(int sizePercent) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            RecyclerView recyclerView = this.recyclerView;
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            int columns = this.calculateColumnCount(this.viewMode, sizePercent);
            recyclerView.post(new GridSpanRunnable(recyclerView, manager, columns, 1));
        }
    }

    /**
     * The series header's button: the reading status dialog for every comic of the series, as the
     * batch bar opens it for a selection.
     */
    public final void showBatchStatusPopup() {
        app.ui3.BaseDialogFragment dialog = app.ui6.RadioChoiceDialog.newInstance(this.comics);
        dialog.dismissListener = new BatchDialogCallback2(this, 0);
        dialog.show2(getParentFragmentManager(), "batch_set_status");
    }

    /**
     * Shows the continue button for the given comic or, when given null, for the most recently
     * read comic in the series. When there is no such comic, it hides the button and clears
     * hasContinueData. The click listener is rebound to the chosen comic each time the button is
     * shown.
     */
    public final void updateContinueButton(ComicBookData data) {
        if (data == null) {
            ArrayList comics = this.comics;
            if (comics != null && !comics.isEmpty()) {
                // Pick the most recently read comic, if any has been read
                ComicBookData latest = null;
                for (ComicBookData book : (ArrayList<ComicBookData>) this.comics) {
                    // With <=, a later comic with an equal lastRead wins: lastRead values 5, 9 and
                    // 9 pick the third.
                    if (latest == null || latest.lastRead <= book.lastRead) {
                        latest = book;
                    }
                }
                // If the largest lastRead is 0, no comic counts as read and the button is hidden.
                if (latest == null || latest.lastRead != 0L) {
                    data = latest;
                } else {
                    data = null;
                }
            } else {
                data = null;
            }
        }

        if (data == null) {
            this.hasContinueData = false;
            this.continueButton.setVisibility(View.GONE);
        } else {
            this.hasContinueData = true;
            this.continueButton.setVisibility(View.VISIBLE);
            this.continueButton.setOnClickListener(new ActionClickListener(this, 16, data));
        }
    }
}
