/*
 * Hosts the library screen, which shows the book collection in one of six views chosen by
 * viewType. When selectionMode is 1, every view is narrowed to favourite books. onCreate restores
 * viewType, onViewCreated wires the fixed controls and calls reloadContent, and onActivityCreated
 * reloads once more and then tries to start cloud sync. reloadContent inflates the matching
 * toolbar, builds a layout manager from the grid mode and the column math in getColumnCount or
 * getAutoColumnCount, and installs a fresh adapter that later methods cast back by viewType. Other
 * entry points resize the grid, toggle the selection action bar, refresh the continue-reading card
 * and install shared-element callbacks for returning from a book.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.content.IntentFilter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import app.ui2.ActionClickListener;
import app.ui2.CategoryAdapter;
import app.ui2.ComicComparator;
import app.ui2.ComicListAdapter2;
import app.ui2.ComicListAdapter6;
import app.ui2.CoverAdapter;
import app.ui2.FolderAdapter;
import app.ui2.MenuSpinnerAdapter;
import app.ui2.VolumeGroupAdapter;
import app.callback.ActionCallback;
import app.cloudsync.CloudSyncService;
import app.bookmark.ParcelRecord;
import app.dispatch.SwitchRunnable;
import app.model.ChapterEntry;
import app.model.Series;
import app.reader.buttons.ReaderButtonManager;
import app.comic.ComicGroup;
import app.comic.CoverEntry;
import app.comic.FileEntry;
import mapping.GridTypeMapper;
import app.dispatch2.TaggedHandler;
import app.smb.connect.MultiPurposeHelper;
import app.comic.holder.ComicBookHolder;
import app.comic.holder.MangaCardHolder;
import layout.LayoutChangeListener;
import app.reader2.LoadingDialogFragment;
import app.reader2.PageInfo;
import app.ui.ReaderVisibilityCheckListener;
import roles.AuthorRole;
import option.ReadingFilter;
import app.prefs2.PreferenceStore;
import app.net.connectivity.ConnectivityReceiver;
import app.ui3.SlideClickListener;
import app.scroll.DelayedScrollTask;
import app.imageloader.ThumbnailRequest;
import app.download2.ReaderUtils;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.ExtendedViewPager;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.IconButton;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class LibraryFlexFragment extends BaseReaderFragment {
    /**
     * Local Input Text Field to search books.
     */
    public EditText searchInput;
    /**
     * The inflated fragment layout, assigned in onViewCreated. Almost every view lookup goes
     * through it, so methods that use it must not run before that point.
     */
    public View rootView;
    /**
     * Captured once in onCreate from requireActivity, and used as the Context for adapters, layout
     * managers, dp conversions and fragment transactions.
     */
    public FragmentActivity activity;
    public KuroReaderApp app;
    public RecyclerView recyclerView;
    /**
     * Replaced on every reloadContent by a class that depends on the content mode. setSearchMode,
     * updateBookData and refreshVisibleItems cast it back according to viewType, so the cast must
     * match the adapter that reloadContent installed for that view.
     */
    public RecyclerView.Adapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Empty-library message toggled by updateVisibility. It is a different view from
     * filter_empty_view, which reloadContent shows when a filter matches nothing.
     */
    public LinearLayout emptyView;
    /** Registered in onCreate for the library broadcasts, unregistered in onDestroy. */
    public ConnectivityReceiver libraryReceiver;

    /**
     * A value of 1 narrows each list to books whose favorite flag is set and switches the filter
     * button icons. reloadContent resets it to 0 for viewType 6.
     */
    public int selectionMode = 0;
    public boolean useMetadataTitle = false;
    /**
     * Current view, 1 by default. onCreate restores it, and GridTypeMapper.toParamMode maps it to
     * the content branch in reloadContent and to the index of its navigation tab.
     */
    public int viewType = 1;
    /**
     * A single listener instance shared by the six navigation tab buttons that setupToolbarButtons
     * wires.
     */
    public final MainMenuClickListener clickListener = new MainMenuClickListener(this, 15);
    /**
     * True while the selection action bar from setSearchMode is shown. reloadContent and
     * onScreenWidthChanged turn it off first.
     */
    public boolean searchMode = false;

    /**
     * Posts work to the UI thread. A Handler runs its posts in order, and setupFolderList and
     * setupCloudTree rely on that order to set the layout manager before the adapter.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Grid modes for the all-books list and for the other views. reloadContent reloads both from
     * PreferenceStore, and toParamMode turns them into the 0, 1 or 2 branches that pick a layout
     * manager.
     */
    public int mainGridMode = 1;
    public int categoryGridMode = 2;
    /**
     * Counter for retrying and init Cloud Service.
     */
    public int cloudInitRetries = 0;

    /**
     * Posts the span change so it runs after the current message, for example a layout pass in
     * progress, instead of inside it. updateColumnCount calls this only when the new count differs
     * from the current one.
     */
    public static void applySpanCount(RecyclerView recyclerView, GridLayoutManager grid, int spanCount) {
        recyclerView.post(new GridSpanRunnable(recyclerView, grid, spanCount, 4));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity and app singletons are captured before anything else because every later
        // callback reads them.
        activity = requireActivity();
        app = KuroReaderApp.getInstance();

        // Maps a stored param mode back to a view type. It scans the modes from modesFor(6) and
        // takes the first one whose toParamMode equals the stored value. With no match, viewType
        // falls back to 1.
        Bundle args = getArguments();
        if (args != null) {
            int paramMode = args.getInt("param_mode");
            int selected = 1;
            for (int mode : GridTypeMapper.modesFor(6)) {
                if (GridTypeMapper.toParamMode(mode) != paramMode) continue;
                selected = mode;
                break;
            }
            viewType = selected;
        }

        // This block runs after the arguments block, so a restored state overrides the value
        // passed in as an argument. onSaveInstanceState writes the same key.
        if (savedInstanceState != null) {
            int paramMode = savedInstanceState.getInt("param_mode");
            int selected = 1;
            int[] modes = GridTypeMapper.modesFor(6);
            for (int mode : modes) {
                if (GridTypeMapper.toParamMode(mode) != paramMode) continue;
                selected = mode;
                break;
            }
            viewType = selected;
        }

        useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false);

        // Registra receiver
        ConnectivityReceiver receiver = new ConnectivityReceiver(3, this);
        // Kept in a field so onDestroy can unregister this exact instance.
        libraryReceiver = receiver;
        IntentFilter filter = new IntentFilter("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
        broadcast.BroadcastQueue.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * Chooses which empty-state and toolbar views show. For viewType 1 it uses the full library
     * size, and for other views the adapter size. It then posts the total book count to the label
     * on the main thread.
     */
    public final void updateVisibility() {

        // Returns early when called before onCreate has set activity, or before reloadContent has
        // installed an adapter.
        if (activity == null || adapter == null) return;
        final boolean isForSelection = 1 == selectionMode;
        View selectionEmptyView = activity.findViewById(R.id.library_selection_mode_ui);
        View toolbarContainer = activity.findViewById(R.id.container);

        // With the favourites filter on, the normal empty view is hidden. The favourites empty
        // view shows only when the adapter lists nothing, and the toolbar container is hidden.
        if (isForSelection) {
            this.emptyView.setVisibility(View.GONE);
            if (selectionEmptyView != null) {
                selectionEmptyView.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }
            if (toolbarContainer != null) {
                toolbarContainer.setVisibility(View.GONE);
            }
        } else {
            // The main list tests the whole library rather than the adapter. A reading filter that
            // hides every book therefore keeps the toolbar, and its filter controls, on screen
            // while any book exists.
            if (viewType == 1) {
                app.ensureLoaded();
                int size = app.comics.size();
                this.emptyView.setVisibility(size == 0 && viewType != 6 ? View.VISIBLE : View.GONE);

                if (toolbarContainer != null) {
                    toolbarContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
                }
            } else {
                // Other views use the adapter count. viewType 6 never shows the empty view, and
                // viewType 2 keeps its toolbar even with no items, so its role chips stay visible.
                int itemCount = adapter.getItemCount();

                this.emptyView.setVisibility(itemCount == 0 && viewType != 6 ? View.VISIBLE : View.GONE);

                boolean isAuthorView = viewType == 2;
                if (toolbarContainer != null) {
                    toolbarContainer.setVisibility(itemCount == 0 && viewType != 6 && !isAuthorView ? View.GONE : View.VISIBLE);
                }
            }
            if (selectionEmptyView != null) {
                selectionEmptyView.setVisibility(View.GONE);
            }
        }

        // ensureLoaded runs before app.comics is read, as it does in the branch above.
        app.ensureLoaded();
        int comicCount = app.comics.size();
        mainHandler.post(new CountLabelUpdater(this, comicCount, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_layout_flex, container, false);
    }

    /**
     * Unregisters the receiver added in onCreate. If a cloud sync service instance exists, it is
     * destroyed as well.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        broadcast.BroadcastQueue.getInstance(activity).unregisterReceiver(libraryReceiver);
        CloudSyncService cloudService = CloudSyncService.instance;
        if (cloudService != null)
            cloudService.destroy(activity);
    }

    @Override
    public final void onResume() {
        // Reloads the book list and rebuilds the view only when the stored scan folders no longer
        // equal the current folder list, for example after folders were changed in settings.
        if (!app.scanFolders.equals(com.google.android.gms.internal.auth.n_2.getLibraryFolders())) {
            app.loadComics();
            reloadContent();
        }
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the param mode rather than the view type itself. onCreate maps it back through
        // modesFor(6).
        outState.putInt("param_mode", GridTypeMapper.toParamMode(viewType));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_uid);
        recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(6, this));
        // With motion event splitting off, two children cannot each receive their own touch stream
        // at the same moment.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemViewCacheSize(2);

        Resources resources = getResources();
        Resources.Theme theme = activity.getTheme();
        StateListDrawable thumb = (StateListDrawable) androidx.core.content.res.ResourcesCompat.getDrawable(resources, R.drawable.fast_scroller_thumb, theme);
        Drawable track = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.fast_scroller_track, activity.getTheme());

        // The fast scroller is set up only when both drawables resolve. The list's current top and
        // bottom padding become the helper's insets.
        if (thumb != null && track != null) {
            ReaderButtonManager fastScrollHelper = new ReaderButtonManager(recyclerView);
            fastScrollHelper.fourth = thumb;
            fastScrollHelper.fifth = track;
            fastScrollHelper.setInsets(recyclerView.getPaddingTop(), recyclerView.getPaddingBottom());
            fastScrollHelper.second = new ItemTitleProvider(6, this);
            fastScrollHelper.sixth = ReaderUtils.EMPTY_HOLDER;

            fastScrollHelper.setupFastScroll();
        }

        ContentSlideView slideView = (ContentSlideView) requireActivity().findViewById(R.id.sliding_container);

        rootView.findViewById(R.id.menu_btn).setOnClickListener(new SlideClickListener(slideView, 3));

        // setupToolbarButtons must run before reloadContent, because the final tab-check step in
        // reloadContent looks the buttons up in the same container.
        setupToolbarButtons();

        CircleButton btnFilter = rootView.findViewById(R.id.library_ui_filter_btn);
        // The icon follows selectionMode: the sort icon while the favourites filter is on, and the
        // ribbon icon otherwise.
        btnFilter.setIcon(selectionMode == 1 ? R.drawable.icon_sort_no_fill : R.drawable.icon_ribbon_off);
        btnFilter.setOnClickListener(new ToolbarToggleClickListener(this, btnFilter, 0));

        rootView.findViewById(R.id.sync_status_button).setOnClickListener(new MainMenuClickListener(this, 1));

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new DialogResultCallback(this, 0));

        emptyView = rootView.findViewById(R.id.empty_state);
        Button openSettings = rootView.findViewById(R.id.btn_open_settings);
        openSettings.setOnClickListener(new MainMenuClickListener(this, 2));

        rootView.findViewById(R.id.btn_add_comics).setOnClickListener(new MainMenuClickListener(this, 3));

        // Turning off change animations means notifyItemChanged, which updateBookData uses,
        // redraws a row in place without a cross-fade.
        if (recyclerView.getItemAnimator() instanceof androidx.recyclerview.widget.SimpleItemAnimator)
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // First build of the content. onActivityCreated runs reloadContent again afterwards.
        reloadContent();
    }

    @Override
    public final void onScreenWidthChanged(int widthWindowsSizeClass) {
        // Any change of width class ends search mode, which also unlocks the pager and the slide
        // view.
        if (searchMode)
            setSearchMode(false);
    }

    /**
     * Replaces the content wrapper with a SeriesDetailFragment2 for one category and passes the
     * tapped view's screen bounds as arguments. synchronized, together with the tag lookup, makes
     * a second call while one is showing return without pushing another copy onto the back stack.
     */
    public final synchronized void showCategoryExpanded(View view, String categoryTitle, ArrayList<ComicBookData> booksInCategory, int categoryCover, String categoryDescription, String category) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The transaction begun above is never committed on this path, so it is simply dropped.
        if (fragmentManager.findFragmentByTag("CategoryExpandedPredictive") != null) {
            return; // Evita chamadas duplicadas
        }

        SeriesDetailFragment2 fragment = new SeriesDetailFragment2();
        fragment.series = categoryTitle;
        fragment.comics = booksInCategory;
        fragment.icon = categoryCover;
        fragment.description = categoryDescription;
        fragment.subtitle = category;

        // Obter posição original do item antes da transição
        int[] startPos = new int[2];
        // Screen coordinates are used. For example, a card at 40,600 px that measures 300×450 px
        // yields startX 40, startY 600, startWidth 300 and startHeight 450.
        view.getLocationOnScreen(startPos);

        int startX = startPos[0]; // X inicial
        int startY = startPos[1]; // Y inicial
        int width = view.getWidth();
        int height = view.getHeight();

        // Envia os dados para o Fragment via Bundle
        Bundle args = new Bundle();
        args.putInt("startX", startX);
        args.putInt("startY", startY);
        args.putInt("startWidth", width);
        args.putInt("startHeight", height);
        fragment.setArguments(args);

        // Transição para o novo fragmento
        transaction.replace(R.id.content_wrapper, fragment, "CategoryExpandedPredictive");
        // The same tag is used for the back stack entry and the fragment, so the back button pops
        // it and the duplicate check above can find it.
        transaction.addToBackStack("CategoryExpandedPredictive");
        transaction.setReorderingAllowed(true);
        transaction.commit();
    }

    /**
     * Shows or hides the selection action bar of the all-books list. Every adapter access here
     * casts to ComicListAdapter6, so this must only run while that adapter, installed by
     * reloadContent for content mode 0, is current.
     */
    public final void setSearchMode(boolean b) {
        // Assigned first because the row loop near the end reads searchMode back through the
        // adapter's settings helper.
        searchMode = b;
        // The click panel follows the flag, and the pager and slide view are locked while the bar
        // is up so horizontal swipes do not leave the list.
        rootView.findViewById(R.id.main_menu_click_panel).setVisibility(b ? View.VISIBLE : View.GONE);

        ((ExtendedViewPager) activity.findViewById(R.id.view_pager)).setLocked(b);
        ((ContentSlideView) activity.findViewById(R.id.sliding_container)).setLocked(b);

        // The done button and every action button get new listeners on each call. Four action
        // buttons are reset to disabled, and only delete is left enabled.
        rootView.findViewById(R.id.lib_search_mode_done).setOnClickListener(new MainMenuClickListener(this, 0));

        ((ComicListAdapter6) adapter).touchHelper = new DialogResultCallback(this, 1);

        // Referências aos botões de ação
        rootView.findViewById(R.id.lib_mode_action_mark_category).setEnabled(false);
        rootView.findViewById(R.id.lib_mode_action_mark_category).setOnClickListener(new MainMenuClickListener(this, 9));

        rootView.findViewById(R.id.lib_mode_action_move_top).setEnabled(false);
        rootView.findViewById(R.id.lib_mode_action_move_top).setOnClickListener(new MainMenuClickListener(this, 10));

        rootView.findViewById(R.id.lib_mode_action_category).setEnabled(false);
        rootView.findViewById(R.id.lib_mode_action_category).setOnClickListener(new MainMenuClickListener(this, 11));

        CircleButton lib_mode_action_filter = rootView.findViewById(R.id.lib_mode_action_filter);
        lib_mode_action_filter.setEnabled(false);
        lib_mode_action_filter.setOnClickListener(new MainMenuClickListener(this, 12));

        rootView.findViewById(R.id.lib_mode_action_delete).setOnClickListener(new MainMenuClickListener(this, 13));

        // The bar's filter button mirrors the toolbar one: the sort icon and the remove-filter
        // hint while favourites are shown, otherwise the ribbon icon and the off hint.
        if (selectionMode == 1) {
            lib_mode_action_filter.setTooltip(R.string.library_filter_btn_hint_removefilter);
            lib_mode_action_filter.setIcon(R.drawable.icon_sort_no_fill);
        } else {
            lib_mode_action_filter.setTooltip(R.string.library_filter_btn_hint_off);
            lib_mode_action_filter.setIcon(R.drawable.icon_ribbon_off);
        }

        // Atualiza o número de itens selecionados
        ((TextView) rootView.findViewById(R.id.selected_count_text))
                .setText(String.format(Locale.getDefault(), "%d/%d", ((ComicListAdapter6) adapter).selectedItems.size(), ((ComicListAdapter6) adapter).items.size()));
        // Bloqueia o pull to refresh enquanto o modo de seleção está ativo
        if (app.settings.getBoolean2("library_pullrefresh", true))
            refreshLayout.setEnabled(!b);

        // Entering collapses the toolbar container. Leaving expands it over 180 ms only when the
        // favourites filter is off and the list has items, which matches what updateVisibility
        // would show.
        if (b) {
            ReaderUtils.collapseView(rootView.findViewById(R.id.container));
        } else if (selectionMode != 1 && adapter.getItemCount() != 0) {
            ReaderUtils.expandViewWithDuration(rootView.findViewById(R.id.container), 180);
        }

        // Botão para fechar o modo de seleção
        rootView.findViewById(R.id.clear_selection_button).setOnClickListener(new MainMenuClickListener(this, 14));

        // On entry the continue card is hidden. On exit updateContinueCard decides again whether
        // it returns.
        View mBtnPlay = rootView.findViewById(R.id.library_card_continue);

        if (b)
            mBtnPlay.setVisibility(View.GONE);
        else
            updateContinueCard();

        // Anima a barra de ações inferior
        LinearLayoutCompat settingsbar = rootView.findViewById(R.id.bottom_action_bar);

        // setY places the bar below its laid-out spot by its height plus 16 dp. Animating
        // translationY to 0 then slides it back to the laid-out position.
        if (b) {
            // Posiciona abaixo antes de animar para a posição final
            settingsbar.setY(settingsbar.getY() + settingsbar.getHeight() + Utils.dpToPx(getContext(), 16));
            settingsbar.animate()
                    .translationY(0)
                    .setListener(new VisibilityAnimListener(settingsbar, 8))
                    .start();
        }

        // Hiding slides the bar down by its height plus 16 dp. For example, a 168 px bar at
        // density 3 moves 168 + 48 = 216 px.
        if (!b) {
            settingsbar.animate()
                    .translationY(Utils.dpToPx(getContext(), 16) + settingsbar.getHeight())
                    .setListener(new VisibilityAnimListener(settingsbar, 9))
                    .start();
        }

        // Desmarca os itens marcados para ação
        ComicListAdapter6 listAdapter = (ComicListAdapter6) adapter;
        // The selection is cleared on both entry and exit, so each session starts with nothing
        // selected.
        listAdapter.selectedItems.clear();

        final RecyclerView recyclerView2 = listAdapter.recyclerView;

        // Only children currently attached to the list are touched. Each one shows a divider and a
        // checkmark while search mode is on, and neither when it is off.
        if (recyclerView2 != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int total = layoutManager.getChildCount();
                for (int i = 0; i < total; i++) {
                    View v = layoutManager.getChildAt(i);
                    if (v == null) continue;

                    final ComicBookHolder holder = (ComicBookHolder) listAdapter.recyclerView.getChildViewHolder(v);
                    if (holder == null) continue;
                    holder.dividerView.setVisibility(((LibraryFlexFragment) listAdapter.settings.value).searchMode ? View.VISIBLE : View.GONE);
                    if (((LibraryFlexFragment) listAdapter.settings.value).searchMode) {
                        holder.iconView.setImageResource(R.drawable.icon_checkmark);
                    } else {
                        holder.iconView.setImageDrawable(null); // Remove o ícone
                    }
                }
            }
        }

        // Reruns the empty-state and toolbar logic, posting to the main thread if needed.
        updateLayout();
    }

    /**
     * Builds the CategoryAdapter view from a copy of the library, with the favourites filter
     * applied. Its columns come from getColumnCount for categoryGridMode, clamped to at least 1.
     */
    public final void setupFlatList() {
        setTitleRes(R.string.library_title_authors);

        rootView.findViewById(R.id.filter_empty_view).setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);

        int mParamMode2 = GridTypeMapper.toParamMode(categoryGridMode);
        // Param modes 0 and 1 both use the computed column count, and 2 uses a single column. Any
        // other value keeps the previous layout manager.
        if (mParamMode2 == 0 || mParamMode2 == 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, Math.max(1, getColumnCount(categoryGridMode))));
        } else if (mParamMode2 == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        }

        adapter = new CategoryAdapter(activity);
        adapter.setHasStableIds(true);
        CategoryAdapter localAdapter = (CategoryAdapter) this.adapter;
        // With the favourites filter, the adapter's own list is cleared and refilled. Otherwise
        // the list is replaced by a fresh copy of the library.
        if (selectionMode == 1) {
            ArrayList<ComicBookData> filteredComics = new ArrayList<>();
            for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                if (comic.favorite) {
                    filteredComics.add(comic);
                }
            }
            localAdapter.comics.clear();
            localAdapter.comics.addAll(filteredComics);
        } else {
            localAdapter.comics = KuroReaderApp.getInstance().getComicsCopy();
        }

        // rebuildCategories runs after comics holds the final list and before the adapter is
        // attached.
        localAdapter.rebuildCategories();
        recyclerView.setAdapter(adapter);
        ((CategoryAdapter) adapter).clickListener = new TaggedHandler(25, this);

        updateLayout();
    }

    /**
     * Flat folder view. Each distinct book path becomes one FileEntry, named after its last path
     * segment and holding the books getComicsInFolder returns, and the entries are sorted with
     * ComicComparator(2). The layout manager, the adapter and a deferred call are then posted in
     * that order.
     */
    public final void setupFolderList() {
        setTitleRes(R.string.folder_mode_title);

        View filterEmptyView = rootView.findViewById(R.id.filter_empty_view);
        if (filterEmptyView != null)
            filterEmptyView.post(new DelayedScrollTask(8, 8, filterEmptyView));

        recyclerView.setHasFixedSize(true);

        adapter = new FolderAdapter(activity);
        adapter.setHasStableIds(true);
        FolderAdapter localAdapter = (FolderAdapter) this.adapter;
        localAdapter.folderTree = new HostHolder(this);
        final boolean favoritesOnly = selectionMode == 1;
        localAdapter.folders.clear();
        if (favoritesOnly) {
            ArrayList<ComicBookData> filteredComics = new ArrayList<>();
            for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                if (comic.favorite) {
                    filteredComics.add(comic);
                }
            }
            localAdapter.comics.clear();
            localAdapter.comics.addAll(filteredComics);
        } else
            localAdapter.comics = KuroReaderApp.getInstance().getComicsCopy();

        // The folder list is built while holding the adapter's monitor, so any code synchronized
        // on the same adapter waits until folders is complete.
        synchronized (localAdapter) {
            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<FileEntry> entries = new ArrayList<>();
            for (ComicBookData data : localAdapter.comics) {
                // se ainda não capturou o nome
                if (!fileNames.contains(data.filepath)) {
                    // The name is the text after the last slash, for example "Batman" for
                    // /sdcard/Comics/Batman. A path with no slash keeps its whole text, because
                    // lastIndexOf returns -1 and the substring starts at 0.
                    String filename = data.filepath.substring(data.filepath.lastIndexOf("/") + 1);
                    FileEntry entry = new FileEntry(filename, localAdapter.getComicsInFolder(data.filepath));
                    entries.add(entry);
                    fileNames.add(data.filepath); // add o nome à lista
                }
            }

            Collections.sort(entries, new ComicComparator(2));
            localAdapter.folders.addAll(entries);
        }

        // Param modes 0 and 1 use getColumnCount and 2 uses one column. The layout manager is
        // posted rather than set so it lands before the adapter post that follows.
        int mParamMode = GridTypeMapper.toParamMode(categoryGridMode);
        if (mParamMode == 0 || mParamMode == 1) {
            GridLayoutManager manager = new GridLayoutManager(activity, getColumnCount(categoryGridMode));
            mainHandler.post(new SwitchRunnable(this, manager, 28, false));
        } else if (mParamMode == 2) {
            GridLayoutManager manager = new GridLayoutManager(activity, 1);
            mainHandler.post(new SwitchRunnable(this, manager, 28, false));
        }

        this.adapter.setHasStableIds(true);

        final RecyclerView.Adapter currentAdapter = this.adapter;

        // The adapter is captured in a local so the posted task attaches the instance built here.
        mainHandler.post(new SwitchRunnable(this, currentAdapter, 29, false));

        mainHandler.post(new DeferredCallRunner(this, 1));
    }

    /**
     * Sets up the folder tree view, starting from the enabled scan folders.
     */
    public final void setupCloudTree() {
        View filterEmptyView = rootView.findViewById(R.id.filter_empty_view);
        if (filterEmptyView != null)
            filterEmptyView.post(new DelayedScrollTask(8, 8, filterEmptyView));

        recyclerView.setHasFixedSize(true);

        // Tree view. It uses CoverAdapter, which keeps all groups, the visible root groups and a
        // cover list for every book.
        this.adapter = new CoverAdapter(activity);
        adapter.setHasStableIds(true);
        CoverAdapter localAdapter = (CoverAdapter) this.adapter;
        localAdapter.flexLayout = new FlexLayoutHost(this);
        final boolean favoritesOnly = selectionMode == 1;

        localAdapter.visibleItems.clear();
        localAdapter.allGroups.clear();
        if (favoritesOnly) {
            ArrayList<ComicBookData> filteredComics = new ArrayList<>();
            for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                if (comic.favorite) {
                    filteredComics.add(comic);
                }
            }
            localAdapter.comics.clear();
            localAdapter.comics.addAll(filteredComics);
        } else
            localAdapter.comics = KuroReaderApp.getInstance().getComicsCopy();

        // Build folder tree structure
        HashSet<String> addedFolders = new HashSet<>();
        // The tree is built in one pass. Enabled scan folders become root groups with count 0.
        // Each book then joins the group whose path equals its filepath, and a non-root group with
        // count 1 is created when none exists. Each id is allFolders.size()+1 at creation, so ids
        // run 1, 2, 3 in creation order and are not changed by sorting.
        ArrayList<ComicGroup> allFolders = new ArrayList<>();
        ArrayList<ComicGroup> mainFolders = new ArrayList<>();
        ArrayList<CoverEntry> comicItems = new ArrayList<>();

        // Adiciona primeiro as pastas de busca ativas (sem HQs)
        for (PageInfo scanFolder : (ArrayList<PageInfo>) com.google.android.gms.internal.auth.n_2.getLibraryFolders()) {

            // Disabled scan folders are skipped, so they neither appear as roots nor absorb books.
            if (!scanFolder.enabled) continue;

            ComicGroup folder = new ComicGroup();
            folder.id = allFolders.size() + 1;
            folder.count = 0;
            folder.name = Utils.getFileName(scanFolder.path);
            folder.path = scanFolder.path;

            allFolders.add(folder);
            mainFolders.add(folder);
            addedFolders.add(folder.path);
        }

        // Processa as HQs
        for (ComicBookData comic : localAdapter.comics) {
            String folderPath = comic.filepath;
            int directOwnerId = -1;

            // addedFolders holds the same paths as allFolders, which gives a hash lookup before
            // the linear search for the owning group.
            if (addedFolders.contains(folderPath)) {
                // Pasta já existe, encontra o dono
                for (ComicGroup item : allFolders) {
                    if (item.path.equals(folderPath)) {
                        directOwnerId = item.id;
                        item.count++;
                        break;
                    }
                }
            } else {
                // Cria nova pasta que contém HQs
                addedFolders.add(folderPath);
                // Example: enabled roots /a and /b, and books in /a, /c and /c. /a gets id 1 and
                // count 1, /b gets id 2 and count 0, and /c gets id 3 and count 2. The three
                // covers point to groups 1, 3 and 3.
                ComicGroup folder = new ComicGroup();
                folder.id = allFolders.size() + 1;
                folder.count = 1;
                folder.name = Utils.getFileName(folderPath);
                folder.path = folderPath;

                allFolders.add(folder);
                directOwnerId = folder.id;
            }

            // Guarda o ID da pasta direta na capa da HQ
            if (directOwnerId != -1) {
                CoverEntry coverItem = new CoverEntry();
                coverItem.groupId = directOwnerId;
                coverItem.comic = comic;
                comicItems.add(coverItem);
            }
        }

        // Roots and all groups are sorted with different comparators, and neither sort touches the
        // ids.
        Collections.sort(mainFolders, new ComicComparator(3));
        Collections.sort(allFolders, new ComicComparator(4));

        // visibleItems and filteredItems both start as the roots but are separate lists. Non-root
        // groups exist only in allGroups, and covers pairs each book with its owning group id.
        localAdapter.allGroups = new ArrayList<>(allFolders);        // todas as pastas
        localAdapter.visibleItems = new ArrayList<>(mainFolders);    // pastas principais
        localAdapter.covers = new ArrayList<>(comicItems);           // lista de capas separada
        localAdapter.filteredItems = new ArrayList<>(mainFolders);

        int mParamMode = GridTypeMapper.toParamMode(categoryGridMode);
        if (mParamMode == 0 || mParamMode == 1) {
            GridLayoutManager manager = new GridLayoutManager(activity, getColumnCount(categoryGridMode));
            mainHandler.post(new SwitchRunnable(this, manager, 28, false));
        } else if (mParamMode == 2) {
            GridLayoutManager manager = new GridLayoutManager(activity, 1);
            mainHandler.post(new SwitchRunnable(this, manager, 28, false));
        }

        this.adapter.setHasStableIds(true);

        final RecyclerView.Adapter currentAdapter = this.adapter;

        mainHandler.post(new SwitchRunnable(this, currentAdapter, 29, false));

        setTitleRes(R.string.folder_mode_title);
        // The title is set here too, and a deferred call is posted after the layout manager and
        // adapter posts.
        mainHandler.post(new DeferredCallRunner(this, 0));
    }

    /**
     * Calculates the number of columns to display for the given item type.
     *
     * @return number of columns to display based on the grid size.
     */
    public final int getColumnCount(int itemType) {
        // Item type 3 always gets one column, before any preference is read.
        if (itemType == 3) {
            return 1;
        }
        boolean useRelativeSize;
        // The main list and the other views read separate preference keys for every setting used
        // here.
        if (viewType == 1) {
            useRelativeSize = app.settings.getBoolean2("use_relative_column_size", true);
        } else {
            useRelativeSize = app.settings.getBoolean2("lib_cat_use_relative_column_size", true);
        }

        if (useRelativeSize) {
            DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
            if (metrics != null) {
                // For item types 1 and 2 the base cell is 150 dp or 290 dp, scaled by the grid
                // size percentage. Item type 1 at 120% gives 180 dp, so a 1080 px list at density
                // 3, which is 360 dp, gets 2 columns.
                int baseSize = itemType == 2 ? 290 : itemType == 1 ? 150 : 0;

                int density = viewType == 1
                        ? KuroReaderApp.getInstance().settings.getLibraryGridSize()
                        : ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("library_cat_grid_display_size", 100);
                int dpSize = (baseSize * density) / 100;

                // A width of 0 means the list has not been laid out yet, so the screen width from
                // the display metrics is used.
                int width = recyclerView.getWidth();
                return Math.max(1, (int) ((width == 0 ? metrics.widthPixels : width) / metrics.density / dpSize));
            }
        }

        // Fixed counts come from the landscape or portrait preference, with defaults 6 and 3, and
        // are never below 1.
        if (viewType == 1) {
            if (Utils.isLandscape(activity)) {
                return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("landscape_column_size", 6));
            }
            return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("portrait_column_size", 3));
        }
        if (Utils.isLandscape(activity)) {
            return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("lib_cat_landscape_column_size", 6));
        }
        return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("lib_cat_portrait_column_size", 3));
    }

    /**
     * Relative mode uses a cell of grid size × 1.4 dp, made 20 dp narrower when not on a tablet
     * layout. Both branches scale by getLibraryGridSize; only the on/off switch and the fixed
     * counts use view-specific keys.
     */
    public final int getAutoColumnCount() {
        if (viewType == 1) {
            if (app.settings.getBoolean2("use_relative_column_size", true)) {
                DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
                if (metrics != null) {
                    // At grid size 100 a phone cell is 140 − 20 = 120 dp, so a 360 dp list gets 3
                    // columns. A tablet 800 dp wide gets 800/140, truncated to 5.
                    int dpSize = app.settings.getLibraryGridSize() * 140 / 100;
                    int widthPx = recyclerView.getWidth() == 0 ? metrics.widthPixels : recyclerView.getWidth();
                    boolean isTablet = Utils.isTabletLayout(activity);
                    float widthDp = widthPx / metrics.density;
                    if (isTablet) {
                        return Math.max(1, (int) (widthDp / dpSize));
                    }
                    dpSize -= 20;
                    return Math.max(1, (int) (widthDp / dpSize));
                }
            }
            if (Utils.isLandscape(activity)) {
                return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("landscape_column_size", 6));
            }
            return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("portrait_column_size", 3));
        }
        // Same calculation as above for the other views, except that the switch and the fixed
        // fallbacks read the lib_cat keys.
        if (app.settings.getBoolean2("lib_cat_use_relative_column_size", true)) {
            DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
            if (metrics != null) {
                int dpSize = app.settings.getLibraryGridSize() * 140 / 100;
                int widthPx = recyclerView.getWidth() == 0 ? metrics.widthPixels : recyclerView.getWidth();
                boolean isTablet = Utils.isTabletLayout(activity);
                float widthDp = widthPx / metrics.density;
                if (isTablet) {
                    return Math.max(1, (int) (widthDp / dpSize));
                }
                dpSize -= 20;
                return Math.max(1, (int) (widthDp / dpSize));
            }
        }
        if (Utils.isLandscape(activity)) {
            return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("lib_cat_landscape_column_size", 6));
        }
        return Math.max(1, ((SharedPreferences) app.settings.prefs).getInt("lib_cat_portrait_column_size", 3));
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View input = searchInput;
            // Nothing happens until a toolbar has assigned searchInput in reloadContent.
            if (input != null) {
                // oculta imediatamente
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

    /**
     * Starts cloud sync only when a Google account is already signed in, the view exists and no
     * service instance is running, and it shows the sync button at the same time. On any exception
     * it logs and calls itself again. Java monitors are reentrant, so the synchronized recursive
     * call does not block on itself.
     */
    public final synchronized void initCloudService() {
        try {
            // Verifica se já existe uma conta cadastrada
            if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
                View root = rootView;
                if (root != null && CloudSyncService.instance == null) {
                    root.findViewById(R.id.sync_status_button).setVisibility(View.VISIBLE);
                    CloudSyncService.start(activity);
                    // The counter is reset only after a successful start, so failed attempts in
                    // separate calls draw on the same limit.
                    cloudInitRetries = 0;
                }
            }
        } catch (Exception e) {
            KuroReaderApp.getInstance().broadcastLog("LibraryFlexFragment -> initCloudService() : " + e.getMessage());
            e.printStackTrace();
            int retries = cloudInitRetries;
            // retries < 4 allows at most four recursive retries, with the counter reaching values
            // 1 through 4, so a single call makes up to five attempts.
            if (retries < 4) {
                retries++;
                cloudInitRetries = retries;
                initCloudService();
            }
        }
    }

    public final void showUpdateDialog() {
        // The update dialog opens only outside search mode. The refresh indicator is stopped in
        // both cases.
        if (!searchMode)
            LoadingDialogFragment.newInstance(1).show(requireActivity().getSupportFragmentManager(), "lib_update_dialog");
        refreshLayout.setRefreshing(false);
    }

    /**
     * Updates the "continue reading" card with the most recently read book.
     * Hides the card when it is disabled or when there is nothing to continue.
     */
    public final void updateContinueCard() {
        // Returns quietly while the view has not been created.
        View cardView = rootView != null ? rootView.findViewById(R.id.library_card_continue) : null;
        if (cardView == null) return;

        // Use the preference key of the current view type
        boolean showContinueCard;
        if (viewType == 1) {
            showContinueCard = app.settings.getBoolean2("main_book_list_show_continue", true);
        } else {
            showContinueCard = app.settings.getBoolean2("categories_show_continue", true);
        }

        ComicBookData target = null;

        // The card is shown only when the preference for the current view type allows it, with the
        // main list and the other views using separate keys.
        if (showContinueCard) {
            // Prefer the most recently read book
            ArrayList<ComicBookData> allBooks = app.getComicsCopy();
            if (allBooks != null && !app.getComicsCopy().isEmpty()) {
                for (ComicBookData book : app.getComicsCopy()) {
                    // The <= comparison lets later books win ties, so with lastRead values 5, 9
                    // and 9 the third book is chosen. If the highest value is 0, no book has been
                    // read and the card stays hidden.
                    if (target == null || target.lastRead <= book.lastRead) {
                        target = book;
                    }
                }
                // If the most recent book was never read, there is nothing to continue
                if (target != null && target.lastRead == 0) {
                    target = null;
                }
            }
        }

        // Bottom padding switches between 0 and 92 dp together with the card's visibility, while
        // the other sides stay at 3, 10 and 3 dp.
        if (target == null || !showContinueCard) {

            cardView.setVisibility(View.GONE);

            // Remove bottom padding from recyclerView when card is hidden
            this.recyclerView.setPadding(
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 10),
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 0)
            );
        } else {
            // setClipToOutline clips the card's children, including the cover, to the card's
            // outline shape.
            cardView.setClipToOutline(true);
            cardView.setVisibility(View.VISIBLE);

            // Leave room for the card when it is visible
            this.recyclerView.setPadding(
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 10),
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 92)
            );

            // Set title
            TextView title = rootView.findViewById(R.id.card_continue_title);
            title.setText(Utils.buildComicTitle(target));

            // Set progress percentage
            ProgressBar progress = rootView.findViewById(R.id.card_continue_progress);
            // Integer percent: page 37 of 120 gives 30. A numPages of 0 gives 0 here and in
            // showContinueCard.
            int progressValue = target.numPages > 0 ? (target.savedPage * 100) / target.numPages : 0;
            progress.setProgress(progressValue);

            // The cover is requested 40 dp wide and 1.5 times as tall, for example 120×180 px at
            // density 3.
            int coverSize = Utils.dpToPx(activity, 40);

            ThumbnailRequest req = PoolThumbnailRequest.createOptions(
                    PoolThumbnailRequest.createConfig(activity));

            req.setComic(target);
            req.width = coverSize;
            req.height = (int) (coverSize * 1.5f);
            req.target = new ThumbnailTarget(
                    this,
                    (ImageView) rootView.findViewById(R.id.card_continue_cover),
                    0);

            // The request is enqueued after the title and progress are already set. The click
            // listener then opens the chosen book.
            req.build().enqueue();

            // Set click listener to open reader
            cardView.setOnClickListener(new ReaderOpenClickListener(this, target, 0));
        }
    }

    /**
     * Called by ThumbnailTarget once the continue card's cover bitmap is set: the card, clipped
     * to its outline, is drawn again with it.
     */
    public final void updateCover() {
        View cardView = rootView != null ? rootView.findViewById(R.id.library_card_continue) : null;
        if (cardView != null) {
            cardView.invalidate();
        }
    }

    /**
     * Shows the "continue reading" card for the given book, or hides it when the book is null or the card is disabled.
     */
    public final void showContinueCard(ComicBookData data) {
        // Unlike updateContinueCard, this shows whatever book it is given, even one never read. It
        // reads rootView without a null check, so it must run after onViewCreated.
        View cardView = rootView.findViewById(R.id.library_card_continue);
        if (cardView == null) return;

        boolean showCard;
        if (viewType == 1) {
            showCard = app.settings.getBoolean2("main_book_list_show_continue", true);
        } else {
            showCard = app.settings.getBoolean2("categories_show_continue", true);
        }

        // The preference is checked first. A disabled card hides even when a book is passed.
        if (showCard) {
            if (data != null) {
                cardView.setClipToOutline(true);
                ((TextView) rootView.findViewById(R.id.card_continue_title)).setText(Utils.buildComicTitle(data));
                ((ProgressBar) rootView.findViewById(R.id.card_continue_progress)).setProgress(data.numPages > 0 ? data.savedPage * 100 / data.numPages : 0);

                int coverSize = Utils.dpToPx(activity, 40);
                ThumbnailRequest req = PoolThumbnailRequest.createOptions(
                        PoolThumbnailRequest.createConfig(activity));
                req.setComic(data);
                req.width = coverSize;
                req.height = (int) (coverSize * 1.5f);
                req.target = new ThumbnailTarget(
                        this,
                        (ImageView) rootView.findViewById(R.id.card_continue_cover),
                        1);
                req.build().enqueue();

                cardView.setOnClickListener(new ReaderOpenClickListener(this, data, 1));
            } else {
                // A null book falls through to the hidden case below, which hides the card and
                // removes the bottom padding.
                showCard = false;
            }
        }

        // Visibility and padding are applied after the content, so a visible card already holds
        // the new title and progress.
        if (!showCard) {
            cardView.setVisibility(View.GONE);
            this.recyclerView.setPadding(
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 10),
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 0)
            );
        } else {
            cardView.setClipToOutline(true);
            cardView.setVisibility(View.VISIBLE);
            this.recyclerView.setPadding(
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 10),
                    Utils.dpToPx(activity, 3),
                    Utils.dpToPx(activity, 92)
            );
        }
    }

    /**
     * Inflates the toolbar buttons into the content container and wires their click listeners.
     */
    /**
     * The view holding the toolbar buttons this page put in the activity's content container
     * (setupToolbarButtons); null while the page has no host.
     */
    public final View getHeaderView() {
        return getContentContainer();
    }

    /**
     * Rebuilds the header on each call. The six tab ids are ordered so that index
     * toParamMode(viewType) is the current view's tab, which requires that value to be between 0
     * and 5.
     */
    public final void setupToolbarButtons() {
        ViewGroup container = getContentContainer();
        if (container == null) return;
        // The container is emptied first so repeated calls do not stack copies of the inflated
        // buttons.
        container.removeAllViews(); // Limpa os botões anteriores

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ly_onboarding_first_side_v4, container);

        // Configura clicks de trocas de estado nos botões "radio"
        int[] ids = {R.id.nav_menu_tab_all_library, R.id.nav_menu_tab_for_read, R.id.nav_menu_tab_categories,
                R.id.nav_menu_tab_publishers_menu, R.id.nav_menu_tab_favorites, R.id.nav_menu_tab_collection};
        for (int i = 0; i < 6; i++) {
            container.findViewById(ids[i]).setOnClickListener(clickListener);
        }

        // Seleciona o modo inicial
        ((IconButton) container.findViewById(ids[GridTypeMapper.toParamMode(viewType)])).setChecked(true);

        // The count string follows the current locale's quantity rules and takes the same number
        // as its argument, so 1 gets the singular form and 12 the plural form.
        Resources res = findHostActivity().getResources();
        String title = res.getQuantityString(R.plurals.number_of_items, app.getComicsCopy().size(), "" + app.getComicsCopy().size());
        mainHandler.post(new DispatchRunnable(this, 0, title));

        if (container.findViewById(R.id.top_button_bookmark) instanceof CircleButton) {
            // Atualiza ícone conforme o modo de tema
            int themeMode = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("theme_mode", 1);
            // theme_mode 0 selects the light icon, 2 the AMOLED icon, and 1 or any other value the
            // dark icon.
            int mode = themeMode == 0 ? R.drawable.icon_light_mode :
                    themeMode == 1 || themeMode != 2 ? R.drawable.icon_dark_mode : R.drawable.icon_amoled_mode;
            ((CircleButton) container.findViewById(R.id.top_button_bookmark)).setIcon(mode);
        }

        // Search, home and bookmark share one listener instance.
        MainMenuClickListener clickHandler = new MainMenuClickListener(this, 7);
        container.findViewById(R.id.top_button_search).setOnClickListener(clickHandler);
        container.findViewById(R.id.top_button_home).setOnClickListener(clickHandler);
        container.findViewById(R.id.top_button_bookmark).setOnClickListener(clickHandler);

        // The activity's main menu button is looked up in the activity, not in the container.
        requireActivity().findViewById(R.id.main_menu_btn).setOnClickListener(new MainMenuClickListener(this, 8));
    }

    /**
     * Posting keeps the label update on the main thread even when this is called from background
     * work, for example by setupFolderList through its posts.
     */
    public final void setTitleRes(int titleRes) {
        mainHandler.post(new CountLabelUpdater(this, titleRes, 0));
    }

    /**
     * Rebuilds the whole screen for the current viewType. It ends search mode, reloads the grid
     * modes, inflates that view's toolbar, then picks the content branch from
     * toParamMode(viewType) and installs a new adapter and layout manager. It finishes by
     * refreshing the continue card, collapsing the slide view on phones and checking the current
     * tab.
     */
    public final void reloadContent() {
        // Search mode must end first, while the adapter is still the one setSearchMode casts to.
        if (searchMode)
            setSearchMode(false);
        ((FrameLayout) rootView.findViewById(R.id.container)).removeAllViews();
        rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);

        // Both grid modes are reread on each reload, so a change stored in PreferenceStore takes
        // effect here.
        this.categoryGridMode = PreferenceStore.getCategoryListMode();
        this.mainGridMode = PreferenceStore.getMainBookListMode();
        rootView.findViewById(R.id.library_ui_filter_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.library_ui_filter_btn_collections).setVisibility(View.GONE);
        // With the favourites filter on, the sort icon set earlier stays in place.
        if (selectionMode != 1)
            ((CircleButton) rootView.findViewById(R.id.library_ui_filter_btn)).setIcon(R.drawable.icon_ribbon_off);

        View rootLayout;
        if (viewType == 1) {
            rootLayout = LayoutInflater.from(activity).inflate(R.layout.library_layout_flex_toolbar_l1, (ViewGroup) rootView.findViewById(R.id.container), true);
            Spinner spinnerFilter = rootLayout.findViewById(R.id.spinner_filter);

            CircleButton mMangaFilterButton = rootLayout.findViewById(R.id.manga_filter_button);
            // The main list's filter button is wired together with the reading-filter spinner from
            // the same toolbar.
            mMangaFilterButton.setOnClickListener(new ActionClickListener(this, mMangaFilterButton, spinnerFilter, 4));

            CircleButton mBtnMangaSearch = rootLayout.findViewById(R.id.manga_main_search_btn);
            mBtnMangaSearch.setOnClickListener(new MainMenuClickListener(this, 4));

            CircleButton button = rootLayout.findViewById(R.id.btn_change_view_library);
            // The view-change icon shows the main list's current grid mode: 0 list-grid, 1 compact
            // grid, 2 list.
            int mParamMode = GridTypeMapper.toParamMode(mainGridMode);
            if (mParamMode == 0) {
                button.setIcon(R.drawable.icon_grid_book_list2);
            } else if (mParamMode == 1) {
                button.setIcon(R.drawable.icon_grid_book_compact);
            } else if (mParamMode == 2) {
                button.setIcon(R.drawable.icon_list_book_list);
            }
            button.setOnClickListener(new ToolbarToggleClickListener(this, button, 1));

        } else if (viewType == 2) {
            // viewType 2 gets a toolbar with eight role chips, matched by position to the roles
            // array below.
            rootLayout = LayoutInflater.from(activity).inflate(R.layout.library_layout_flex_toolbar_l3, (ViewGroup) rootView.findViewById(R.id.container), true);
            // Marca os chips conforme os filtros de autor salvos
            int[] chipIds = {
                    R.id.filter_writer,
                    R.id.filter_penciller,
                    R.id.filter_inker,
                    R.id.filter_colorist,
                    R.id.filter_letterer,
                    R.id.filter_cover_artist,
                    R.id.filter_editor,
                    R.id.filter_unknown
            };
            try {
                ArrayList<AuthorRole> selectedRoles = app.settings.getAuthorFilters();
                final AuthorRole[] roles = new AuthorRole[]{
                        AuthorRole.WRITER,
                        AuthorRole.PENCILLER,
                        AuthorRole.INKER,
                        AuthorRole.COLORIST,
                        AuthorRole.LETTERER,
                        AuthorRole.COVER_ARTIST,
                        AuthorRole.EDITOR,
                        AuthorRole.UNKNOWN};
                // The listener is attached before setChecked, so checking a chip from the saved
                // filters also reaches it. An exception from reading the filters or from any chip
                // stops the loop, and the remaining chips stay unwired and unchecked.
                for (int i = 0; i < 8; i++) {
                    Chip chip = rootLayout.findViewById(chipIds[i]);
                    chip.setOnCheckedChangeListener(new ReaderVisibilityCheckListener(this, chipIds, selectedRoles, roles, rootLayout, 1));
                    chip.setChecked(selectedRoles.contains(AuthorRole.fromIndex(i)));
                }

            } catch (Exception e) {
                // se houver erro, não marca nada
            }
            CircleButton mMangaGridItemSizeButton = rootLayout.findViewById(R.id.manga_filter_button);
            mMangaGridItemSizeButton.setOnClickListener(new ToolbarToggleClickListener(this, mMangaGridItemSizeButton, 2));

        } else if (viewType == 6) {
            // Collections do not use the favourites filter: it is reset to 0 and its controls are
            // hidden.
            selectionMode = 0;
            rootView.findViewById(R.id.library_selection_mode_ui).setVisibility(View.GONE);
            rootView.findViewById(R.id.library_ui_filter_btn).setVisibility(View.GONE);
            rootLayout = LayoutInflater.from(activity).inflate(R.layout.library_layout_flex_toolbar_collection, (ViewGroup) rootView.findViewById(R.id.container), true);

            rootLayout.findViewById(R.id.btn_create_collection)
                    .setOnClickListener(new MainMenuClickListener(this, 5));

            CircleButton mMangaGridSizeButton = rootLayout.findViewById(R.id.manga_filter_button);
            boolean isTabletLayout = false;
            try {
                isTabletLayout = Utils.isTablet(KuroReaderApp.getInstance().getApplicationContext().getResources());
            } catch (Exception e) {
            }
            // The grid size button gets a listener only on screens that are neither tablet nor
            // large. Elsewhere it has none.
            if (!isTabletLayout && !Utils.isLargeScreen()) {
                mMangaGridSizeButton.setOnClickListener(new ActionClickListener(this, mMangaGridSizeButton, rootLayout, 5));
            }

        } else if (viewType == 4 || viewType == 3) {

            // viewType 3 and 4 share one plain toolbar. Any viewType outside 1 to 6 inflates
            // nothing.
            rootLayout = LayoutInflater.from(activity).inflate(R.layout.library_layout_flex_toolbar_list, (ViewGroup) rootView.findViewById(R.id.container), true);
        } else if (viewType == 5) {

            rootLayout = LayoutInflater.from(activity).inflate(R.layout.library_layout_flex_toolbar_l2, (ViewGroup) rootView.findViewById(R.id.container), true);
            CircleButton treeButton = rootLayout.findViewById(R.id.btn_tree_navigation);
            if (treeButton != null) {
                // The tree button's icon shows whether tree_navigation, which is on by default, is
                // active.
                treeButton.setIcon(KuroReaderApp.getInstance().settings.getBoolean2("tree_navigation", true) ? R.drawable.icon_folder : R.drawable.icon_folder_list);
                treeButton.setOnClickListener(new ToolbarToggleClickListener(this, treeButton, 3));
            }
        } else {
            rootLayout = null;
        }

        // Every inflated toolbar must contain manga_search_btn. For views other than 1, it must
        // also contain btn_change_view_library and manga_main_search_btn, because the calls below
        // dereference them.
        if (rootLayout != null) {
            searchInput = rootLayout.findViewById(R.id.manga_search_btn);
            searchInput.addTextChangedListener(new InputTextWatcher(0, this));
        }
        if (viewType != 1 && rootLayout != null) {
            CircleButton mMangaSearchButton = rootLayout.findViewById(R.id.btn_change_view_library);

            CircleButton mBtnTypeFilter = rootLayout.findViewById(R.id.manga_main_search_btn);
            mBtnTypeFilter.setOnClickListener(new MainMenuClickListener(this, 6));

            // For views other than 1 the icon shows categoryGridMode, using the same mapping as
            // the main list.
            int mParamMode = GridTypeMapper.toParamMode(categoryGridMode);
            if (mParamMode == 0) {
                mMangaSearchButton.setIcon(R.drawable.icon_grid_book_list2);
            } else if (mParamMode == 1) {
                mMangaSearchButton.setIcon(R.drawable.icon_grid_book_compact);
            } else if (mParamMode == 2) {
                mMangaSearchButton.setIcon(R.drawable.icon_list_book_list);
            }

            mMangaSearchButton.setOnClickListener(new ToolbarToggleClickListener(this, mMangaSearchButton, 4));
        }

        View list = this.recyclerView;
        if (list != null) {
            list.post(new DelayedScrollTask(0, 8, list));
        }

        SwipeRefreshLayout refresh = this.refreshLayout;
        if (refresh != null) {
            // Pull to refresh follows the library_pullrefresh setting, which is on by default.
            refresh.setEnabled(app.settings.getBoolean2("library_pullrefresh", true));
        }

        // The content branch is chosen by the param mode of viewType, not by viewType itself.
        int contentMode = GridTypeMapper.toParamMode(viewType);
        if (contentMode == 0) {

            setTitleRes(R.string.library_title_all);
            recyclerView.setHasFixedSize(true);
            int mParamMode = GridTypeMapper.toParamMode(mainGridMode);
            // Param mode 0 uses getAutoColumnCount, 1 uses getColumnCount with mainGridMode, and 2
            // uses a single column.
            if (mParamMode == 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, getAutoColumnCount()));
            } else if (mParamMode == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, getColumnCount(mainGridMode)));
            } else if (mParamMode == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            }

            adapter = new ComicListAdapter6(activity);
            adapter.setHasStableIds(true);
            ((ComicListAdapter6) adapter).applyFavoriteFilter(selectionMode == 1);
            // Without the favourites filter, items becomes the result of filterLibraryBooks, and
            // the no-match view is evaluated here.
            if (selectionMode != 1) {
                ComicListAdapter6 localAdapter = (ComicListAdapter6) adapter;
                localAdapter.items = ComicListAdapter6.filterLibraryBooks();
                int size = localAdapter.items.size();
                KuroReaderApp instance = KuroReaderApp.getInstance();
                instance.ensureLoaded();
                boolean hasComics = !instance.comics.isEmpty();
                // filter_empty_view shows only when the filtered list is empty but the library has
                // books. This separates a filter with no match from an empty library, which
                // updateVisibility handles.
                rootView.findViewById(R.id.filter_empty_view).setVisibility(size == 0 && hasComics ? View.VISIBLE : View.GONE);
            }
            recyclerView.setAdapter(adapter);
            MenuSpinnerAdapter spinnerAdapter = new MenuSpinnerAdapter(activity, ReadingFilter.values());
            Spinner spinner = rootView.findViewById(R.id.spinner_filter);
            spinner.setAdapter(spinnerAdapter);

            // The spinner is set to the saved reading filter, 1 by default, before its listener is
            // attached.
            spinner.setSelection(((SharedPreferences) app.settings.prefs).getInt("lib_reading_filter", 1));
            spinner.setOnItemSelectedListener(new ReadingFilterListener(this, spinner));

            ((ComicListAdapter6) adapter).settings = new MultiPurposeHelper(26, this);

            updateLayout();

        } else if (contentMode == 1) {
            setupFlatList();

        } else if (contentMode == 2) {
            // Groups books by number for the VolumeGroupAdapter view, with the same favourites
            // handling as the other views.
            setTitleRes(R.string.library_title_years);
            rootView.findViewById(R.id.filter_empty_view).setVisibility(View.GONE);
            recyclerView.setHasFixedSize(true);
            int mParamMode = GridTypeMapper.toParamMode(categoryGridMode);
            if (mParamMode == 0 || mParamMode == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, getColumnCount(categoryGridMode)));
            } else if (mParamMode == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            }
            adapter = new VolumeGroupAdapter(activity);
            adapter.setHasStableIds(true);
            VolumeGroupAdapter localAdapter = ((VolumeGroupAdapter) adapter);
            if (selectionMode == 1) {
                ArrayList<ComicBookData> filteredComics = new ArrayList<>();
                for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                    if (comic.favorite) {
                        filteredComics.add(comic);
                    }
                }
                localAdapter.comics.clear();
                localAdapter.comics.addAll(filteredComics);
            } else localAdapter.comics = KuroReaderApp.getInstance().getComicsCopy();

            // A book goes to its volume number when that is positive and to its year otherwise, so
            // volume 3 with year 2001 joins group 3. Each value is added once.
            ArrayList<Integer> years = new ArrayList<>();
            for (ComicBookData comic : localAdapter.comics) {
                if (comic.info.getVolumeNumber() > 0) {
                    if (!years.contains(comic.info.getVolumeNumber())) {
                        years.add(comic.info.getVolumeNumber());
                    }
                } else {
                    if (!years.contains(comic.year)) {
                        years.add(comic.year);
                    }
                }
            }
            // Ascending sort first. The reverse option then descends while keeping group 0 at the
            // front.
            Collections.sort(years);
            if (KuroReaderApp.getInstance().settings
                    .getBoolean2("categories_reverse_sorting", false) && !years.isEmpty()) {
                if (years.contains(0)) {
                    // years.remove(0) removes by index, not by value. [0, 1999, 2005] becomes [0,
                    // 1999, 2005, 0], then [1999, 2005, 0], and reversing gives [0, 2005, 1999].
                    years.add(years.get(0));
                    years.remove(0);
                }
                Collections.reverse(years);
            }

            // groups and groupIds are set to the same list instance.
            localAdapter.groups = years;
            localAdapter.groupIds = years;
            recyclerView.setAdapter(adapter);
            ((VolumeGroupAdapter) adapter).flexLayout = new HostHolder(this);
            updateLayout();

        } else if (contentMode == 3) {

            setTitleRes(R.string.library_title_series);
            rootView.findViewById(R.id.filter_empty_view).setVisibility(View.GONE);
            recyclerView.setHasFixedSize(true);
            int mParamMode = GridTypeMapper.toParamMode(categoryGridMode);
            if (mParamMode == 0 || mParamMode == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, getColumnCount(categoryGridMode)));
            } else if (mParamMode == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            }
            adapter = new ComicListAdapter2(activity);
            adapter.setHasStableIds(true);
            ComicListAdapter2 localAdapter = ((ComicListAdapter2) adapter);
            if (selectionMode == 1) {
                ArrayList<ComicBookData> filteredComics = new ArrayList<>();
                for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
                    if (comic.favorite) {
                        filteredComics.add(comic);
                    }
                }
                localAdapter.comics.clear();
                localAdapter.comics.addAll(filteredComics);
            } else localAdapter.comics = KuroReaderApp.getInstance().getComicsCopy();

            // rebuildEntries runs after comics holds the final list and before the adapter is
            // attached.
            localAdapter.rebuildEntries();

            recyclerView.setAdapter(adapter);
            ((ComicListAdapter2) adapter).flexHelper = new FlexLayoutHost(this);
            updateLayout();

        } else if (contentMode == 4) {
            View filterEmptyView = rootView.findViewById(R.id.filter_empty_view);
            if (filterEmptyView != null)
                filterEmptyView.post(new DelayedScrollTask(8, 8, filterEmptyView));
            // tree_navigation, on by default, chooses between the tree of scan folders and the
            // flat folder list.
            if (KuroReaderApp.getInstance().settings.getBoolean2("tree_navigation", true))
                setupCloudTree();
            else setupFolderList();

        } else if (contentMode == 5) {
            setTitleRes(R.string.local_library_title);
            rootView.findViewById(R.id.filter_empty_view).setVisibility(View.GONE);
            recyclerView.setHasFixedSize(true);

            // The collections adapter takes this fragment as well as the activity. Its layout
            // manager is chosen after it is created.
            adapter = new CollectionListAdapter(this, activity);
            adapter.setHasStableIds(true);
            ((CollectionListAdapter) adapter).imageCache = new ActionCallback(27, this);

            int mParamMode = GridTypeMapper.toParamMode(categoryGridMode);
            if (mParamMode == 0 || mParamMode == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, getColumnCount(categoryGridMode)));
            } else if (mParamMode == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            }

            recyclerView.setAdapter(adapter);
            updateLayout();
        }

        // Runs for every view, so the card and the list's bottom padding match the new view's
        // preference.
        updateContinueCard();

        // On phone layouts the slide view is collapsed after each reload.
        if (!Utils.isTabletLayout(activity)) {
            collapseSlideView();
        }

        int[] mNavigationButtonsIds = new int[]{R.id.nav_menu_tab_all_library, R.id.nav_menu_tab_for_read, R.id.nav_menu_tab_categories,
                R.id.nav_menu_tab_publishers_menu, R.id.nav_menu_tab_favorites, R.id.nav_menu_tab_collection};

        View mMenuView = getContentContainer();
        if (mMenuView == null) return;
        // All six tabs are unchecked and then only the current one is checked, so exactly one
        // looks selected. Missing buttons are skipped.
        for (int i = 0; i < 6; i++) {
            int buttonId = mNavigationButtonsIds[i];
            if (mMenuView.findViewById(buttonId) != null) {
                ((IconButton) mMenuView.findViewById(buttonId)).setChecked(false);
            }
        }
        if (mMenuView.findViewById(mNavigationButtonsIds[GridTypeMapper.toParamMode(viewType)]) != null) {
            ((IconButton) mMenuView.findViewById(mNavigationButtonsIds[GridTypeMapper.toParamMode(viewType)])).setChecked(true);
        }
    }

    /**
     * Atualiza na lista principal apenas a HQ que teve alteração.
     *
     * @param data Dados atuais da HQ alterada
     */
    public final void updateBookData(ComicBookData data) {
        // Only the main list is patched in place. indexOf matches by equals, the existing instance
        // takes the user fields from data, and only that row is redrawn. A book absent from the
        // current filtered list is ignored.
        RecyclerView.Adapter current = adapter;
        if (current == null) return;

        if (viewType == 1) {
            ComicListAdapter6 adapt = (ComicListAdapter6) current;
            int index = adapt.items.indexOf(data);
            if (index == -1) return;
            ComicBookData old = adapt.items.get(index);
            if (old != null) {
                old.copyUserFields(data);
                adapt.notifyItemChanged(index);
            }
        }
    }

    /**
     * Updates the empty-state and toolbar visibility on the main thread.
     */
    public final void updateLayout() {
        // updateVisibility touches views, so off the main thread it is posted through the handler
        // instead.
        if (Looper.getMainLooper().isCurrentThread()) {
            updateVisibility();
        } else {
            mainHandler.post(new DeferredCallRunner(this, 2));
        }
    }

    /**
     * Recalculates the span count of the grid and applies it when it changed.
     *
     * @param gridSize grid size percentage, or 1 to use the saved one
     */
    public final void updateColumnCount(int gridSize) {
        // Works only with a grid layout manager. The computed span is applied only when it differs
        // from the current one, so repeated calls at the same width do nothing.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) return;

        GridLayoutManager grid = (GridLayoutManager) layoutManager;
        int computedSpan;
        if (viewType == 1) {
            if (app.settings.getBoolean2("use_relative_column_size", true)) {
                int gridMode = mainGridMode;
                // Relative grid for the main list uses a cell of size × 1.4 dp, 20 dp narrower off
                // tablets. For gridSize 120 that is 168 dp, or 148 dp on a phone, so a 360 dp list
                // gets 2 columns.
                if (gridMode == 1) {
                    DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
                    if (metrics == null) {
                        return;
                    }

                    int dpSize = (gridSize == 1 ? KuroReaderApp.getInstance().settings.getLibraryGridSize() : gridSize) * 140 / 100;
                    int widthPx = recyclerView.getWidth() == 0 ? metrics.widthPixels : recyclerView.getWidth();
                    boolean isTab = Utils.isTabletLayout(activity);
                    computedSpan = Math.max(1, (int) (widthPx / metrics.density / (!isTab ? dpSize - 20 : dpSize)));
                    if (grid.getSpanCount() == computedSpan) {
                        return;
                    }
                } else {
                    // Grid mode 2 uses getColumnCount. Any other mode leaves the span unchanged.
                    if (gridMode != 2) {
                        return;
                    }
                    computedSpan = getColumnCount(gridMode);
                    if (grid.getSpanCount() == computedSpan) {
                        return;
                    }
                }
            } else {
                int gridMode = mainGridMode;
                if (gridMode == 1) {
                    // Without relative sizing, grid mode 1 takes its count from
                    // getAutoColumnCount, which then falls back to the fixed landscape or portrait
                    // counts.
                    computedSpan = getAutoColumnCount();
                    if (grid.getSpanCount() == computedSpan) {
                        return;
                    }
                } else {
                    if (gridMode != 2) {
                        return;
                    }
                    computedSpan = getColumnCount(gridMode);
                    if (grid.getSpanCount() == computedSpan) {
                        return;
                    }
                }
            }
        } else if (app.settings.getBoolean2("lib_cat_use_relative_column_size", true)) {
            int gridMode = categoryGridMode;
            if (gridMode == 1) {
                DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
                if (metrics == null) {
                    return;
                }

                int density = gridSize == 1
                        ? ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("library_cat_grid_display_size", 100)
                        : gridSize;
                int currentMode = categoryGridMode;
                // Inside this branch categoryGridMode is 1, so the base is 150 dp. At size 100, a
                // 360 dp list gets 2 columns.
                int baseSize = currentMode == 2 ? 290 : currentMode == 1 ? 150 : 0;

                int dpSize = (baseSize * density) / 100;
                int widthPx = recyclerView.getWidth() == 0 ? metrics.widthPixels : recyclerView.getWidth();
                computedSpan = Math.max(1, (int) (widthPx / metrics.density / dpSize));
                if (grid.getSpanCount() == computedSpan) {
                    return;
                }
            } else {
                if (gridMode != 2) {
                    return;
                }
                computedSpan = getColumnCount(gridMode);
                if (grid.getSpanCount() == computedSpan) {
                    return;
                }
            }
        } else {
            // The non-relative category case mirrors the main list: mode 1 uses getAutoColumnCount
            // and mode 2 uses getColumnCount.
            int gridMode = categoryGridMode;
            if (gridMode == 1) {
                computedSpan = getAutoColumnCount();
                if (grid.getSpanCount() == computedSpan) {
                    return;
                }
            } else {
                if (gridMode != 2) {
                    return;
                }
                computedSpan = getColumnCount(gridMode);
                if (grid.getSpanCount() == computedSpan) {
                    return;
                }
            }
        }

        applySpanCount(recyclerView, grid, computedSpan);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so the content is built a second time. Cloud sync starts
        // only now, once rootView exists for the sync button.
        reloadContent();
        initCloudService();
    }

    public final void refreshVisibleItems() {
        // Reloads the adapter's display settings and rebinds only the rows currently attached,
        // without notifying the adapter. Children whose adapter position is -1
        // (RecyclerView.NO_POSITION) are skipped. Each branch casts to the adapter that
        // reloadContent installs for that viewType.
        if (viewType == 1) {
            ComicListAdapter6 adapter = (ComicListAdapter6) this.adapter;
            adapter.displayOptions.loadSettings(false);
            final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int total = layoutManager.getChildCount();
                for (int i = 0; i < total; i++) {
                    View v = layoutManager.getChildAt(i);
                    if (v == null) continue;

                    final ComicBookHolder holder = (ComicBookHolder) adapter.recyclerView.getChildViewHolder(v);
                    if (holder == null) continue;

                    // Posição do item no adaptador
                    int pos = holder.getAdapterPosition();
                    if (pos == -1) continue;

                    ComicBookData comic = adapter.items.get(pos);

                    // Rebind de todos os elementos dinâmicos
                    holder.bindFilename(comic);
                    holder.bindSeries(comic);
                    holder.bindAuthor(comic);
                    holder.bindVolume(comic);
                    holder.bindPageCount(comic);
                    holder.bindAlternateName(comic);
                    holder.bindBadge(comic);
                    holder.animateProgress(comic);
                    holder.applyBackground();
                }
            }
        } else if (viewType == 2) {
            CategoryAdapter adapter = (CategoryAdapter) this.adapter;
            adapter.coverMode.loadSettings(false);
            final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int total = layoutManager.getChildCount();
                for (int i = 0; i < total; i++) {
                    View v = layoutManager.getChildAt(i);
                    if (v == null) continue;

                    final MangaCardHolder holder = (MangaCardHolder) adapter.recyclerView.getChildViewHolder(v);
                    if (holder == null) continue;
                    int pos = holder.getAdapterPosition();
                    if (pos == -1) continue;

                    ChapterEntry entry = adapter.visibleCategories.get(pos);
                    // Category number 0 is shown with the adapter's uncategorized label instead of
                    // its own title.
                    String categoryTitle = entry.number == 0 ? adapter.uncategorizedLabel : entry.title;
                    ArrayList<ComicBookData> categoryItems = adapter.getCategoryComics(entry);
                    int categoryCount = categoryItems.size();

                    holder.bindTitle(categoryTitle);
                    holder.bindCount(categoryCount);
                    holder.bindIcon(R.drawable.category_placeholder);
                    holder.applyBackground();
                    holder.bindProgress(categoryItems);
                }
            }
        } else if (viewType == 4) {
            ComicListAdapter2 adapter = (ComicListAdapter2) this.adapter;
            adapter.displayPrefs.loadSettings(false);
            final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int total = layoutManager.getChildCount();
                for (int i = 0; i < total; i++) {
                    View v = layoutManager.getChildAt(i);
                    if (v == null) continue;

                    final MangaCardHolder holder = (MangaCardHolder) adapter.recyclerView.getChildViewHolder(v);
                    if (holder == null) continue;
                    int pos = holder.getAdapterPosition();
                    if (pos == -1) continue;

                    Series entry = adapter.items.get(pos);
                    String categoryTitle = entry.name;
                    int categoryCount = adapter.getComicsForEntry(entry).size();

                    holder.bindTitle(categoryTitle);
                    holder.bindCount(categoryCount);
                    holder.bindIcon(R.drawable.icon_entry);
                    holder.applyBackground();
                }
            }
        } else if (viewType == 3) {
            VolumeGroupAdapter adapter = (VolumeGroupAdapter) this.adapter;
            adapter.layoutConfig.loadSettings(false);
            final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int total = layoutManager.getChildCount();
                for (int i = 0; i < total; i++) {
                    View v = layoutManager.getChildAt(i);
                    if (v == null) continue;

                    final MangaCardHolder holder = (MangaCardHolder) adapter.recyclerView.getChildViewHolder(v);
                    if (holder == null) continue;
                    int pos = holder.getAdapterPosition();
                    if (pos == -1) continue;

                    String categoryTitle = adapter.getGroupTitle(adapter.groupIds.get(pos));
                    int categoryCount = adapter.getComicsInGroup(adapter.groupIds.get(pos)).size();

                    holder.bindTitle(categoryTitle);
                    holder.bindCount(categoryCount);
                    holder.bindIcon(R.drawable.icon_yearbook);
                    holder.applyBackground();
                }
            }
        } else if (viewType == 6) {
            CollectionListAdapter adapter = (CollectionListAdapter) this.adapter;
            adapter.coverMode.loadSettings(false);
            final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int total = layoutManager.getChildCount();
                for (int i = 0; i < total; i++) {
                    View v = layoutManager.getChildAt(i);
                    if (v == null) continue;

                    final MangaCardHolder holder = (MangaCardHolder) adapter.recyclerView.getChildViewHolder(v);
                    if (holder == null) continue;
                    int pos = holder.getAdapterPosition();
                    if (pos == -1) continue;

                    ParcelRecord item = adapter.collections.get(pos);
                    int categoryCount = CollectionListAdapter.findComicsInCollection(item).size();

                    holder.bindTitle(item.title);
                    holder.bindCount(categoryCount);
                    holder.bindIcon(R.drawable.collection_placeholder);
                    holder.applyBackground();
                }
            }
        } else if (viewType == 5) {
            // The folder view can hold either adapter, depending on tree_navigation, so the
            // runtime type is checked.
            RecyclerView.Adapter current = this.adapter;
            if (current instanceof FolderAdapter) {
                FolderAdapter adapter = (FolderAdapter) current;
                adapter.coverMode.loadSettings(false);
                final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int total = layoutManager.getChildCount();
                    for (int i = 0; i < total; i++) {
                        View v = layoutManager.getChildAt(i);
                        if (v == null) continue;

                        final MangaCardHolder holder = (MangaCardHolder) adapter.recyclerView.getChildViewHolder(v);
                        if (holder == null) continue;
                        int pos = holder.getAdapterPosition();
                        if (pos == -1) continue;

                        FileEntry item = adapter.folders.get(pos);
                        int categoryCount = item.comics.size();

                        holder.bindTitle(item.name);
                        holder.bindCount(categoryCount);
                        holder.bindIcon(R.drawable.icon_folder);
                        holder.applyBackground();
                    }
                }
            } else if (current instanceof CoverAdapter) {
                CoverAdapter adapter = (CoverAdapter) current;
                adapter.thumbnailSettings.loadSettings(false);
                final RecyclerView.LayoutManager layoutManager = adapter.recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int total = layoutManager.getChildCount();
                    for (int i = 0; i < total; i++) {
                        View v = layoutManager.getChildAt(i);
                        if (v == null) continue;

                        final MangaCardHolder holder = (MangaCardHolder) adapter.recyclerView.getChildViewHolder(v);
                        if (holder == null) continue;
                        int pos = holder.getAdapterPosition();
                        if (pos == -1) continue;

                        // The one-element count array starts at the group's own count and is
                        // handed to collectChildren. The number shown is the size of the list
                        // collectCovers returns.
                        int[] count = new int[1];
                        ComicGroup item = adapter.visibleItems.get(pos);
                        count[0] = item.count;
                        int categoryCount = adapter.collectCovers(item, adapter.collectChildren(item.path, count)).size();

                        holder.bindTitle(item.name);
                        holder.bindCount(categoryCount);
                        holder.bindIcon(R.drawable.icon_folder);
                        holder.applyBackground();
                    }
                }
            }
        }
    }

    /**
     * Scrolls the current library list, or the open detail fragments, to the given position.
     */
    public final void updateCoverProgress(int progress) {
        // On the main list this replaces the host activity's exit shared-element callback with one
        // built for the given position. Otherwise each open detail fragment gets its own callback,
        // and a ComicGridFragment scrolls directly. Each fragment's work has its own try, so an
        // exception in one does not stop the rest.
        if (viewType == 1) {
            try {
                ScrollTransitionCallback callback = new ScrollTransitionCallback(this, progress, 0);
                findHostActivity().setExitSharedElementCallback(callback);
            } catch (Exception ignored) {
            }
        } else {
            for (Fragment fragment : findHostActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SeriesDetailFragment) {
                    SeriesDetailFragment sdf = (SeriesDetailFragment) fragment;
                    try {
                        TransitionCoverCallback callback = new TransitionCoverCallback(sdf, progress, 0);
                        sdf.activity.setExitSharedElementCallback(callback);
                    } catch (Exception ignored) {
                    }
                } else if (fragment instanceof SeriesDetailFragment2) {
                    SeriesDetailFragment2 cdf = (SeriesDetailFragment2) fragment;
                    try {
                        CoverSharedElementCallback callback = new CoverSharedElementCallback(cdf, progress, 0);
                        cdf.activity.setExitSharedElementCallback(callback);
                    } catch (Exception ignored) {
                    }
                } else if (fragment instanceof ComicListFragment) {
                    ComicListFragment cLf = (ComicListFragment) fragment;
                    try {
                        // The position is offset from the end of the list: 50 items with 5 checked
                        // and progress 3 give 48.
                        int index = cLf.adapter.items.size() - cLf.checkedItems.size() + progress;
                        CoverTransitCallback callback = new CoverTransitCallback(cLf, index, 1);
                        cLf.activity.setExitSharedElementCallback(callback);
                    } catch (Exception ignored) {
                    }
                } else if (fragment instanceof ComicGridFragment) {
                    ((ComicGridFragment) fragment).scrollToItem(progress);
                }
            }
        }
    }

    /**
     * Scrolls the current library tab, or the open detail fragments, to the given book.
     *
     * @param data book to locate
     */
    public final void updateBookItem(ComicBookData data) {
        // Same dispatch as updateCoverProgress, but each position is found with indexOf on that
        // list, and detail fragments that do not contain the book are skipped.
        if (viewType == 1) {
            try {
                int index = ((ComicListAdapter6) this.adapter).items.indexOf(data);
                ScrollTransitionCallback callback = new ScrollTransitionCallback(this, index, 1);
                activity.setExitSharedElementCallback(callback);
            } catch (Exception ignored) {
            }
        } else {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SeriesDetailFragment) {
                    SeriesDetailFragment sdf = (SeriesDetailFragment) fragment;
                    try {
                        int index = sdf.comics.indexOf(data);
                        if (index != -1) {
                            TransitionCoverCallback callback = new TransitionCoverCallback(sdf, index, 0);
                            sdf.activity.setExitSharedElementCallback(callback);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (fragment instanceof SeriesDetailFragment2) {
                    SeriesDetailFragment2 cdf = (SeriesDetailFragment2) fragment;
                    try {
                        int index = cdf.comics.indexOf(data);
                        if (index != -1) {
                            CoverSharedElementCallback callback = new CoverSharedElementCallback(cdf, index, 0);
                            cdf.activity.setExitSharedElementCallback(callback);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (fragment instanceof ComicGridFragment) {
                    ComicGridFragment cgf = (ComicGridFragment) fragment;
                    try {
                        int index = cgf.comics.indexOf(data);
                        if (index != -1) {
                            cgf.scrollToItem(index);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
