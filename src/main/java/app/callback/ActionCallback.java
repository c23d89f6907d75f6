package app.callback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.comic.ComicGroup;
import app.comic.ComicItem;
import app.comic.CoverEntry;
import app.gesture.DisplayZoneTouchListener;
import app.library.ReaderMode;
import app.model.PageHistoryListener;
import app.reader.BookLoadTask;
import app.reader.buttons.ActionButton;
import app.reader.buttons.ReaderButtonManager;
import app.ui2.ComicListener;
import app.ui2.ComicMenuPopup;
import app.ui5.DialogActions;
import app.ui5.DismissListener;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.TransitCoverMapper;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;
import collection.CacheMap;
import touch.ActionType;
import touch.TapZone;

/**
 * Small callbacks of the readers and the library, picked by kind; fragment is what the kind acts
 * on:
 * <ul>
 * <li>2 (ModularReaderActivity), 3 (the book loader), 14 (ViewerActivity): the error dialog of a
 * book that cannot be read; closing it leaves the reader.</li>
 * <li>27 (flex_layout ReaderFragment): the double-page notice; its second button turns on the
 * automatic double-page layout and stops the notice.</li>
 * <li>5 (ReaderButtonManager): tells every toolbar button that the reader state changed (1 pages
 * set up, 2 page changed, 3 view mode, 4 layout style).</li>
 * <li>13: the bitmap cache of the webtoon view.</li>
 * <li>25 (ComicGridFragment): the click listener of the grid's comics.</li>
 * <li>26 (ComicDetailFragment): its predictive-back dismissal closes the details.</li>
 * <li>27 (LibraryFlexFragment): the host of the collections list.</li>
 * <li>28 (flex_layout ReaderFragment): taps and long presses on the webtoon view's zones run the
 * zone's action from "touch_reader_touch_actions"; as the error dialog of a book with no pages,
 * closing it leaves the reader.</li>
 * <li>29 (the book loader): listens to the flex reader's page history.</li>
 * </ul>
 */
public final class ActionCallback implements DialogActions, DismissListener, DisplayZoneTouchListener, ComicListener, PageHistoryListener {
    public final int kind;
    public final Object fragment;
    /** Kind 13: page index -> decoded page. */
    public Object cache;

    /** Default zone actions, as CustomizeReaderActionsActivity shows them before anything is saved. */
    public static final ActionType[] DEFAULT_TAP_ACTIONS = {
        ActionType.PAGE_PREVIOUS, ActionType.UI_TOGGLE, ActionType.PAGE_NEXT,
        ActionType.PAGE_PREVIOUS, ActionType.UI_TOGGLE, ActionType.PAGE_NEXT,
        ActionType.PAGE_PREVIOUS, ActionType.UI_TOGGLE, ActionType.PAGE_NEXT
    };
    public static final ActionType[] DEFAULT_LONG_TAP_ACTIONS = {
        ActionType.BOOK_PREVIOUS, ActionType.UI_TOGGLE, ActionType.BOOK_NEXT,
        ActionType.CHAPTER_PREVIOUS, ActionType.UI_TOGGLE, ActionType.CHAPTER_NEXT,
        ActionType.CHAPTER_PREVIOUS, ActionType.UI_TOGGLE, ActionType.CHAPTER_NEXT
    };

