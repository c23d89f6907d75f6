/*
 * Shows a comic's pages as a zoomable thumbnail grid. onCreateView builds the ZoomRecyclerView in
 * code, and onViewCreated gives it fast-scroll handles, a grid layout with spacing, a pinch-zoom
 * item animator and any adapter that is already waiting. setupAdapter builds a PreviewAdapter for
 * a ComicReader and can run before or after the view exists. Before, the adapter waits in the
 * field until onViewCreated attaches it; after, it is attached at once. Either way the list then
 * scrolls to the gridSize position unless that is -1.
 */
package br.com.telbetix.leitor_manga.fragment;

import androidx.core.content.res.ResourcesCompat;

import app.reader.buttons.ReaderButtonManager;

import app.download2.ReaderUtils;

import app.ui2.PreviewAdapter;

import app.ui3.GridSpacingDecoration;

import app.comic.ComicReader;

import app.drivesync.ui.SyncListener;

import app.prefs2.PreferenceStore;

import holders.ValueWrapper;

import app.gesture2.ZoomItemAnimator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.zoom_recyclerview.ZoomRecyclerView;

public class ComicContentFragment extends Fragment {
    public PreviewAdapter adapter;
    public ZoomRecyclerView recyclerView;
    public Context context;
    /**
     * Passed to PreviewAdapter and used as the adapter position to scroll to once the list is
     * attached; -1 means no scroll.
     */
    public int gridSize = 1;
    public SyncListener pageListener;
    public boolean ltr = false;

    /**
     * Given to each new adapter as its callback in setupAdapter.
     */
    public final ValueWrapper adapterListener = new ValueWrapper(5, this);
    public boolean flag = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        recyclerView = new ZoomRecyclerView(getContext(), null, 0);
        // -1 is MATCH_PARENT for both width and height.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        recyclerView.setPadding(0, Utils.dpToPx(8), 0, Utils.dpToPx(8));
        // With clipping off, thumbnails scroll through the 8dp top and bottom padding instead of
        // being cut off at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToOutline(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setVerticalScrollBarEnabled(false);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        try {
            // Items are reported removed before the adapter is detached, and any exception is
            // swallowed so super.onDestroy still runs.
            if (adapter != null)
                adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
            if (recyclerView != null)
                recyclerView.setAdapter(null);
            adapter = null;
        } catch (Exception e) {
            // Failures while tearing down the list are ignored.
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int spanCount;

        recyclerView.setHasFixedSize(false);

        ViewParent parent = recyclerView.getParent();
        if (parent instanceof View) {
            ((View) parent).setClipToOutline(true);
        }

        Resources resources = getResources();
        Resources.Theme theme = view.getContext().getTheme();
        // Makes sure the theme holder is initialised before the drawables are loaded.
        StateListDrawable gridSizeThumb = (StateListDrawable) ResourcesCompat.getDrawable(resources, R.drawable.scroller_handle_outline, theme);
        Drawable previewIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.grid24, view.getContext().getTheme());

        // Fast scrolling is set up only when both drawables load, and its insets match the padding
        // from onCreateView so the handle stays inside it.
        if (gridSizeThumb != null && previewIcon != null) {
            ReaderButtonManager buttonManager = new ReaderButtonManager(recyclerView);
            buttonManager.fourth = gridSizeThumb;
            buttonManager.fifth = previewIcon;
            buttonManager.setInsets(recyclerView.getPaddingTop(), recyclerView.getPaddingBottom());
            buttonManager.sixth = ReaderUtils.EMPTY_HOLDER;
            buttonManager.setupFastScroll();
        }

        // A saved size is used as it is, apart from the floor of 1 below, so it may be above 6.
        spanCount = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("pages_preview_grid_size", -1);
        if (spanCount == -1) {
            // Without a saved size, fit one column per 100dp of screen width (4 to 6 columns).
            DisplayMetrics displayMetricsSafe = Utils.getDisplayMetricsSafe(context);
            spanCount = 4;
            if (displayMetricsSafe != null) {
                // Example: a portrait screen of 1080px at density 2.625 is 411dp, which gives 4
                // columns, so the span stays 4. A screen of 1600px at density 2 is 800dp, which
                // gives 8, capped to 6. Landscape reads heightPixels instead of widthPixels.
                int fitColumns = (int) ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? displayMetricsSafe.heightPixels : displayMetricsSafe.widthPixels)
                        / displayMetricsSafe.density / 100.0f);
                if (fitColumns > 4) {
                    spanCount = Math.min(fitColumns, 6);
                }
            }
        }
        // Guards against a stored 0 or negative value, which GridLayoutManager rejects.
        spanCount = Math.max(1, spanCount);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        decoration.spanCount = spanCount;
        // Spacing takes the same number as the span count, for example 4 for a 4-column grid.
        decoration.spacing = spanCount;
        decoration.includeEdge = true;
        recyclerView.addItemDecoration(decoration);

        // The direction comes from the "ltr_comic" preference read in setupAdapter; this covers an
        // adapter that was set before the view existed.
        if (!ltr) {
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        ZoomItemAnimator animator = new ZoomItemAnimator();
        animator.recyclerView = recyclerView;
        // Needs the layout manager set above. The animator is both the scale-gesture listener and
        // the item animator, so pinch zoom goes through it.
        animator.gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        animator.recyclerView.setOnScaleGestureListener(animator);
        animator.recyclerView.setItemAnimator(animator);

        if (adapter != null) {
            // An adapter created before the view existed gets its page listener only here.
            adapter.listener = pageListener;
            recyclerView.setAdapter(adapter);
            // The scroll is posted so it runs after the list has been laid out with its new
            // adapter.
            if (gridSize != -1)
                recyclerView.post(() -> recyclerView.scrollToPosition(this.gridSize));
        }
    }

    public void setupAdapter(ComicReader mangaFile, PreferenceStore settings, Context context, int gridSize) {
        // Works with or without a view: while recyclerView is still null, only the fields are set
        // and onViewCreated attaches the adapter later.
        this.gridSize = gridSize;
        adapter = new PreviewAdapter(mangaFile, context, gridSize);
        adapter.callback = adapterListener;
        ltr = ((SharedPreferences) settings.preferences).getBoolean("ltr_comic", false);
        if (adapter != null && recyclerView != null) {
            if (!ltr) {
                recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            recyclerView.setAdapter(adapter);
            if (this.gridSize != -1)
                recyclerView.post(() -> recyclerView.scrollToPosition(this.gridSize));
        }
    }

    /**
     * setupAdapter for a fragment whose view already exists (the editor's chapter dialog opens the
     * grid on demand): onViewCreated has run, so the page listener is handed to the new adapter here.
     */
    public void load(ComicReader mangaFile, PreferenceStore settings, Context context, int gridSize) {
        setupAdapter(mangaFile, settings, context, gridSize);
        adapter.listener = pageListener;
    }
}
