/*
 * Shows the comics of one folder in a grid inside a panel that can shrink back to a starting
 * rectangle. onCreate reads the start rectangle from the arguments, along with the column mode and
 * title settings. onViewCreated wires the header, overlay, fast scroller, buttons, grid layout
 * manager and adapter, then loads initialFolder through a TaskThread. setSelectionMode swaps the
 * bottom bars and overlay between browsing and selecting, and updateColumns recomputes the span
 * count through computeColumnCount. updateLatestComic shows the overlay for the most recently read
 * entry in comicList, and animateToStartRect closes the panel once, animating it back to the start
 * rectangle.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

import app.drawable.state.TaggedHolder;
import app.download2.ReaderUtils;
import app.prefs2.PreferenceStore;
import app.reader.TaskThread;
import app.reader.ActionClickListener;
import app.reader.buttons.ReaderButtonManager;
import app.smb.connect.MultiPurposeHelper;
import app.ui2.ComicListAdapter;
import app.comic.ComicGroup;
import androidx.core.content.res.ResourcesCompat;
import mapping.GridTypeMapper;
import layout.LayoutChangeListener;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ComicListFragment extends Fragment {
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read by updateLatestComic, which iterates it as ComicBookData, so every element must be a
     * ComicBookData.
     */
    public final ArrayList comicList = new ArrayList();
    public Context context;
    /**
     * Set by the first animateToStartRect call so that the exit runs at most once.
     */
    public boolean exitStarted = false;
    /**
     * startX, startY, startWidth and startHeight hold the screen rectangle the panel animates back
     * to.
     */
    public int startHeight = 0;
    public int startWidth = 0;
    public int startX = 0;
    public int startY = 0;
    public View rootView;
    /** The view holding the folder name (serie_header_name) and breadcrumb that TaskThread posts to. */
    public View headerView;
    public FlexMainActivity activity;
    public RecyclerView recyclerView;
    public ComicListAdapter adapter;
    public ComicGroup selectedFolder;
    public ArrayList items;
    public ArrayList checkedItems;
    /**
     * Its size is the total in the selection counter, such as 12 in 0/12.
     */
    public ArrayList allItems;
    public View overlayView;
    /**
     * True while the overlay shows a latest comic; setSelectionMode only animates the overlay when
     * this is set.
     */
    public boolean hasLatestComic = false;

    public boolean selectionMode = false;
    /**
     * Default until onCreate reads the stored list mode; it is passed to computeColumnCount as
     * zoomLevel.
     */
    public int columnMode = 2;
    public boolean useMetadataTitle;
    /**
     * Folder loaded at the end of onViewCreated; when null or lacking a name or path, nothing is
     * loaded.
     */
    public ComicGroup initialFolder;

    public ComicListFragment() {
        allItems = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FlexMainActivity) requireActivity();
        context = getContext();
        // getInt returns 0 for a missing key, so absent values give a zero-sized rectangle at the
        // origin.
        if (getArguments() != null) {
            startX = getArguments().getInt("startX");
            startY = getArguments().getInt("startY");
            startWidth = getArguments().getInt("startWidth");
            startHeight = getArguments().getInt("startHeight");
        }
        columnMode = PreferenceStore.getMainBookListMode();
        useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation, activity and context are fetched again; the same happens when context
        // was never set.
        if (savedInstanceState != null) {
            this.activity = (FlexMainActivity) getActivity();
            context = getContext();
        }

        if (context == null) {
            this.activity = (FlexMainActivity) getActivity();
            context = getContext();
        }

        View view = inflater.inflate(R.layout.compact_open_comic_list_dialog, container, false);
        // The pre-draw listener is only added on first creation, not again after a state restore.
        if (savedInstanceState == null) view.getViewTreeObserver().addOnPreDrawListener(new CoverTransitionPreDrawListener(this, view, 1));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // headerView is the whole root, so header lookups search the entire layout.
        headerView = view;
        // Only a PredictiveFrameLayout root gets the dismiss listener; other roots get none.
        if (view instanceof PredictiveFrameLayout) ((PredictiveFrameLayout) view).setDismissListener(
                new TaggedHolder(23, this));

        ((TextView) rootView.findViewById(R.id.deleteDialogTitle)).setText(
                R.string.open_folder_as_tree);

        rootView.findViewById(R.id.title_layout).setVisibility(View.GONE);

        ((TextView) rootView.findViewById(R.id.title)).setText("");

        // overlayView must be assigned before updateLatestComic runs, since that call changes its
        // visibility.
        overlayView = rootView.findViewById(R.id.latestComicOverlay);
        overlayView.setClipToOutline(true);

        updateLatestComic(null);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setClipToOutline(true);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setHasFixedSize(false);
        ((ConstraintLayout) rootView.findViewById(R.id.bookshelfLayout)).setClipToOutline(true);
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(2,
                this));

        // Turning off change animations keeps a changed item from cross-fading when it is rebound.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        StateListDrawable thumb = (StateListDrawable) ResourcesCompat.getDrawable(getResources(),
                R.drawable.scroll_thumb_dark, activity.getTheme());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.scroll_manager_dark,
                activity.getTheme());
        getResources();
        // The fast scroller is only built when both drawables resolve; otherwise the list has
        // none.
        if (thumb != null && drawable != null) {
            ReaderButtonManager fastScroller = new ReaderButtonManager(recyclerView);
            fastScroller.fourth = thumb;
            fastScroller.fifth = drawable;
            // The insets match the list padding so the scroller track lines up with the content
            // area.
            fastScroller.setInsets(recyclerView.getPaddingTop(), recyclerView.getPaddingBottom());
            fastScroller.second = new ItemTitleProvider(3, this);
            fastScroller.sixth = ReaderUtils.EMPTY_HOLDER;
            fastScroller.setupFastScroll();
        }

        rootView.findViewById(R.id.leftButton).setOnClickListener(new BatchActionListener(this, 7));
        rootView.findViewById(R.id.show_menu).setOnClickListener(new BatchActionListener(this, 8));

        CircleButton changeViewButton = rootView.findViewById(R.id.select_view_button);
        switch (GridTypeMapper.mapGridType(columnMode)) {
            case 0 -> changeViewButton.setIcon(R.drawable.file_manager_view_list);
            case 1 -> changeViewButton.setIcon(R.drawable.file_manager_view_grid);
            case 2 -> changeViewButton.setIcon(R.drawable.file_manager_view_large_grid);
        }

        changeViewButton.setOnClickListener(new ActionClickListener(this, 22,
                changeViewButton));

        // -1 makes computeColumnCount use the stored library grid size; the list is usually not
        // laid out yet, so its width is 0 and the display width is used.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), computeColumnCount(columnMode,
                -1)));

        adapter = new ComicListAdapter((Activity) context);
        // Stable ids need the adapter to return a fixed id for each item.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(4,
                this));

        adapter.listener = new MultiPurposeHelper(24, this);

        // Runs last so the adapter and layout manager exist before the folder is loaded.
        loadFolder(initialFolder);
    }

    public void loadFolder(ComicGroup folder) {
        // A folder missing its name or path is skipped without any feedback.
        if (folder != null && folder.name != null && folder.path != null) {
            new TaskThread(this, 4,
                    folder).start();
        }
    }

    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;

        rootView.findViewById(R.id.selection_title_layout).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        rootView.findViewById(R.id.functions_layout).setVisibility(enabled ? View.GONE : View.VISIBLE);

        LinearLayoutCompat selectedItemOptions = rootView.findViewById(R.id.sorting_layout);
        if (enabled) {
            // Entering selection shrinks the overlay to half size and fades it out, only while a
            // latest comic is shown.
            if (hasLatestComic) {
                overlayView.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.0f).setListener(new FolderPanelAnimationListener(
                        this,
                        0)).start();
            }

            // Moves the options bar down by its height plus 16 dp, then animates translationY back
            // to 0, so the bar slides up into place.
            selectedItemOptions.setY(selectedItemOptions.getY() + selectedItemOptions.getHeight() + Utils.dpToPx(
                    context, 16));
            selectedItemOptions.animate().translationY(0).setListener(new VisibilityAnimListener(
                    selectedItemOptions,
                    6)).start();
        }

        if (!enabled) {
            if (hasLatestComic) {
                overlayView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new FolderPanelAnimationListener(
                        this,
                        1)).start();
            }

            // Leaving selection slides the bar down by its height plus 16 dp, out of view.
            selectedItemOptions.animate().translationY(
                            selectedItemOptions.getHeight() + Utils.dpToPx(context, 16))
                    .setListener(new VisibilityAnimListener(selectedItemOptions, 7)).start();
        }

        // The selection is cleared on every call, whether selection mode is turning on or off.
        adapter.selectedItems.clear();

        rootView.findViewById(R.id.selection_title_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);

        // Listeners are set again on every call, and each new one replaces the previous one.
        rootView.findViewById(R.id.ic_select_all).setOnClickListener(new BatchActionListener(this, 0));

        rootView.findViewById(R.id.ic_select_none).setOnClickListener(new BatchActionListener(this, 1));

        adapter.selection = new BatchDialogCallback(this, 4);

        // The batch actions start disabled because the selection was just cleared.
        rootView.findViewById(R.id.ic_rename_selected).setEnabled(false);
        rootView.findViewById(R.id.ic_rename_selected).setOnClickListener(new BatchActionListener(this, 2));
        rootView.findViewById(R.id.ic_export_pdf_selected).setEnabled(false);
        rootView.findViewById(R.id.ic_export_pdf_selected).setOnClickListener(new BatchActionListener(this, 3));
        rootView.findViewById(R.id.ic_encrypt_folder).setEnabled(false);
        rootView.findViewById(R.id.ic_encrypt_folder).setOnClickListener(new BatchActionListener(this, 4));
        CircleButton shareButton = rootView.findViewById(R.id.select_sharing_options);
        shareButton.setEnabled(false);
        // The counter that follows shows selected over total, for example 0/12 with twelve items
        // right after the clear.
        shareButton.setOnClickListener(new BatchActionListener(this, 5));
        ((TextView) rootView.findViewById(R.id.selectedItemTextView)).setText(
                String.format(Locale.getDefault(), "%d/%d",
                        adapter.selectedItems.size(), allItems.size()));
        rootView.findViewById(R.id.hide_options).setOnClickListener(new BatchActionListener(this, 6));

        updateLatestComic(null);

        adapter.resetSelection();
    }

    /**
     * zoomLevel 3 always gives one column. When use_relative_column_size is on (the default) and
     * display metrics exist, the width in dp is divided by a column width taken from zoomLevel and
     * scaled by the zoom percentage. Otherwise the stored landscape or portrait count is used,
     * defaulting to 6 or 3.
     */
    public int computeColumnCount(int zoomLevel, int zoomFactor) {
        if (zoomLevel == 3) return 1;

        if (KuroReaderApp.getInstance().settings.getBoolean2("use_relative_column_size",
                true)) {
            DisplayMetrics displayMetrics = Utils.getDisplayMetrics(activity);
            if (displayMetrics != null) {
                // Example: zoomLevel 1 at zoom 100 on a 1080 px width at density 2.75 gives 140
                // dp, then 392 dp of width and 120 dp on a small screen, so 392 / 120 = 3 columns.
                int baseColumnWidth = zoomLevel == 2 ? 290 : zoomLevel == 1 ? 140 : 0;
                int effectiveZoom = zoomFactor == -1 ? KuroReaderApp.getInstance().settings.getLibraryGridSize() : zoomFactor;
                int scaledColumnWidth = baseColumnWidth * effectiveZoom / 100;
                int recyclerWidth = recyclerView.getWidth();
                int screenWidthPx = recyclerWidth == 0 ? displayMetrics.widthPixels : recyclerWidth;
                int screenWidthDp = (int) (screenWidthPx / displayMetrics.density);
                int columnWidthDp = Utils.isLargeScreen(activity) ? scaledColumnWidth : scaledColumnWidth - 20;
                // Math.max keeps at least one column when the width is narrower than one column.
                return Math.max(1, screenWidthDp / columnWidthDp);
            }
        }

        if (Utils.isLandscape(activity)) {
            return ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("landscape_column_size", 6);
        } else {
            return ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("portrait_column_size", 3);
        }
    }

    public void animateToStartRect() {
        if (exitStarted) return;
        exitStarted = true;
        if (rootView == null) {
            // With no view there is nothing to animate, so the back stack entry is popped at once,
            // including the entry itself.
            getParentFragmentManager().popBackStack("ComicListFolderTreePred", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        int[] curLoc = new int[2];
        // The deltas use screen coordinates to match the start rectangle.
        rootView.getLocationOnScreen(curLoc);
        int curX = curLoc[0];
        int curY = curLoc[1];
        int curW = rootView.getWidth();
        int curH = rootView.getHeight();
        AnimatorSet set = new AnimatorSet();
        // Example: startX 100 with the panel at x 0 moves it 100 px; startWidth 300 over a 1200 px
        // panel scales it to 0.25.
        set.playTogether(ObjectAnimator.ofFloat(rootView, "translationX",
                        0f, startX - curX),
                ObjectAnimator.ofFloat(rootView, "translationY",
                        0f, startY - curY),
                ObjectAnimator.ofFloat(rootView, "scaleX",
                        1.0f, ((float) startWidth) / curW),
                ObjectAnimator.ofFloat(rootView, "scaleY",
                        1.0f, ((float) startHeight) / curH),
                ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f)
        );
        set.setDuration(250);
        set.addListener(new FolderPanelAnimationListener(this,
                2));
        set.start();
    }

    public void updateColumns(int zoomFactor) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only runs once the list has a layout manager, which is the GridLayoutManager set in
        // onViewCreated.
        if (layoutManager != null) {
            RecyclerView recyclerView = this.recyclerView;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int columnCount = computeColumnCount(columnMode, zoomFactor);
            // The span change is posted, so it runs on a later pass of the list's message queue
            // rather than inside this call.
            recyclerView.post(new GridSpanRunnable(
                    recyclerView, gridLayoutManager, columnCount, 3));
        }
    }

    public void updateLatestComic(ComicBookData latestComic) {
        // The result comes from comicList alone, because latestComic is reset to null first.
        latestComic = null;
        if (comicList != null && !comicList.isEmpty()) {
            Iterator<ComicBookData> iterator = comicList.iterator();
            ComicBookData max = null;
            while (iterator.hasNext()) {
                ComicBookData next = iterator.next();
                // The <= comparison lets a later entry win a tie: lastRead values 5, 9, 9 pick the
                // third.
                if (max == null || max.lastRead <= next.lastRead) {
                    max = next;
                }
            }
            // A top lastRead of 0 counts as never read, so the overlay is hidden.
            if (max != null && max.lastRead != 0) {
                latestComic = max;
            }
        }
        if (latestComic == null) {
            hasLatestComic = false;
            overlayView.setVisibility(View.GONE);
        } else {
            hasLatestComic = true;
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setOnClickListener(new ActionClickListener(this, 23,
                    latestComic));
        }
    }
}
