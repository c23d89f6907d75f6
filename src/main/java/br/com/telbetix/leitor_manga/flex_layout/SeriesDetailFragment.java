/*
 * Shows one series' comics in a grid, with a header, a continue-reading card and a selection mode
 * for batch actions. onCreate reads the grid mode, and onViewCreated restores saved header values,
 * builds the list, fast scroll, buttons and adapter over comics. onActivityCreated then wraps the
 * first child of the activity's detail_holder in a SwipeBackLayout. setSelectionMode uses that
 * swipe container, so it must not run before onActivityCreated. computeColumnCount turns the grid
 * mode into a column count, which both the initial GridLayoutManager and updateSpanCount use.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.download2.ReaderUtils;
import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ActionClickListener;
import app.ui2.ComicListAdapter5;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.content.res.ResourcesCompat;
import app.reader.buttons.ReaderButtonManager;
import app.smb.connect.MultiPurposeHelper;
import layout.LayoutChangeListener;
import app.prefs2.PreferenceStore;
import mapping.GridTypeMapper;
import app.ui3.SwipeBackLayout;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.ExtendedViewPager;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import java.util.ArrayList;
import java.util.Locale;

public class SeriesDetailFragment extends Fragment {

    public SwipeBackLayout swipeContainer;
    public FlexMainActivity activity;
    public ComicListAdapter5 adapter;
    public View continueCard;
    public Context context;
    public String description;
    /**
     * Tracks whether continueCard is visible. setSelectionMode animates the card only when this is
     * true.
     */
    public boolean hasContinueCard = false;
    public int icon;
    public MotionLayout motionLayout;
    public RecyclerView recyclerView;
    public View rootView;
    public String series;
    public boolean useMetadataTitle;
    public boolean selectionMode = false;
    /**
     * Grid mode from PreferenceStore. computeColumnCount treats 3 as a single column and gives 1
     * and 2 base widths.
     */
    public int columnSetting = 2;
    public String subtitle;
    /**
     * Raw-typed list of ComicBookData; it is cast to ArrayList<ComicBookData> where it is
     * iterated.
     */
    public ArrayList comics = new ArrayList();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Activity, context and grid mode are read before the view exists, because onViewCreated
        // and computeColumnCount rely on them.
        activity = (FlexMainActivity) requireActivity();
        context = getContext();
        columnSetting = PreferenceStore.getMainBookListMode();
        this.useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean("use_metadata_title", false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_series_detail, viewGroup, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only the header strings and the icon are saved, not comics.
        bundle.putString("series", series);
        bundle.putInt("icon", icon);
        bundle.putString("description", description);
        bundle.putString("subtitle", subtitle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        rootView = view;
        // A non-null bundle means the fragment is being restored. Header values come back from it,
        // and when the comic list is empty the fragment pops itself off the back stack.
        // resolveComics is then applied to whatever list remains.
        if (bundle != null) {
            activity = (FlexMainActivity) getActivity();
            this.context = getContext();
            series = bundle.getString("series");
            icon = bundle.getInt("icon");
            description = bundle.getString("description");
            subtitle = bundle.getString("subtitle");
            if (comics.isEmpty()) {
                activity.getSupportFragmentManager().popBackStack();
            }
            comics = KuroReaderApp.getInstance().resolveComics(comics);
        }
        // Re-reads activity and context if they were not set earlier.
        if (context == null) {
            activity = (FlexMainActivity) getActivity();
            this.context = getContext();
        }
        if (description != null) {
            ((TextView) view.findViewById(R.id.text)).setText(description);
        }
        String str = subtitle;
        // A null or empty subtitle both clear the text view.
        if (str == null || str.isEmpty()) {
            ((TextView) view.findViewById(R.id.subtitle)).setText("");
        } else {
            ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
        }
        ((ImageView) view.findViewById(R.id.image)).setImageResource(icon);
        continueCard = view.findViewById(R.id.continue_reading_card);
        continueCard.setClipToOutline(true);
        // Passing null makes the card choose the most recently read comic from comics.
        updateContinueCard(null);
        recyclerView = view.findViewById(R.id.book_list);
        recyclerView.setClipToOutline(true);
        // Touches are not split between children, so a multi-touch gesture cannot reach two grid
        // items at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setHasFixedSize(false);
        motionLayout = (MotionLayout) view.findViewById(R.id.toolbar_container);
        // The toolbar MotionLayout ignores touch; only setSelectionMode moves it between states.
        motionLayout.setInteractionEnabled(false);
        motionLayout.setClipToOutline(true);
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(0, this));
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        StateListDrawable stateListDrawable = (StateListDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.bg__fast_scroll_handle_state, activity.getTheme());
        Drawable track = ResourcesCompat.getDrawable(getResources(), R.drawable.bg__fast_scroll_track, activity.getTheme());
        // Fast scroll is set up only when both drawables load; otherwise the list has none.
        if (stateListDrawable != null && track != null) {
            ReaderButtonManager fastScrollHelper = new ReaderButtonManager(recyclerView);
            fastScrollHelper.fourth = stateListDrawable;
            fastScrollHelper.fifth = track;
            fastScrollHelper.setInsets(this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingBottom());
            fastScrollHelper.second = new ItemTitleProvider(0, this);
            fastScrollHelper.sixth = ReaderUtils.EMPTY_HOLDER;
            fastScrollHelper.setupFastScroll();
        }
        ((TextView) view.findViewById(R.id.title)).setText(this.series);
        ((TextView) view.findViewById(R.id.book_details_text)).setText(String.format(getResources().getQuantityString(R.plurals.issue_detail, comics.size()), comics.size() + ""));
        view.findViewById(R.id.play_button).setOnClickListener(new BatchActionListener2(this, 6));
        ((CircleButton) view.findViewById(R.id.shuffle_button)).setOnClickListener(new BatchActionListener2(this, 7));
        CircleButton circleButton = (CircleButton) view.findViewById(R.id.book_list_mode);
        // The mapped ordinal chooses the grid-mode icon; any other ordinal leaves the button's
        // icon unchanged.
        int ordinal = GridTypeMapper.ordinal(columnSetting);
        if (ordinal == 0) {
            circleButton.setIcon(2131231129);
        } else if (ordinal == 1) {
            circleButton.setIcon(2131231128);
        } else if (ordinal == 2) {
            circleButton.setIcon(2131231132);
        }
        circleButton.setOnClickListener(new ActionClickListener(this, 14, circleButton));
        RecyclerView recyclerView2 = recyclerView;
        int mainBookListMode2 = columnSetting;
        // -1 makes computeColumnCount read the grid size from settings.
        recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), computeColumnCount(mainBookListMode2, -1)));
        recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(1, this));
        adapter = new ComicListAdapter5(comics, (Activity) context);
        // Stable ids let the RecyclerView track items across data changes.
        adapter.setHasStableIds(true);
        ComicListAdapter5 adapter2 = adapter;
        recyclerView.setAdapter(adapter2);
        adapter2.selectionMode = new MultiPurposeHelper(23, this);
    }

    /**
     * Switches the screen into or out of batch selection. Every call clears the selection,
     * disables the batch buttons, re-attaches their listeners and resets the counter text,
     * whichever direction it goes.
     */
    public final void setSelectionMode(boolean z) {
        selectionMode = z;
        this.swipeContainer.setEnabled(!z);
        rootView.findViewById(R.id.selection_sheet).setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        motionLayout.transitionToState(z ? R.id.contextual_toolbar : R.id.normal_toolbar);
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) rootView.findViewById(R.id.book_details_layout);
        if (z) {
            if (hasContinueCard) {
                continueCard.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.0f).setListener(new ViewAnimListener(this, 0)).start();
            }
            // When entering, the details bar is pushed down by its own height plus 16 dp, then
            // animated back to translation 0, so it slides up into place.
            linearLayoutCompat.setY(linearLayoutCompat.getY() + linearLayoutCompat.getHeight() + Utils.dpToPx(context, 16));
            linearLayoutCompat.animate().translationY(0.0f).setListener(new VisibilityAnimListener(linearLayoutCompat, 0)).start();
        }
        if (!z) {
            if (hasContinueCard) {
                continueCard.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new ViewAnimListener(this, 1)).start();
            }
            // When leaving, the bar slides down by the same distance: its height plus 16 dp.
            linearLayoutCompat.animate().translationY((float) (linearLayoutCompat.getHeight() + Utils.dpToPx(context, 16))).setListener(new VisibilityAnimListener(linearLayoutCompat, 1)).start();
            motionLayout.setTransition(R.id.normal_transition);
            // Progress 1.0 leaves normal_transition at its end state after the contextual toolbar
            // is dropped.
            motionLayout.setProgress(1.0f);
        }
        adapter.selectedItems.clear();
        // This later call sets the final state: when leaving selection the sheet ends up GONE,
        // replacing the INVISIBLE set at the start.
        rootView.findViewById(R.id.selection_sheet).setVisibility(z ? View.VISIBLE : View.GONE);
        ((ExtendedViewPager) activity.findViewById(R.id.main_content)).setLocked(z);
        ((ContentSlideView) activity.findViewById(R.id.book_details)).setLocked(z);
        rootView.findViewById(R.id.reorder_button).setOnClickListener(new BatchActionListener2(this, 0));
        adapter.selectionListener = new LibraryCallback(this, 4);
        rootView.findViewById(R.id.delete_button).setEnabled(false);
        rootView.findViewById(R.id.delete_button).setOnClickListener(new BatchActionListener2(this, 1));
        rootView.findViewById(R.id.add_to_button).setEnabled(false);
        rootView.findViewById(R.id.add_to_button).setOnClickListener(new BatchActionListener2(this, 2));
        rootView.findViewById(R.id.arrow_right_button).setEnabled(false);
        rootView.findViewById(R.id.arrow_right_button).setOnClickListener(new BatchActionListener2(this, 3));
        CircleButton circleButton = (CircleButton) rootView.findViewById(R.id.clear_button);
        circleButton.setEnabled(false);
        circleButton.setOnClickListener(new BatchActionListener2(this, 4));
        ((TextView) rootView.findViewById(R.id.selection_text)).setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(adapter.selectedItems.size()), Integer.valueOf(adapter.comics.size())));
        rootView.findViewById(R.id.select_all_button).setOnClickListener(new BatchActionListener2(this, 5));
        // Recomputes the card from comics, which also resets hasContinueCard.
        updateContinueCard(null);
        adapter.clearSelection();
    }

    // Relative sizing derives the column count from the list width in dp.
    public final int computeColumnCount(int i, int i2) {
        int i3;
        // Mode 3 always gives one column. Otherwise, if relative sizing is on and display metrics
        // exist, the base width (140 dp for mode 1, 290 dp for mode 2) is scaled by i2 as a
        // percentage. The list width in dp is then divided by that, less 20 dp on non-tablet
        // layouts. Example: mode 1, size 100, 1080 px at density 2.625 gives 411 dp / (140 − 20) =
        // 3 columns.
        if (i == 3) {
            return 1;
        }
        if (KuroReaderApp.getInstance().settings.getBoolean("use_relative_column_size", true)) {
            DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
            switch (i) {
                case 1:
                    i3 = 140;
                    break;
                case 2:
                    i3 = 290;
                    break;
                default:
                    i3 = 0;
                    break;
            }
            if (metrics != null) {
                if (i2 == -1) {
                    i2 = KuroReaderApp.getInstance().settings.getLibraryGridSize();
                }
                int i4 = (i3 * i2) / 100;
                int width = this.recyclerView.getWidth();
                // Before the first layout pass the list width is 0, so the full screen width is
                // used instead.
                if (width == 0) {
                    width = metrics.widthPixels;
                }
                // Math.max keeps the result at least 1 on narrow screens.
                return Math.max(1, ((int) (((float) width) / metrics.density)) / (!Utils.isTabletLayout(activity) ? i4 - 20 : i4));
            }
        }
        // Without relative sizing or metrics, fixed counts from preferences apply: 6 in landscape
        // and 3 in portrait by default.
        if (Utils.isLandscape(activity)) {
            return ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("landscape_column_size", 6);
        }
        return ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("portrait_column_size", 3);
    }

    public final void updateSpanCount(int i) {
        // Does nothing until a layout manager is set. Otherwise it recomputes the count for the
        // current mode, with i as the size percentage (-1 reads the setting), and posts it with
        // the grid to GridSpanRunnable.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            RecyclerView recyclerView2 = recyclerView;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int i2 = columnSetting;
            recyclerView2.post(new GridSpanRunnable(recyclerView2, gridLayoutManager, computeColumnCount(i2, i), 0));
        }
    }

    // Without a given comic, picks the most recently read one; the card is hidden when nothing was read.
    public final void updateContinueCard(ComicBookData comicBookData) {
        if (comicBookData == null) {
            if (comics != null && !comics.isEmpty()) {
                ComicBookData latest = null;
                for (ComicBookData candidate : (ArrayList<ComicBookData>) comics) {
                    // Because of <=, ties on lastRead go to the later comic; values 5, 0, 5 pick
                    // the third.
                    if (latest == null || latest.lastRead <= candidate.lastRead) {
                        latest = candidate;
                    }
                }
                // A latest lastRead of 0 means nothing was read, so the card is hidden.
                if (latest == null || latest.lastRead != 0L) {
                    comicBookData = latest;
                } else {
                    comicBookData = null;
                }
            } else {
                comicBookData = null;
            }
        }
        if (comicBookData == null) {
            hasContinueCard = false;
            continueCard.setVisibility(View.GONE);
            return;
        }
        hasContinueCard = true;
        continueCard.setVisibility(View.VISIBLE);
        // Clicking the card acts on the chosen comic through ActionClickListener code 13.
        continueCard.setOnClickListener(new ActionClickListener(this, 13, comicBookData));
    }

    // Wraps the detail holder's first child in a swipe-back layout.
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // detail_holder must already hold a child, because getChildAt(0) is used without a check.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.detail_holder);
        View childAt = viewGroup.getChildAt(0);
        // The child is detached first because a view can have only one parent. The wrapper goes
        // back at index 0, so the child's position in detail_holder is kept.
        viewGroup.removeViewAt(0);
        this.swipeContainer = new SwipeBackLayout(this, childAt);
        this.swipeContainer.setId(R.id.swipe_container);
        // The moved child takes the id R.id.content, and the wrapper takes R.id.swipe_container.
        childAt.setId(R.id.content);
        this.swipeContainer.addView(childAt);
        viewGroup.addView(this.swipeContainer, 0);
    }
}
