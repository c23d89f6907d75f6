/*
 * Shows the recently opened comics in a grid RecyclerView, with a fast-scroll handle, a
 * scroll-to-top button, swipe-to-remove and an empty-state view. onCreateView builds the views and
 * leaves the loading indicator showing. refreshGrid then sizes the grid from the screen width,
 * binds a new adapter and switches between the grid and the empty view according to the app's
 * recent-comics list. A width change drops the adapter and shows the loading indicator again,
 * while a configuration change only resets the span count on the existing grid manager. Both
 * refreshGrid and onConfigurationChanged take their column count from computeColumnCount.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.download2.ReaderUtils;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.ComicListAdapter4;
import app.reader.buttons.ActionClickListener;
import app.reader.buttons.ReaderButtonManager;
import app.dispatch2.TaggedHandler;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.core.content.res.ResourcesCompat;
import app.ui3.SlideClickListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;

public class ComicGridFragment2 extends BaseReaderFragment {
    public KuroReaderApp app;
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public View loadingView;
    public ComicListAdapter4 adapter;
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here, before any view exists, because onCreateView and
        // computeColumnCount read it.
        this.activity = requireActivity();
        app = KuroReaderApp.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comic_grid2, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        Resources.Theme theme = activity.getTheme();
        StateListDrawable thumb = (StateListDrawable) ResourcesCompat.getDrawable(resources, R.drawable.scroll_to_top_handle, theme);
        Drawable handle = ResourcesCompat.getDrawable(getResources(), R.drawable.scroll_to_top_handle_pressed, activity.getTheme());
        StateListDrawable originalThumb = (StateListDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.scroll_to_top_handle, activity.getTheme());
        Drawable originalTrack = ResourcesCompat.getDrawable(getResources(), R.drawable.scroll_to_top_handle_pressed, activity.getTheme());
        getResources();
        // Fast scrolling is set up only when all four themed drawables resolve; if any is null,
        // the grid gets no fast-scroll handle.
        if (thumb != null && originalTrack != null && handle != null && originalThumb != null) {
            ReaderButtonManager scroller = new ReaderButtonManager(recyclerView);
            scroller.fourth = thumb;
            scroller.fifth = handle;
            scroller.setInsets(recyclerView.getPaddingTop(), recyclerView.getPaddingBottom());
            scroller.second = new ItemTitleProvider(5, this);
            scroller.sixth = ReaderUtils.EMPTY_HOLDER;
            scroller.setupFastScroll();
        }
        ContentSlideView slideView = (ContentSlideView) requireActivity().findViewById(R.id.sliding_container);
        rootView.findViewById(R.id.selectComics).setOnClickListener(new SlideClickListener(slideView, 2));
        // On tablet layouts the select button is hidden, but its click listener stays attached.
        rootView.findViewById(R.id.selectComics).setVisibility(Utils.isTabletLayout(getContext()) ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.scrollToTop).setOnClickListener(new ActionClickListener(16, this));
        // Swipes on a grid cell go to ItemActionHandler with action 0, which deletes that recent
        // entry and updates this fragment's list and views.
        ItemActionHandler handlerCallback = new ItemActionHandler(0, this);
        new ItemTouchHelper(handlerCallback).attachToRecyclerView(recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onScreenWidthChanged(int v) {
        // A zero width is ignored. Otherwise the adapter is detached and the recycled view pool
        // cleared, so no cell built for the old width is reused. The loading view then stays up
        // until refreshGrid hides it again.
        if (v != 0) {
            try {
                if (recyclerView != null) {
                    recyclerView.setAdapter(null);
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.destroyDrawingCache();
                    adapter = null;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rebuilds the grid from scratch: a new layout manager, a new adapter, the item-count text,
     * and the visibility of the grid, empty view and scroll-to-top button. It requires
     * onCreateView to have run, because it dereferences the views without null checks.
     */
    public final void refreshGrid() {
        // The span count is clamped to at least 1, because computeColumnCount returns 0 on screens
        // narrower than 290 dp, for example 280 / 290 truncates to 0.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, computeColumnCount())));
        loadingView.setVisibility(View.VISIBLE);
        app.ensureLoaded();
        if (app.recentComics.isEmpty()) {
            showMessage("");
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter = new ComicListAdapter4(activity);
        recyclerView.setAdapter(adapter);
        // Change animations are turned off, so item updates redraw in place instead of
        // cross-fading.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        Resources resources = getResources();
        app.ensureLoaded();
        int size = app.recentComics.size();
        app.ensureLoaded();
        // The count goes through a plurals resource. For example, 3 recent comics selects the
        // quantity form for 3, with "3" passed as the format argument.
        showMessage(resources.getQuantityString(R.plurals.numberOfItemsFound, size, String.valueOf(app.recentComics.size())));
        View rootViewFlowHelper;
        int constant;
        app.ensureLoaded();
        // This second empty check also sets the scroll-to-top button. With no comics it becomes
        // INVISIBLE, which, unlike GONE, keeps its layout space.
        if (app.recentComics.isEmpty()) {
            showMessage("");
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            rootViewFlowHelper = rootView.findViewById(R.id.scrollToTop);
            constant = View.INVISIBLE;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            rootViewFlowHelper = rootView.findViewById(R.id.scrollToTop);
            constant = View.VISIBLE;
        }

        rootViewFlowHelper.setVisibility(constant);
        this.loadingView.setVisibility(View.GONE);
        adapter.callback = new TaggedHandler(24, this);

    }

    /**
     * Returns how many 290 dp columns fit across the screen. Width in dp is pixels divided by
     * density. Tablets give up 60 dp, and on non-tablets an extra-large screen gives up 300 dp,
     * before the division. Example: 1080 px at density 2.625 is about 411 dp, giving 1 column on a
     * phone, while a 1280 dp tablet gives (1280 - 60) / 290 = 4 columns. Returns 1 when display
     * metrics are unavailable.
     */
    public final int computeColumnCount() {
        DisplayMetrics display = Utils.getDisplayMetricsSafe(this.activity);
        if (display != null) {
            boolean isTablet = false;
            // Without an activity, the tablet check falls back to the application-wide resources.
            if (this.activity == null) {
                try {
                    isTablet = Utils.isTablet(KuroReaderApp.getInstance().getApplicationContext().getResources());
                } catch (Exception e) {
                    // stays on the non-tablet layout
                }
            } else {
                isTablet = Utils.isTablet(this.activity.getResources());
            }
            float width = display.widthPixels / display.density;
            if (isTablet) {
                width -= 60.0f;
            } else {
                boolean isXLargeScreen = false;
                if (this.activity == null) {
                    isXLargeScreen = Utils.isXLargeScreen();
                } else {
                    Resources resources = this.activity.getResources();
                    if (resources != null) {
                        // Masks the size bits of screenLayout; values above 3 are the extra-large
                        // size class.
                        isXLargeScreen = (resources.getConfiguration().screenLayout & 0xf) > 3;
                    }
                }
                if (isXLargeScreen) {
                    width -= 300.0f;
                }
            }
            // The cast truncates, so any leftover width below 290 dp is dropped and the result can
            // be 0.
            return (int) (width / 290.0f);
        }
        return 1;
    }

    /**
     * The same text view is used whether the list is empty or not; passing an empty string clears
     * it.
     */
    public final void showMessage(String text) {
        TextView messageView = rootView.findViewById(R.id.emptyListMessage);
        messageView.setText(text);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the span count changes here, and the adapter and items stay, unlike in
        // onScreenWidthChanged. The cast expects the GridLayoutManager installed by refreshGrid,
        // and a null manager is skipped.
        if (this.recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setSpanCount(Math.max(1, ComicGridFragment2.this.computeColumnCount()));
            }
        }

    }
}
