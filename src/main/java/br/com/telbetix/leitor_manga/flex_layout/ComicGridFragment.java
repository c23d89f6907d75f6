/*
 * Shows the library's comics as a RecyclerView grid, with a details card for the most recently
 * read comic and a selection mode. onCreate reads the column mode and metadata-title setting;
 * onCreateView inflates the layout and wires fast scroll, the buttons, a GridLayoutManager sized
 * by computeColumnCount and a stable-id ComicListAdapter; onViewCreated then wraps the activity's
 * first mainContent child in a SwipeBackLayout. setSelectionMode swaps the footer for an animated
 * action panel, locks the pagers and rebinds the batch buttons, while updateDetailsCard sets
 * hasLatestData, which decides whether the card is shown and animated.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.download2.ReaderUtils;
import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs2.PreferenceStore;
import app.reader.ActionClickListener;
import app.ui2.ComicListAdapter;
import app.ui3.SwipeBackLayout;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.ExtendedViewPager;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import app.comic.ComicGroup;
import androidx.core.content.res.ResourcesCompat;
import app.reader.buttons.ReaderButtonManager;
import layout.LayoutChangeListener;
import app.callback.ActionCallback;
import androidx.recyclerview.widget.SimpleItemAnimator;
import mapping.GridTypeMapper;

import java.util.ArrayList;
import java.util.Locale;

public class ComicGridFragment extends Fragment {
    public View rootView;
    /** The view holding the folder name (serie_header_name) and breadcrumb that TaskThread posts to. */
    public View headerView;
    public FlexMainActivity activity;
    public Context context;
    public RecyclerView comicList;
    public ComicListAdapter adapter;
    public SwipeBackLayout refreshLayout;
    public ComicGroup toolbarHost;
    public boolean selectionMode = false;

    /**
     * Its size is the denominator of the selection count label, and scrollToItem subtracts it from
     * the adapter's item count.
     */
    public final ArrayList selectedItems = new ArrayList();

    /**
     * Searched by updateDetailsCard for the comic with the latest lastRead.
     */
    public final ArrayList comics = new ArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public View detailsCard;
    /**
     * True while the details card is shown; setSelectionMode animates the card only then.
     */
    public boolean hasLatestData = false;

    /**
     * Replaced from PreferenceStore in onCreate; mode 3 means a single column in
     * computeColumnCount.
     */
    public int columnMode = 2;
    public boolean useMetadataTitle;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = (FlexMainActivity) requireActivity();
        this.context = getContext();
        this.columnMode = PreferenceStore.getMainBookListMode();
        this.useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // After a restore, or when onCreate left no context, activity and context are read again.
        if (bundle != null) {
            this.activity = (FlexMainActivity) getActivity();
            this.context = getContext();
        }
        if (this.context == null) {
            this.activity = (FlexMainActivity) getActivity();
            this.context = getContext();
        }
        final View inflate = layoutInflater.inflate(R.layout.comic_grid_fragment, viewGroup, false);
        this.rootView = inflate;
        this.headerView = inflate;
        this.detailsCard = inflate.findViewById(R.id.detailsCardView);
        this.detailsCard.setClipToOutline(true);
        // With an empty comics list this hides the card.
        updateDetailsCard(null);
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.comicList);
        this.comicList = recyclerView;
        recyclerView.setClipToOutline(true);
        // Touches are not split between items, so two list children cannot share one multi-touch
        // gesture.
        this.comicList.setMotionEventSplittingEnabled(false);
        this.comicList.setHasFixedSize(false);
        ((ConstraintLayout) inflate.findViewById(R.id.contentView)).setClipToOutline(true);
        this.comicList.addOnScrollListener(new ScrollVisibilityListener(1, this));
        // Without change animations a rebound item updates in place instead of cross-fading.
        if (this.comicList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) this.comicList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        Resources resources = getResources();
        Resources.Theme theme = this.activity.getTheme();
        StateListDrawable thumbDrawable = (StateListDrawable) ResourcesCompat.getDrawable(resources, R.drawable.sb_thumb, theme);
        Drawable trackDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.sb_track, this.activity.getTheme());
        getResources();
        // Fast scrolling is set up only when both the thumb and track drawables resolve; its
        // insets follow the list's padding.
        if (thumbDrawable != null && trackDrawable != null) {
            ReaderButtonManager readerButtonManager = new ReaderButtonManager(this.comicList);
            readerButtonManager.fourth = thumbDrawable;
            readerButtonManager.fifth = trackDrawable;
            readerButtonManager.setInsets(this.comicList.getPaddingTop(), this.comicList.getPaddingBottom());
            readerButtonManager.second = new ItemTitleProvider(2, this);
            readerButtonManager.sixth = ReaderUtils.EMPTY_HOLDER;
            readerButtonManager.setupFastScroll();
        }
        inflate.findViewById(R.id.infoButton).setOnClickListener(new BatchClickListener(this, 0));
        ((CircleButton) this.rootView.findViewById(R.id.swipeModeButton)).setOnClickListener(new BatchClickListener(this, 1));
        final CircleButton circleButton = (CircleButton) this.rootView.findViewById(R.id.gridViewModeButton);
        // The button icon follows the mapped column mode; an unmatched mode leaves the icon
        // unchanged.
        switch (GridTypeMapper.toMode(this.columnMode)) {
            case 0:
                circleButton.setIcon(R.drawable.ic_grid_small);
                break;
            case 1:
                circleButton.setIcon(R.drawable.ic_grid_large);
                break;
            case 2:
                circleButton.setIcon(R.drawable.ic_list_view);
                break;
        }
        circleButton.setOnClickListener(new ActionClickListener(this, 20, circleButton));
        // comicList is assigned above because computeColumnCount reads its width; before layout
        // that width is 0, so the screen width is used.
        this.comicList.setLayoutManager(new GridLayoutManager(getContext(), computeColumnCount(this.columnMode, -1)));
        ComicListAdapter comicListAdapter = new ComicListAdapter((Activity) this.context);
        this.adapter = comicListAdapter;
        // Stable ids must be set before setAdapter, since RecyclerView rejects the change once the
        // adapter has observers.
        comicListAdapter.setHasStableIds(true);
        this.comicList.setAdapter(this.adapter);
        this.comicList.addOnLayoutChangeListener(new LayoutChangeListener(3, this));
        this.adapter.listener = new ActionCallback(25, this);
        return inflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Expects mainContent to have a child: its first child is detached, wrapped in the
        // SwipeBackLayout and re-added at index 0, so sibling order is kept.
        final ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.mainContent);
        final View childAt = viewGroup.getChildAt(0);
        viewGroup.removeViewAt(0);
        this.refreshLayout = new SwipeBackLayout(this, childAt);
        this.refreshLayout.setId(R.id.grid_swipe_refresh);
        childAt.setId(R.id.grid_content_view);
        this.refreshLayout.addView(childAt);
        viewGroup.addView(this.refreshLayout, 0);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    }

    public final void setSelectionMode(final boolean enabled) {
        this.selectionMode = enabled;
        // The swipe layout is disabled while selecting and enabled again afterwards.
        this.refreshLayout.setEnabled(enabled ^ true);
        // Visibility is set again below; that later call, GONE when disabled, is what sticks.
        this.rootView.findViewById(R.id.actionModeView).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        this.rootView.findViewById(R.id.footerView).setVisibility(enabled ? View.GONE : View.VISIBLE);
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) this.rootView.findViewById(R.id.actionPanel);
        if (enabled) {
            if (this.hasLatestData) {
                // The card shrinks to half size and fades out, and only if it is showing.
                this.detailsCard.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.0f).setListener(new VisibilityAnimatorListener(this, 0)).start();
            }
            // Start the action panel below its place so it slides in
            linearLayoutCompat.setY(((float) linearLayoutCompat.getHeight()) + linearLayoutCompat.getY() + ((float) Utils.dpToPx(this.context, 16)));
            linearLayoutCompat.animate().translationY(0.0f).setListener(new VisibilityAnimListener(linearLayoutCompat, 4)).start();
        } else {
            if (this.hasLatestData) {
                this.detailsCard.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new VisibilityAnimatorListener(this, 1)).start();
            }
            ViewPropertyAnimator animator = linearLayoutCompat.animate();
            // Slides the panel down by its height plus 16 dp, past where it sat.
            animator.translationY(((float) linearLayoutCompat.getHeight()) + ((float) Utils.dpToPx(this.context, 16))).setListener(new VisibilityAnimListener(linearLayoutCompat, 5)).start();
        }
        // The previous selection is dropped, so the count label below starts at 0.
        this.adapter.selectedItems.clear();
        this.rootView.findViewById(R.id.actionModeView).setVisibility(enabled ? View.VISIBLE : View.GONE);
        ((ExtendedViewPager) this.activity.findViewById(R.id.mainPager)).setLocked(enabled);
        ((ContentSlideView) this.activity.findViewById(R.id.contentSlideView)).setLocked(enabled);
        // Batch buttons are rebound on each toggle; delete, details, download and the menu are
        // disabled each time.
        this.rootView.findViewById(R.id.checkAllButton).setOnClickListener(new BatchClickListener(this, 2));
        this.adapter.selection = new BatchCallback(this, 4);
        this.rootView.findViewById(R.id.deleteBookButton).setEnabled(false);
        this.rootView.findViewById(R.id.deleteBookButton).setOnClickListener(new BatchClickListener(this, 3));
        this.rootView.findViewById(R.id.detailsButton).setEnabled(false);
        this.rootView.findViewById(R.id.detailsButton).setOnClickListener(new BatchClickListener(this, 4));
        this.rootView.findViewById(R.id.downloadComicButton).setEnabled(false);
        this.rootView.findViewById(R.id.downloadComicButton).setOnClickListener(new BatchClickListener(this, 5));
        CircleButton circleButton = (CircleButton) this.rootView.findViewById(R.id.selectionMenuButton);
        circleButton.setEnabled(false);
        circleButton.setOnClickListener(new BatchClickListener(this, 6));
        ((TextView) this.rootView.findViewById(R.id.countText)).setText(String.format(Locale.getDefault(), "%d/%d", new Object[]{Integer.valueOf(this.adapter.selectedItems.size()), Integer.valueOf(this.selectedItems.size())}));
        this.rootView.findViewById(R.id.closeActionPanelButton).setOnClickListener(new BatchClickListener(this, 7));
        updateDetailsCard(null);
        this.adapter.resetSelection();
    }

    /**
     * Returns a span count. Mode 3 is one column. With relative sizing on and metrics available,
     * the cell width is 290 dp for mode 2 or 140 dp for mode 1, scaled by i2 or else the library
     * grid size percentage, made 20 dp narrower off tablets, and divided into the list width in
     * dp, at least 1. For example mode 1 at 100 on a 1080 px, 2.625-density phone: 140 - 20 = 120,
     * and 411 / 120 = 3. Otherwise the stored landscape or portrait count is used, 6 or 3 by
     * default.
     */
    public final int computeColumnCount(int i, int i2) {
        if (i == 3) {
            return 1;
        }
        if (KuroReaderApp.getInstance().settings.getBoolean2("use_relative_column_size", true)) {
            DisplayMetrics metrics = Utils.getDisplayMetricsSafe(this.activity);
            if (metrics != null) {
                int gridCellWidth = 0;

                if (i == 2) {
                    gridCellWidth = 290;
                } else if (i == 1) {
                    gridCellWidth = 140;
                }

                int i3 = i2 != -1 ? i2 : KuroReaderApp.getInstance().settings.getLibraryGridSize();
                gridCellWidth = (gridCellWidth * i3) / 100;

                int contentWidthPx = comicList.getWidth();
                // Before layout the list has no width, so the full screen width stands in.
                if (contentWidthPx == 0) contentWidthPx = metrics.widthPixels;

                int contentWidthDp = (int) ((contentWidthPx) / metrics.density);

                if (!Utils.isTabletLayout(this.activity)) {
                    gridCellWidth -= 20;
                }

                return Math.max(1, contentWidthDp / gridCellWidth);
            }
        }
        if (Utils.isLandscape(this.activity)) {
            return ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("landscape_column_size", 6);
        }
        return ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("portrait_column_size", 3);
    }

    public final void updateGridColumns(int n) {
        RecyclerView.LayoutManager layoutManager = this.comicList.getLayoutManager();
        if (layoutManager != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // n overrides the grid size percentage, while -1 keeps the stored one; the new span is
            // applied from a runnable posted to the list.
            this.comicList.post(new GridSpanRunnable(this.comicList, gridLayoutManager, this.computeColumnCount(this.columnMode, n), 2));
        }
    }

    /**
     * A null argument picks the comic with the greatest lastRead; because of <= a later entry wins
     * ties, e.g. lastRead 5, 9, 9 picks the third. A lastRead of 0 or an empty list hides the
     * card.
     */
    public final void updateDetailsCard(ComicBookData comicBookData) {
        if (comicBookData == null) {
            ArrayList arrayList = this.comics;
            comicBookData = null;
            if (!(arrayList == null || arrayList.isEmpty())) {
                ComicBookData latest = null;
                for (ComicBookData next : (ArrayList<ComicBookData>) this.comics) {
                    if (latest == null || latest.lastRead <= next.lastRead) {
                        latest = next;
                    }
                }

                if (latest != null && latest.lastRead != 0) {
                    comicBookData = latest;
                }
            }
        }

        if (comicBookData == null) {
            this.hasLatestData = false;
            detailsCard.setVisibility(View.GONE);
        } else {
            this.hasLatestData = true;
            detailsCard.setVisibility(View.VISIBLE);
            // The click handler is built with the comic being shown.
            detailsCard.setOnClickListener(new ActionClickListener(this, 19, comicBookData));
        }
    }

    public final void scrollToItem(int n) {
        try {
            // The position passed on is the adapter's item count less the selected count plus n,
            // e.g. 20 items, 5 selected and n 2 give 17; any exception is swallowed.
            this.activity.setExitSharedElementCallback(new SharedElementMapper(this, this.adapter.items.size() - this.selectedItems.size() + n, 1));
        } catch (Exception ignored) {
        }
    }
}