    public ActionCallback(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** Kind 13: an empty page cache. */
    public ActionCallback(int kind) {
        this.kind = kind;
        this.fragment = null;
        this.cache = new CacheMap();
    }

    // ---- dialogs (2, 3, 14, 27, 28)

    @Override
    public void onPositiveClick() {
    }

    @Override
    public void onNegativeClick() {
        switch (kind) {
            case 2:
                ((ModularReaderActivity) fragment).finish();
                return;
            case 14:
                ((ViewerActivity) fragment).finish();
                return;
            case 27: {
                SharedPreferences.Editor editor = (SharedPreferences.Editor) ((ReaderFragment) fragment).preferences.editor;
                editor.putBoolean("double_page_automap", true);
                editor.apply();
                KuroReaderApp.getInstance().settings.setBoolean("DialogShow_double_page", false);
                return;
            }
            case 28:
                ((ReaderFragment) fragment).activity.onBackPressed();
                return;
            default:
                ((app.reader.ReaderFragment) ((BookLoadTask) ((com.google.android.gms.internal.auth.n_2) fragment).b).owner).activity.onBackPressed();
        }
    }

    // ---- kind 5: reader state to the toolbar buttons

    private void dispatchState(int state) {
        ReaderButtonManager manager = (ReaderButtonManager) fragment;
        for (Object list : new Object[]{manager.first, manager.second, manager.third}) {
            if (list instanceof ArrayList) {
                for (Object button : (ArrayList) list) {
                    ((ActionButton) button).onStateChanged(state);
                }
            }
        }
    }

    /** The reader's state changed: every toolbar button is told. */
    public void onStateChanged(int state) {
        dispatchState(state);
    }

    /** A page change is state 2 for the buttons. */
    public void onPageChanged(int page) {
        dispatchState(2);
    }

    // ---- kind 26: predictive back on the details

    @Override
    public void onDismiss() {
        ((ComicDetailFragment) fragment).getParentFragmentManager().popBackStack("ComicInfoFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // ---- kind 28: webtoon zones

    /**
     * The saved entry of a zone is [zone, tap action, tap enabled, hold action, hold enabled]; a
     * disabled action does nothing. Without a saved list the defaults apply.
     */
    private ActionType zoneAction(TapZone zone, boolean longPress) {
        String json = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("touch_reader_touch_actions", null);
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray root = new JSONArray(json);
                for (int i = 0; i < root.length(); i++) {
                    JSONArray entry = root.getJSONArray(i);
                    if (entry.getInt(0) == zone.storageId) {
                        if (entry.getInt(longPress ? 4 : 2) != 1) {
                            return null;
                        }
                        return ActionType.fromStorageId(entry.getInt(longPress ? 3 : 1));
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return longPress ? DEFAULT_LONG_TAP_ACTIONS[zone.storageId] : DEFAULT_TAP_ACTIONS[zone.storageId];
    }

    @Override
    public void onZoneTapped(TapZone zone) {
        ((ReaderFragment) fragment).handleAction(zoneAction(zone, false));
    }

    @Override
    public void onZoneLongPressed(TapZone zone) {
        ((ReaderFragment) fragment).handleAction(zoneAction(zone, true));
    }

    // ---- kind 25: the grid's comics

    @Override
    public boolean isFavoriteEnabled() {
        return ((ComicGridFragment) fragment).selectionMode;
    }

    /** A comic's menu button opens its popup menu. */
    @Override
    public void onItemClick(View itemView, ComicItem item, int gridSpan) {
        if (item instanceof CoverEntry) {
            ComicGridFragment grid = (ComicGridFragment) fragment;
            new ComicMenuPopup(grid, grid.activity, item).showAsDropDown(itemView);
        }
    }

    /**
     * A comic opens in the viewer with its cover as the shared element; the adapter holds other
     * entries ahead of the comics, so the position is offset by the difference.
     */
    @Override
    public void onItemLongClick(View itemView, ComicItem item) {
        if (!(item instanceof CoverEntry)) {
            return;
        }
        ComicGridFragment grid = (ComicGridFragment) fragment;
        ComicBookData comic = ((CoverEntry) item).comic;
        try {
            int position = grid.adapter.items.size() - grid.selectedItems.size() + grid.selectedItems.indexOf(comic);
            grid.activity.setExitSharedElementCallback(new TransitCoverMapper(position, 0, this));
        } catch (Exception ignored) {
        }
        Intent intent = new Intent(grid.context, ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        KuroReaderApp.getInstance().setCurrentList(grid.selectedItems);
        intent.putExtra("comic_data", comic);
        intent.putExtra("cover", comic.cover);
        intent.putExtra("title", comic.info != null && comic.info.getTitle() != null && grid.useMetadataTitle ? comic.info.getTitle() : Utils.buildComicTitle(comic));
        View coverView = itemView.findViewById(R.id.image_thumb);
        grid.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(grid.activity, Pair.create(coverView, "cover_transit")).toBundle());
    }

    /** The grid shows comics only; no group has children there. */
    @Override
    public ArrayList getChildItems(ComicGroup group) {
        return new ArrayList();
    }

    // ---- kind 29: the flex reader's page history (read when the reader steps through it)

    @Override
    public void onToggled(boolean dualPanelLayVisible) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onReset() {
    }
}
