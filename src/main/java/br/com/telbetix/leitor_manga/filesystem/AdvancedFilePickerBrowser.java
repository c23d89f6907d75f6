/*
 * Fragment for a file picker that switches between a list of storage sources and the contents of
 * one folder. onViewCreated binds the views and wires each control to a BrowserToolbarListener
 * with its own integer code. It also attaches the list adapter, the fast scroller, two storage
 * backends and a tip card. pickerController holds two headers: folder acts as the root of the
 * current source and name as the location being shown. openLocation replaces name and either shows
 * the source list (null) or starts a DirectoryLoadThread stamped with lastLoadTime.
 * navigateToParent picks its target by comparing name with folder. updateSortButton sets the sort
 * button label from the saved sort preference.
 */
package br.com.telbetix.leitor_manga.filesystem;

import androidx.core.content.res.ResourcesCompat;

import app.reader.buttons.ReaderButtonManager;

import app.download2.ReaderUtils;

import app.ui.PageExporter;

import app.ui2.PageAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.TipCardView;
import br.com.telbetix.leitor_manga.views.widget.IconButton;

import com.google.android.material.button.MaterialButton;

import app.dranevik.CompositeCallback;

import java.util.ArrayList;

import holders.ValueWrapper;

import app.comic.model.BrowserToolbarListener;
import app.comic.model.TreeUriResultCallback;
import app.comic.model.BrowserSelectionListener;
import app.comic.model.DirectoryLoadThread;
import app.comic.model.BrowserCallbacks;
import app.comic.model.FileHeader;

import app.filemanager.backend.StorageBackend;

import app.comic.model.StorageProvider;

public class AdvancedFilePickerBrowser extends Fragment {

