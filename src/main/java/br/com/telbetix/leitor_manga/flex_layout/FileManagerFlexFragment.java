/*
 * Shows the reader's folder browser: a list of entries from the storage source held by
 * fileManager, with a breadcrumb, a pull-to-refresh wrapper, a size and count footer and, on large
 * screens, an info pane. loadFolder is the hub. navigateUp, refreshFolder and the restore step in
 * onViewCreated all go through it, and it either starts a FileListLoadThread for a folder or, for
 * null, switches to the empty state. fileManager.name holds the folder being shown and
 * fileManager.folder the root that navigateUp stops at. List mode and sort order are read from and
 * saved to shared preferences, and onFileChanged keeps the adapter, files and footer in step after
 * file operations.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.comic.model.FileHeader;
import app.comic.model.ProviderCapability;
import app.comic.model.StorageProvider;
import app.download.MultiCallback;
import app.download2.ReaderUtils;
import app.drawable.state.ActivityOptionsHelper;
import app.reader.TaskThread;
import app.reader.buttons.ReaderButtonManager;
import app.ui.PageExporter;
import app.ui2.PageAdapter;
import app.ui3.SlideClickListener;

import broadcast.BroadcastQueue;
import layout.LayoutChangeListener;
import mapping.GridTypeMapper;
import app.prefs2.PreferenceStore;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.content.res.ResourcesCompat;
import scroll.ScrollListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.IconButton;

import java.util.ArrayList;

public class FileManagerFlexFragment extends BaseReaderFragment {

    public KuroReaderApp app;
    public FragmentActivity activity;
    public RecyclerView fileList;
    public NestedScrollView emptyScroll;
    public SwipeRefreshLayout refreshLayout;
    public View errorView, progressView, contentView, noPermissionView;
    public View selectionView;
    public BreadcrumbLayoutView breadcrumbLayout;
    public PageExporter fileManager;
    public PageAdapter fileAdapter;
    public ArrayList<FileHeader> files = new ArrayList<>();
    public ConstraintLayout rootLayout;
    public IconButton sortButton;
    public CircleButton longClickButton;
    public FileInfoFragment infoFragment;
    /**
     * -1 means no remembered list position; resetStorageState puts it back there.
     */
    public int selectedIndex = -1;
    /**
     * Wall-clock millis of the latest loadFolder call; the same value goes to that call's loader
     * thread.
     */
    public long lastLoadTime = 0;
    /**
     * Shared listener of kind 0; the other kinds are created per button in onViewCreated and
     * applyListMode.
     */
    public final FileManagerClickListener clickListener = new FileManagerClickListener(this, 0);
    /** The same views under the names the load-error path (SwitchRunnable kind 26) uses. */
    public View emptyView, listView, toolbarView, sidePanel;
    /** The reload that a failed load leaves for pull-to-refresh (error codes 12 and 13). */
    public final RetryHolder retryHolder = new RetryHolder();
    /** The list mode ordinal that applyListMode last showed (0..2; 2 is the one-column list). */
    public int displayMode;
    /**
     * Set in onCreate; onDestroy unregisters it and clears it to null.
     */
    private FileManagerServiceReceiver serviceReceiver;

    /* ------------------------------------------------------------------ */
    /* Lifecycle                                                            */
    /* ------------------------------------------------------------------ */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = KuroReaderApp.getInstance();
        activity = requireActivity();

        SharedPreferences prefs = (SharedPreferences) app.settings.prefs;
        if (prefs.getBoolean("last_path_enabled", true)) {
            prefs.getString("last_path", Environment.getExternalStorageDirectory().toString());
        } else {
            Environment.getExternalStorageDirectory().toString();
        }

        // The exporter gets this fragment in its Exception and PageInfo fields around
        // registerDefaultSources; its source, name and folder fields are what loadFolder and
        // navigateUp read.
        fileManager = new PageExporter(activity);
        fileManager.Exception = this;
        fileManager.registerDefaultSources();
        fileManager.PageInfo = this;

        FileManagerServiceReceiver receiver = new FileManagerServiceReceiver(this);
        serviceReceiver = receiver;
        IntentFilter filter = new IntentFilter(
                "br.com.telbetix.leitor_manga.ACTIONS_FILE_MANAGER");
        // Listens for the file manager action through BroadcastQueue until onDestroy unregisters
        // it.
        BroadcastQueue.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        if (serviceReceiver != null) {
            // Unregistered before super.onDestroy, so the receiver is gone before the fragment
            // finishes tearing down.
            BroadcastQueue.getInstance(activity).unregisterReceiver(serviceReceiver);
            serviceReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chapter_symbol, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The inflated layout's root must be a ConstraintLayout; the cast fails otherwise.
        rootLayout = (ConstraintLayout) view;

        ContentSlideView slideView = requireActivity().findViewById(R.id.sliding_container);
        SlideClickListener slideClickListener = new SlideClickListener(slideView, 1);
        view.findViewById(R.id.action_comic_downloader).setOnClickListener(slideClickListener);

        infoFragment = (FileInfoFragment) getChildFragmentManager().findFragmentById(R.id.file_details);

        fileList = view.findViewById(R.id.file_list);
        emptyScroll = view.findViewById(R.id.empty_scroll);
        progressView = view.findViewById(R.id.progress_view);
        contentView = view.findViewById(R.id.content_layout);
        selectionView = view.findViewById(R.id.selection_contents);
        noPermissionView = view.findViewById(R.id.no_permission);
        // The error-path names point at these views: emptyView is the empty scroll, listView the
        // no-permission view, toolbarView the root and sidePanel the selection contents.
        emptyView = emptyScroll;
        listView = noPermissionView;
        toolbarView = rootLayout;
        sidePanel = selectionView;
        noPermissionView.findViewById(R.id.action_grant_permission)
                .setOnClickListener(new FileManagerClickListener(this, 3));
        errorView = rootLayout.findViewById(R.id.free_slot_header);

        fileList.setHasFixedSize(false);
        // With splitting off, a second finger cannot start a touch on a different entry from the
        // first.
        fileList.setMotionEventSplittingEnabled(false);
        fileList.addOnLayoutChangeListener(new LayoutChangeListener(5, this));

        refreshLayout = view.findViewById(R.id.file_browser_toolbar);
        refreshLayout.setOnRefreshListener(new MultiCallback(19, this));

        fileAdapter = new PageAdapter(requireActivity());
        fileAdapter.listener = new FileItemActionListener(this);
        fileList.addOnScrollListener(new ScrollListener(1, this));
        fileList.setAdapter(fileAdapter);

        // With change animations off, an entry changed in place is redrawn without the default
        // cross-fade.
        if (fileList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) fileList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        StateListDrawable thumb = (StateListDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.slider_base, activity.getTheme());
        Drawable track = ResourcesCompat.getDrawable(getResources(), R.drawable.slider_background, activity.getTheme());
        getResources();
        // The custom fast scroller is set up only when both drawables load; otherwise the list has
        // none.
        if (thumb != null && track != null) {
            ReaderButtonManager indicator = new ReaderButtonManager(fileList);
            indicator.fourth = thumb;
            indicator.fifth = track;
            indicator.setInsets(fileList.getPaddingTop(), fileList.getPaddingBottom());
            indicator.second = new ItemTitleProvider(4, this);
            indicator.sixth = ReaderUtils.EMPTY_HOLDER;
            indicator.setupFastScroll();
        }

        rootLayout.findViewById(R.id.toolbar_option)
                .setOnClickListener(new FileManagerClickListener(this, 4));

        sortButton = view.findViewById(R.id.action_list_item);
        View gridButton = view.findViewById(R.id.button_grid);
        if (gridButton != null) {
            gridButton.setOnClickListener(new FileManagerClickListener(this, 5));
        }
        sortButton.setOnClickListener(new FileManagerClickListener(this, 6));

        // The sort button's icon is flipped 180 degrees while the reverse sort setting is on.
        sortButton.getImage().setRotation(app.settings.isSortingReverse() ? 180f : 0f);
        view.findViewById(R.id.action_metadata_loader)
                .setOnClickListener(new FileManagerClickListener(this, 7));

        // Only large screens have the info pane toggle. It is checked when file_long_click is
        // anything but "1". The pane is hidden for "1" and shown otherwise, and both reads default
        // to "1".
        if (isLargeScreen()) {
            longClickButton = view.findViewById(R.id.list_item_popup);
            if (longClickButton != null) {
                longClickButton.setChecked(
                        !((SharedPreferences) KuroReaderApp.getInstance().settings.prefs)
                                .getString("file_long_click", "1").equals("1"));
            }

            if (longClickButton != null && infoFragment != null) {
                FragmentTransaction ft;
                if (((SharedPreferences) KuroReaderApp.getInstance().settings.prefs)
                        .getString("file_long_click", "1").equals("1")) {
                    FragmentManager fm = getChildFragmentManager();
                    ft = fm.beginTransaction();
                    ft.hide(infoFragment);
                } else {
                    FragmentManager fm = getChildFragmentManager();
                    ft = fm.beginTransaction();
                    ft.show(infoFragment);
                }
                ft.commit();

                longClickButton.setOnClickListener(new FileManagerClickListener(this, 8));
            }
        }

        LinearLayoutCompat sourceContainer = view.findViewById(R.id.service_container);
        // Source buttons are rebuilt from scratch each time the view is created, so a recreated
        // view does not repeat them.
        sourceContainer.removeAllViews();
        fileManager.buildSourceViews(sourceContainer);

        String lastProviderPath = ((SharedPreferences) KuroReaderApp.getInstance()
                .settings.prefs)
                .getString("last_provider_path", null);
        // A remembered provider path is reopened on TaskThread kind 5; a null or empty value,
        // which loadFolder(null) leaves behind, skips the restore.
        if (lastProviderPath != null && lastProviderPath.length() != 0) {
            try {
                new TaskThread(this, 5, lastProviderPath).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        breadcrumbLayout = rootLayout.findViewById(R.id.breadcrumb);
        breadcrumbLayout.setListener(new ActivityOptionsHelper(19, this));

        // Portrait on a large screen overrides the setting above: both the toggle and the pane are
        // hidden.
        if (isLargeScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (longClickButton != null) {
                longClickButton.setVisibility(View.GONE);
            }

            if (infoFragment != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(infoFragment);
                ft.commit();
            }
        }

        updateSortLabel();
        // applyListMode(0) must run after the views exist: it reads the saved mode and is where
        // the three mode buttons get their listeners.
        applyListMode(0);
    }

    @Override
    public final void onScreenWidthChanged(int position) {
    }

    /* ------------------------------------------------------------------ */
    /* Column count calculation                                             */
    /* ------------------------------------------------------------------ */

    public final boolean hasSidePanel() {
        return isLargeScreen();
    }

    /** The info pane's loading indicator follows the folder load. */
    public final void setLoading(boolean loading) {
        // The guard skips an info pane that is missing or whose view is not created yet.
        if (infoFragment != null && infoFragment.getView() != null) {
            infoFragment.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public final int spanCountFor(int mode) {
        // Mode 2 is the one-column list; any other mode takes the width-based count.
        return mode == 2 ? 1 : computeColumnCount(fileList);
    }

    public static final class RetryHolder {
        /**
         * A mutable slot, so the final retryHolder field can still have its action replaced.
         */
        public Runnable action;
    }

    public final int computeColumnCount(RecyclerView recyclerView) {
        // Fits 140 dp columns into the list's width, with ReaderUtils.clamp given bounds 1 and 3;
        // with no display metrics it returns 3. Before the first layout the list width is 0, so
        // the screen width stands in. Example: 1080 px at density 2.625 is about 411 dp, and 411 /
        // 140 truncates to 2 columns.
        DisplayMetrics metrics = Utils.getDisplayMetricsSafe(activity);
        if (metrics != null) {
            int measuredWidth = recyclerView.getWidth();
            if (measuredWidth == 0) {
                measuredWidth = metrics.widthPixels;
            }
            float density = metrics.density;
            float columnDp = 140f;
            float widthDp = measuredWidth / density;
            return ReaderUtils.clamp((int) (widthDp / columnDp), 1, 3);
        }
        return 3;
    }

    /* ------------------------------------------------------------------ */
    /* Navigation                                                           */
    /* ------------------------------------------------------------------ */

    public final boolean navigateUp() {
        // Open dialogs in the dialog container are dropped before moving.
        if (rootLayout.findViewById(R.id.file_browser_dialogs) != null) {
            ((ViewGroup) rootLayout.findViewById(R.id.file_browser_dialogs)).removeAllViews();
        }

        // Needs both the source root (folder) and the shown folder (name); without either it does
        // nothing and returns false.
        if (fileManager.folder != null && fileManager.name != null) {
            // Paths are compared after Utils.normalizePath. When the shown folder lies under the
            // root but is not the root, its parent opens and its filename is passed along.
            // Example: root /sdcard and shown /sdcard/Comics/A open /sdcard/Comics with name A.
            if (!Utils.normalizePath(((FileHeader) fileManager.folder).path)
                    .equals(Utils.normalizePath(((FileHeader) fileManager.name).path))) {
                if (Utils.normalizePath(((FileHeader) fileManager.name).path)
                        .startsWith(Utils.normalizePath(((FileHeader) fileManager.folder).path))) {
                    loadFolder(((FileHeader) fileManager.name).getParent(),
                            ((FileHeader) fileManager.name).filename);
                    return true;
                }
            }
            // At the root, or outside it, the browser goes to its empty state through
            // loadFolder(null).
            loadFolder(null, null);
            return true;
        }
        return false;
    }

    /**
     * The host activity's quick navigation bar (the storage, Downloads, Comics and home buttons that
     * FlexMainActivity inflates and wires to clickListener), or null without a host or bar.
     */
    public final ViewGroup getNavButtonContainer() {
        if (findHostActivity() == null) {
            return null;
        }
        return (ViewGroup) findHostActivity().findViewById(R.id.file_manager_quick_nav_buttons);
    }

    /**
     * A new storage root is about to be chosen: a list position remembered for the old one no
     * longer applies.
     */
    public final void resetStorageState() {
        selectedIndex = -1;
    }

    /* ------------------------------------------------------------------ */
    /* Screen size helper                                                   */
    /* ------------------------------------------------------------------ */

    public final boolean isLargeScreen() {
        return Utils.isTablet(getResources());
    }

    /* ------------------------------------------------------------------ */
    /* Refresh / load                                                       */
    /* ------------------------------------------------------------------ */

    public final void refreshFolder() {
        // Same dialog cleanup as navigateUp; the spinner is stopped here because loadFolder shows
        // its own progress view.
        if (rootLayout.findViewById(R.id.file_browser_dialogs) != null) {
            ((ViewGroup) rootLayout.findViewById(R.id.file_browser_dialogs)).removeAllViews();
        }

        refreshLayout.setRefreshing(false);
        // Reloads the shown folder with no name; when no folder is shown this becomes
        // loadFolder(null).
        loadFolder((FileHeader) fileManager.name, null);
    }

    public final void loadFolder(FileHeader header, String name) {
        // header is the folder to open, or null for the empty state; name and the previous folder
        // are handed to the loader thread.
        FileHeader previousName;
        long timestamp = System.currentTimeMillis();
        // Written before anything else and given to the thread, so lastLoadTime always holds the
        // newest call's value.
        lastLoadTime = timestamp;
        // The old folder is kept for the thread before name is overwritten.
        previousName = (FileHeader) fileManager.name;
        fileManager.name = header;

        // On large screens, a source without FILE_OPTIONS gets its info pane hidden; this method
        // never shows it again for a source that has it.
        if (isLargeScreen()) {
            StorageProvider source = (StorageProvider) fileManager.source;
            if (source != null
                    && !source.getCapabilities().contains(ProviderCapability.FILE_OPTIONS)
                    && infoFragment != null) {
                FragmentManager fm = getChildFragmentManager();
                if (fm != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(infoFragment);
                    ft.commit();
                }
            }
        }

        if (header != null) {
            // Opening a folder: the progress view and content wrapper show, while refreshLayout is
            // hidden but left enabled.
            emptyScroll.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            rootLayout.findViewById(R.id.pattern_base).setVisibility(View.VISIBLE);
            if (isLargeScreen()) {
                if (selectionView != null) {
                    selectionView.setVisibility(View.VISIBLE);
                }
            }

            contentView.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);

            // files_animate_list, off by default, decides whether entries animate in; otherwise
            // the layout animation is cleared so an earlier one does not replay.
            if (KuroReaderApp.getInstance().settings.getBoolean("files_animate_list", false)) {
                Context ctx = getContext();
                if (ctx != null) {
                    LayoutAnimationController anim =
                            AnimationUtils.loadLayoutAnimation(ctx, R.anim.chapter_indicator_collapse);
                    fileList.setLayoutAnimation(anim);
                }
            } else {
                fileList.setLayoutAnimation(null);
            }

            if (infoFragment != null && infoFragment.getView() != null) {
                infoFragment.loadingView.setVisibility(View.VISIBLE);
            }
            if (breadcrumbLayout != null) {
                // The breadcrumb gets the source's metadata for this folder, so fileManager.source
                // must be set whenever header is non-null.
                breadcrumbLayout.setData(
                        ((StorageProvider) fileManager.source).getMetadata(header));
            }

            // files is emptied on the UI thread before the loader starts, so no old entries remain
            // for the new load.
            files.clear();
            Thread loader = new FileListLoadThread(this, header, timestamp, name, previousName);
            loader.start();
        } else {
            // Going to the empty state clears last_provider_path and last_provider_home_path, so
            // the next onViewCreated does not reopen a provider.
            SharedPreferences.Editor editor = (SharedPreferences.Editor) KuroReaderApp.getInstance()
                    .settings.editor;
            editor.putString("last_provider_path", null);
            editor.apply();
            editor.commit();
            SharedPreferences.Editor homeEditor = (SharedPreferences.Editor) KuroReaderApp.getInstance()
                    .settings.editor;
            homeEditor.putString("last_provider_home_path", null);
            homeEditor.apply();
            homeEditor.commit();

            emptyScroll.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.pattern_base).setVisibility(View.GONE);
            if (isLargeScreen()) {
                if (selectionView != null) {
                    selectionView.setVisibility(View.GONE);
                }
            }

            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
            // The footer is hidden, but updateSummary still recounts files and resets the app's
            // pendingComics from it.
            updateSummary(false);
        }
    }

    /* ------------------------------------------------------------------ */
    /* List mode                                                            */
    /* ------------------------------------------------------------------ */

    public final void applyListMode(int mode) {
        CircleButton layoutMode = rootLayout.findViewById(R.id.toggle_playback_hint_view);
        CircleButton layoutGrid = rootLayout.findViewById(R.id.toggle_translucency_view);
        CircleButton layoutList = rootLayout.findViewById(R.id.toggle_ruby_view);

        // If any of the three buttons is missing from the layout, nothing changes, not even
        // displayMode.
        if (layoutMode == null || layoutGrid == null || layoutList == null) {
            return;
        }

        // 0 is the initial call from onViewCreated: the saved mode is read and the listeners
        // (kinds 9, 1 and 2) are attached. Any other value is a user pick, stored under
        // file_list_mode as its GridTypeMapper ordinal.
        if (mode == 0) {
            mode = app.settings.getFileListMode();
            layoutMode.setOnClickListener(new FileManagerClickListener(this, 9));
            layoutGrid.setOnClickListener(new FileManagerClickListener(this, 1));
            layoutList.setOnClickListener(new FileManagerClickListener(this, 2));
        } else {
            PreferenceStore settings = app.settings;
            settings.getClass();
            int gridParam = GridTypeMapper.ordinal(mode);
            SharedPreferences.Editor editor = (SharedPreferences.Editor) settings.editor;
            editor.putInt("file_list_mode", gridParam);
            editor.apply();
            editor.commit();
        }

        // The checked button follows the ordinal: 0 checks the first, 1 the second, 2 the third.
        // Any other ordinal leaves all three as they were.
        displayMode = GridTypeMapper.ordinal(mode);
        switch (GridTypeMapper.ordinal(mode)) {
            case 0: {
                layoutMode.setChecked(true);
                layoutGrid.setChecked(false);
                layoutList.setChecked(false);
                return;
            }
            case 1: {
                layoutMode.setChecked(false);
                layoutGrid.setChecked(true);
                layoutList.setChecked(false);
                return;
            }
            case 2: {
                layoutMode.setChecked(false);
                layoutGrid.setChecked(false);
                layoutList.setChecked(true);
                return;
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /* Sort label                                                           */
    /* ------------------------------------------------------------------ */

    public final void updateSortLabel() {
        // A missing sorting_mode counts as "name"; a value other than date, name or size leaves
        // the button text unchanged.
        String label = ((SharedPreferences) app.settings.prefs)
                .getString("sorting_mode", "name");

        switch (label) {
            case "date":
                sortButton.setText(2131953094);
                break;
            case "name":
                sortButton.setText(R.string.chapter_counter_format);
                break;
            case "size":
                sortButton.setText(R.string.chapter_category_flat);
                break;
        }
    }

    /* ------------------------------------------------------------------ */
    /* Summary footer                                                       */
    /* ------------------------------------------------------------------ */

    public final void updateSummary(boolean visible) {
        // visible only toggles the two footer views; the counts, the total and the app's pending
        // list are rebuilt either way.
        long totalSize = 0L;
        rootLayout.findViewById(R.id.pattern_execution)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
        rootLayout.findViewById(R.id.pattern_desc)
                .setVisibility(visible ? View.VISIBLE : View.GONE);

        int folderCount = 0, fileCount = 0;
        ArrayList<FileHeader> pendingList = new ArrayList<>();

        // Entries with isFolder set are tallied in fileCount and the rest in folderCount; only the
        // rest go into pendingList.
        for (FileHeader file : files) {
            if (file.isFolder) {
                fileCount++;
                continue;
            }

            folderCount++;
            pendingList.add(file);
        }

        // The app-wide list becomes the entries without isFolder, with lastOpenedIndex reset to -1
        // and lastOpenedPage set to the isFolder count.
        KuroReaderApp.getInstance().pendingComics = pendingList;
        KuroReaderApp.getInstance().lastOpenedIndex = -1;
        KuroReaderApp.getInstance().lastOpenedPage = fileCount;

        // Joins the two plural phrases with ", ", isFolder count first. Example: counts 3 and 5
        // give phrase(3) + ", " + phrase(5), and an empty folder gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (fileCount != 0) {
            sb.append(rootLayout.getContext().getResources().getQuantityString(R.plurals.chapter_count_suffix, fileCount, fileCount));
        }

        if (folderCount != 0) {
            if (fileCount != 0) {
                sb.append(", ");
            }
            sb.append(rootLayout.getContext().getResources().getQuantityString(R.plurals.chapter_type_flat, folderCount, folderCount));
        }

        ((TextView) rootLayout.findViewById(R.id.pattern_desc)).setText(sb.toString());

        // Sizes of every entry, folders included, are summed; Math.max shows a negative sum as 0.
        for (FileHeader file : files) {
            totalSize += file.size;
        }

        ((TextView) rootLayout.findViewById(R.id.pattern_execution))
                .setText(Utils.formatFileSize(Math.max(0L, totalSize)));
    }

    /* ------------------------------------------------------------------ */
    /* File change callback                                                 */
    /* ------------------------------------------------------------------ */

    public final synchronized void onFileChanged(FileHeader oldFile, FileHeader newFile, int changeType) {
        // changeType 2 swaps oldFile for newFile in the adapter only, leaving files and the footer
        // as they were. Types 0 and 1 remove oldFile from the adapter and files and refresh the
        // footer; other values are ignored. synchronized orders calls on this fragment, but the
        // removal itself runs later on the UI thread.
        if (changeType != 0 && changeType != 1) {
            if (changeType == 2) {
                fileAdapter.replacePage(oldFile, newFile);
            }
        } else {
            // A delete reports from FileOperationThread's worker thread: the list, the files and
            // the footer change on the UI thread, where the list lives.
            activity.runOnUiThread(() -> {
                fileAdapter.removePage(oldFile);
                files.remove(oldFile);
                updateSummary(true);
            });
        }
    }

    /* ------------------------------------------------------------------ */
    /* Configuration change                                                 */
    /* ------------------------------------------------------------------ */

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Large screens: portrait hides the info pane and the toggle, while landscape shows the
        // toggle and leaves the pane as it was. Other screens always hide both.
        if (isLargeScreen()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (infoFragment != null) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(infoFragment);
                    ft.commit();
                }
            }

            if (longClickButton != null) {
                longClickButton.setVisibility(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
            }
        } else {
            if (infoFragment != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(infoFragment);
                ft.commit();
            }

            if (longClickButton != null) {
                longClickButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /* ------------------------------------------------------------------ */
    /* Custom RecyclerView.LayoutManager for animated grid scrolling        */
    /* ------------------------------------------------------------------ */

    public static class AnimatedGridLayoutManager extends GridLayoutManager {

        public AnimatedGridLayoutManager(int columns) {
            // GridLayoutManager does not use the context it is given.
            super(null, columns);
        }

        @Override
        public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Smooth scrolls go through an AnimatedGridSmoothScroller built with this manager
            // instead of the default scroller.
            RecyclerView.SmoothScroller smoothScroller =
                    new AnimatedGridSmoothScroller(this, recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Static utilities                                                     */
    /* ------------------------------------------------------------------ */

    public static void pulseView(View view) {
        // Shrinks the view to 90% and fades it to half opacity, then back, with all three
        // animations together over 600 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f, 1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.5f, 1.0f)
        );
        animatorSet.setDuration(600L);
        animatorSet.start();
    }
}
