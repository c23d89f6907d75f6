/*
 * Handles the library toolbar's toggle buttons for a LibraryFlexFragment, with each listener
 * holding the CircleButton whose icon or checked state it changes. Depending on the action code, a
 * click flips the fragment's selectionMode, cycles the main or category grid mode, shows or hides
 * the search field, or switches between tree and flat navigation. Grid and navigation choices are
 * written to the app settings. A grid change resizes the GridLayoutManager, reloads the adapter's
 * display settings and reattaches the adapter. When the list was scrolled, it then hands the
 * earlier first visible position to a delayed CountLabelUpdater.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogUtils;
import mapping.GridTypeMapper;
import app.ui2.CategoryAdapter;
import app.ui2.ComicListAdapter2;
import app.ui2.ComicListAdapter6;
import app.ui2.CoverAdapter;
import app.ui2.FolderAdapter;
import app.ui2.VolumeGroupAdapter;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

public final class ToolbarToggleClickListener implements View.OnClickListener {
    public final int action;
    public final LibraryFlexFragment fragment;
    public final CircleButton button;

    public ToolbarToggleClickListener(LibraryFlexFragment libraryFlexFragment, CircleButton circleButton, int n) {
        action = n;
        fragment = libraryFlexFragment;
        button = circleButton;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    LibraryFlexFragment fragment = this.fragment;
                    // selectionMode alternates between 1 and 0. Any value other than 1 counts as
                    // "not 1" and becomes 1.
                    boolean wasOne = fragment.selectionMode == 1;
                    fragment.selectionMode = wasOne ? 0 : 1;
                    button.setIcon(wasOne ? 2131231004 : 2131231003);
                    fragment.reloadContent();
                    return;
                }
            case 1:
                {
                    LibraryFlexFragment fragment = this.fragment;
                    int mode = fragment.mainGridMode;
                    // columns stays 1 for mode 3. It also stays 1 for any mode outside 1 to 3, and
                    // in that case mainGridMode is not changed.
                    int columns = 1;
                    CircleButton button = this.button;
                    // Cycles the main list mode 1 -> 2 -> 3 -> 1
                    if (mode == 1) {
                        button.setIcon(2131231128);
                        fragment.mainGridMode = 2;
                        // Settings store GridTypeMapper.ordinalOf of the mode under this key, not
                        // the mode number itself.
                        KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.ordinalOf(fragment.mainGridMode), "main_book_list_mode");
                        columns = fragment.getColumnCount(fragment.mainGridMode);
                    } else if (mode == 2) {
                        button.setIcon(2131231132);
                        fragment.mainGridMode = 3;
                        KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.ordinalOf(fragment.mainGridMode), "main_book_list_mode");
                    } else if (mode == 3) {
                        button.setIcon(2131231129);
                        fragment.mainGridMode = 1;
                        KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.ordinalOf(fragment.mainGridMode), "main_book_list_mode");
                        // Returning to mode 1 uses the fragment's automatic column count, whereas
                        // mode 2 asks getColumnCount for that mode.
                        columns = fragment.getAutoColumnCount();
                    }
                    RecyclerView recyclerView = fragment.recyclerView;
                    RecyclerView.LayoutManager layoutManager;
                    int position;
                    // The first visible position is read before the span count changes. Without a
                    // grid layout manager, the position stays 0, and no restore is scheduled.
                    if (recyclerView != null && (layoutManager = recyclerView.getLayoutManager()) instanceof GridLayoutManager) {
                        GridLayoutManager manager = (GridLayoutManager) layoutManager;
                        position = manager.findFirstVisibleItemPosition();
                        manager.setSpanCount(columns);
                    } else {
                        position = 0;
                    }
                    ((ComicListAdapter6) fragment.adapter).displayOptions.loadSettings(false);
                    // Unlike the category branch, this branch does not check recyclerView for null
                    // here.
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    if (position > 0) {
                        // Only a position above 0 is handed on, with a 2 ms delay through a
                        // Handler on the current thread's looper. Code 2 marks this as the main
                        // list.
                        new Handler().postDelayed(new CountLabelUpdater(fragment, position, 2), 2L);
                    }
                    return;
                }
            case 2:
                {
                    LibraryFlexFragment fragment = this.fragment;
                    CircleButton button = this.button;
                    button.setChecked(!button.checked);
                    // The text is cleared only when the field is being closed and is not already
                    // empty.
                    if (!button.checked && !fragment.searchInput.getText().toString().isEmpty()) {
                        fragment.searchInput.setText("");
                    }
                    fragment.searchInput.setVisibility(button.checked ? View.VISIBLE : View.GONE);
                    // This view is shown only in view type 2 while the search field is closed.
                    fragment.activity.findViewById(2131362273).setVisibility(fragment.viewType == 2 && !button.checked ? View.VISIBLE : View.GONE);
                    if (button.checked) {
                        // The keyboard is requested only if the field actually took focus. The
                        // InputMethodManager and the field are both checked for null first.
                        if (fragment.searchInput.requestFocus()) {
                            InputMethodManager inputMethodManager = (InputMethodManager) fragment.requireContext()
                                    .getSystemService("input_method");
                            if (inputMethodManager != null) {
                                EditText input = fragment.searchInput;
                                if (input != null) {
                                    inputMethodManager.showSoftInput(input, 0);
                                }
                            }
                        }
                    } else {
                        fragment.hideKeyboard();
                    }
                    return;
                }
            case 3:
                {
                    LibraryFlexFragment fragment = this.fragment;
                    // A missing setting counts as tree navigation, because the default is true, so
                    // the first click switches to the flat list.
                    boolean treeNavigation = KuroReaderApp.getInstance().settings.getBoolean("tree_navigation", true);
                    CircleButton button = this.button;
                    if (treeNavigation) {
                        button.setIcon(2131231019);
                        KuroReaderApp.getInstance().settings.setBoolean("tree_navigation", false);
                        // An info dialog tells the user which mode is now active before the list
                        // is rebuilt.
                        DialogUtils.showInfo(fragment.activity, 2131231019, fragment.getString(2131952378), fragment.getString(2131952119));
                        fragment.setupFlatList();
                    } else {
                        button.setIcon(2131231018);
                        KuroReaderApp.getInstance().settings.setBoolean("tree_navigation", true);
                        DialogUtils.showInfo(fragment.activity, 2131231018, fragment.getString(2131952378), fragment.getString(2131952198));
                        fragment.setupCloudTree();
                    }
                    return;
                }
            default:
                {
                    LibraryFlexFragment fragment = this.fragment;
                    // Cycles the category mode with the same pattern as the main list, but it
                    // persists the mode under "category_list_mode".
                    int mode = fragment.categoryGridMode;
                    int columns = 1;
                    CircleButton button = this.button;
                    // Cycles the category list mode 1 -> 2 -> 3 -> 1
                    if (mode == 1) {
                        button.setIcon(2131231128);
                        fragment.categoryGridMode = 2;
                        KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.ordinalOf(fragment.categoryGridMode), "category_list_mode");
                        columns = fragment.getColumnCount(fragment.categoryGridMode);
                    } else if (mode == 2) {
                        button.setIcon(2131231132);
                        fragment.categoryGridMode = 3;
                        KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.ordinalOf(fragment.categoryGridMode), "category_list_mode");
                    } else if (mode == 3) {
                        button.setIcon(2131231129);
                        fragment.categoryGridMode = 1;
                        KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.ordinalOf(fragment.categoryGridMode), "category_list_mode");
                        // Unlike the main list, returning to mode 1 here uses getColumnCount(1)
                        // instead of the automatic count.
                        columns = fragment.getColumnCount(fragment.categoryGridMode);
                    }
                    RecyclerView recyclerView = fragment.recyclerView;
                    RecyclerView.LayoutManager layoutManager;
                    int position;
                    if (recyclerView != null && (layoutManager = recyclerView.getLayoutManager()) instanceof GridLayoutManager) {
                        GridLayoutManager manager = (GridLayoutManager) layoutManager;
                        position = manager.findFirstVisibleItemPosition();
                        manager.setSpanCount(columns);
                    } else {
                        position = 0;
                    }
                    RecyclerView.Adapter adapter = fragment.adapter;
                    // Each adapter type keeps its display settings in a field with a different
                    // name. An adapter of none of these types is reattached without reloading its
                    // settings.
                    if (adapter instanceof CategoryAdapter) {
                        ((CategoryAdapter) adapter).coverMode.loadSettings(false);
                    } else if (adapter instanceof ComicListAdapter2) {
                        ((ComicListAdapter2) adapter).displayPrefs.loadSettings(false);
                    } else if (adapter instanceof VolumeGroupAdapter) {
                        ((VolumeGroupAdapter) adapter).layoutConfig.loadSettings(false);
                    } else if (adapter instanceof FolderAdapter) {
                        ((FolderAdapter) adapter).coverMode.loadSettings(false);
                    } else if (adapter instanceof CoverAdapter) {
                        ((CoverAdapter) adapter).thumbnailSettings.loadSettings(false);
                    } else if (adapter instanceof CollectionListAdapter) {
                        ((CollectionListAdapter) adapter).coverMode.loadSettings(false);
                    }
                    RecyclerView currentRecyclerView = fragment.recyclerView;
                    // A null recycler view skips both the reattach and the position restore.
                    if (currentRecyclerView != null) {
                        currentRecyclerView.setAdapter(fragment.adapter);
                        if (position > 0) {
                            // Code 3 hands the saved position on for the category list, where the
                            // main list uses 2.
                            new Handler().postDelayed(new CountLabelUpdater(fragment, position, 3), 2L);
                        }
                    }
                    return;
                }
        }
    }
}