    public PageAdapter listAdapter;
    public RecyclerView fileList;
    public NestedScrollView contentScroll;
    public View pathHeader;
    public SwipeRefreshLayout refreshLayout;
    public View listContainer;
    public View toolbarView;
    public IconButton sortButton;
    public View emptyView;
    public BrowserSelectionListener pickerController;
    public BreadcrumbLayoutView breadcrumbView;
    public BrowserCallbacks fileSource;
    public ConstraintLayout rootLayout;
    /**
     * Overwritten on every openLocation call, and the same value is handed to the
     * DirectoryLoadThread started by that call.
     */
    public long lastLoadTime = 0L;
    /**
     * Cleared just before each directory load thread starts.
     */
    public ArrayList pendingEntries = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_file_picker, container, false);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle bundle) {
        // The layout root must be a ConstraintLayout, or this cast throws.
        rootLayout = (ConstraintLayout) rootView;
        // Clips children to the background outline so content follows its rounded shape.
        rootLayout.setClipToOutline(true);
        fileList = rootView.findViewById(R.id.list_view);
        contentScroll = rootView.findViewById(R.id.content_scroll);
        listContainer = rootView.findViewById(R.id.loader_container);
        toolbarView = rootView.findViewById(R.id.nav_panel);
        emptyView = rootView.findViewById(R.id.file_empty_dialog);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        pathHeader = rootView.findViewById(R.id.path_header_layout);

        ((MaterialButton) rootView.findViewById(R.id.home_button)).setOnClickListener(new BrowserToolbarListener(this, 0));
        refreshLayout.setOnRefreshListener(new TreeUriResultCallback(this));
        
        sortButton = rootView.findViewById(R.id.sort_button);
        // refresh_layout may be absent from the layout, so it is only wired when found.
        if (rootLayout.findViewById(R.id.refresh_layout) != null) {
            rootLayout.findViewById(R.id.refresh_layout).setOnClickListener(new BrowserToolbarListener(this, 4));
        }
        
        sortButton.setOnClickListener(new BrowserToolbarListener(this, 5));
        // The sort icon is turned 180 degrees for descending order and left at 0 otherwise.
        float rotationAngle = KuroReaderApp.getInstance().settings.isSortDescending() ? 180.0f : 0.0f;
        sortButton.getImage().setRotation(rotationAngle);
        updateSortButton();
        
        rootView.findViewById(R.id.up_button).setOnClickListener(new BrowserToolbarListener(this, 1));
        
        listAdapter = new PageAdapter(requireActivity());
        listAdapter.listener = new CompositeCallback(this);
        fileList.setAdapter(listAdapter);
        
        RecyclerView.ItemAnimator animator = fileList.getItemAnimator();
        // Turning off change animations stops a rebound item from cross-fading when its contents
        // update.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        Resources resources = getResources();
        Resources.Theme theme = getActivity().getTheme();
        // The thumb must be a StateListDrawable, and the fast scroller is set up only when both
        // drawables resolve.
        StateListDrawable fastScrollThumb = (StateListDrawable) ResourcesCompat.getDrawable(resources, R.drawable.ic_fastscroll_thumb, theme);
        Drawable fastScrollTrack = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_fastscroll_track, getActivity().getTheme());
        getResources();

        if (fastScrollThumb != null && fastScrollTrack != null) {
            ReaderButtonManager manager = new ReaderButtonManager(fileList);
            manager.fourth = fastScrollThumb;
            manager.fifth = fastScrollTrack;
            // The list's own top and bottom padding is passed as the scroller insets.
            manager.setInsets(fileList.getPaddingTop(), fileList.getPaddingBottom());
            manager.second = new br.com.telbetix.leitor_manga.flex_layout.ItemTitleProvider(7, this);
            manager.sixth = ReaderUtils.EMPTY_HOLDER;
            manager.setupFastScroll();
        }

        rootLayout.findViewById(R.id.header_container).setOnClickListener(new BrowserToolbarListener(this, 2));
        
        pickerController = new BrowserSelectionListener(this, getActivity());
        pickerController.IsDebug = false;
        // Two StorageBackend sources are registered, with arguments 0 and 1, before
        // buildSourceViews runs so that both get views.
        pickerController.addSource(new StorageBackend((Context) pickerController.Context, 0));
        pickerController.addSource(new StorageBackend((Context) pickerController.Context, 1));
        
        LinearLayoutCompat tipContainer = rootLayout.findViewById(R.id.tip_container);
        // Emptied first so that recreating the view does not stack duplicate source views.
        tipContainer.removeAllViews();
        pickerController.buildSourceViews(tipContainer);
        
        TipCardView tipCardView = new TipCardView(rootLayout.getContext(), null);
        tipCardView.setIcon(R.drawable.ic_folder);
        tipCardView.setTitle(R.string.tip_browser_title);
        tipCardView.setMessage(R.string.tip_browser_body);
        
        BrowserToolbarListener listener = new BrowserToolbarListener(this, 3);
        tipCardView.actionIconResId = R.drawable.ic_file_upload;
        tipCardView.actionTextResId = R.string.follow_path;
        tipCardView.actionClickListener = listener;
        // Must run after the action fields are set, or the card would show without its action.
        tipCardView.updateViews();
        
        // Added after the source views, so the tip appears below them.
        tipContainer.addView(tipCardView);
        
        breadcrumbView = rootLayout.findViewById(R.id.breadcrumb_view);
        breadcrumbView.setListener(new ValueWrapper(2, this));
    }

    // Moves to the parent folder while below the root, otherwise back to the storage list
    public final boolean navigateToParent() {
        // toolbar_container is optional and is cleared only when present.
        if (rootLayout.findViewById(R.id.toolbar_container) != null) {
            ((ViewGroup) rootLayout.findViewById(R.id.toolbar_container)).removeAllViews();
        }

        PageExporter exporter = pickerController;

        // Returns false when no root (folder) or no current location (name) is set. In every other
        // case it navigates and returns true.
        FileHeader firstHeader = (FileHeader) exporter.folder;
        if (firstHeader != null) {
            FileHeader lastHeader = (FileHeader) exporter.name;
            if (lastHeader != null) {
                String firstPath = firstHeader.path;
                String lastPath = lastHeader.path;

                FileHeader header;

                // At the root itself, it goes back to the storage list.
                if (Utils.normalizePath(firstPath).equals(Utils.normalizePath(lastPath))) {
                    header = null;
                    openLocation(header);
                    return true;
                }

                String normalized = Utils.normalizePath(((FileHeader) pickerController.folder).path);
                FileHeader value = (FileHeader) pickerController.name;
                // A plain string-prefix test; for example, root "/sdcard/Comics" and current
                // "/sdcard/Comics/Vol1" open the parent of Vol1.
                if (Utils.normalizePath(value.path).startsWith(normalized)) {
                    header = ((FileHeader) pickerController.name).getParent();
                    openLocation(header);
                    return true;
                }

                // A current location outside the root falls back to the storage list.
                openLocation(null);
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public final void openLocation(FileHeader fileHeader) {
        long loadTime = System.currentTimeMillis();
        lastLoadTime = loadTime;

        PageExporter exporter = pickerController;
        // The previous location is captured before it is replaced, so the load thread receives it.
        FileHeader currentLocation = (FileHeader) exporter.name;
        exporter.name = fileHeader;

        // A non-null header shows the folder view; null shows the storage list.
        if (fileHeader != null) {
            TextView pathText = pathHeader.findViewById(R.id.path_text);
            pathText.setText(fileHeader.filename);
            pathHeader.setVisibility(View.VISIBLE);

            contentScroll.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.location_bar).setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);

            // Pull-to-refresh is enabled only in folder mode; the other branch disables it and
            // stops any spinner.
            refreshLayout.setEnabled(true);
            
            // The fall-down layout animation is used only when "files_animate_list" is set, and
            // defaults to off.
            boolean animate = KuroReaderApp.getInstance().settings.getBoolean("files_animate_list", false);
            if (animate) {
                LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
                fileList.setLayoutAnimation(controller);
            } else {
                fileList.setLayoutAnimation(null);
            }

            BreadcrumbLayoutView view = breadcrumbView;
            if (view != null) {
                // The breadcrumb gets the path metadata from the current source, which must be a
                // StorageProvider.
                view.setData(((StorageProvider) pickerController.source).getMetadata(fileHeader));
            }

            // Cleared before the thread starts so that stale entries from the previous folder
            // cannot mix in.
            pendingEntries.clear();
            new DirectoryLoadThread(this, loadTime, currentLocation).start();

        } else {
            contentScroll.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.location_bar).setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);

            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
            pathHeader.setVisibility(View.GONE);
        }
    }

    public final void updateSortButton() {
        SharedPreferences preferences = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences);
        // Defaults to "name"; an unrecognised mode returns without changing the button label.
        String sortMode = preferences.getString("sorting_mode", "name");

        int textId;
        IconButton button;
        switch (sortMode) {
            case "name":
                button = sortButton;
                textId = R.string.last_file_item2;
                button.setText(textId);
                break;
            case "size":
                button = sortButton;
                textId = R.string.last_file_item3;
                button.setText(textId);
                break;
            case "date":
                button = sortButton;
                textId = R.string.last_file_item1;
                button.setText(textId);
                break;
            default:
                return;
        }
    }
}
