/*
 * Routes clicks from several screens through one listener whose action code, fixed at
 * construction, chooses the handler, while target, item and extra are untyped slots that each
 * handler casts to the types it expects. The handlers toggle multi-selection in comic lists, open
 * the viewer with a shared cover transition, expand a folder category, and flip a comic's favorite
 * flag and refresh series screens. Others swap a search field with another view, pull a tag chip
 * back into its input, or pick an export source. A slot holding the wrong type for the chosen
 * action fails with ClassCastException only when the click arrives.
 */
package app.ui2;

import androidx.fragment.app.FragmentManager;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.HostHolder;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

import app.comic.holder.ComicBookHolder;
import app.comic.holder.ComicItemHolder;
import app.comic.model.ServerAccount;
import app.comic.model.StorageProvider;
import androidx.core.util.Pair;
import androidx.core.app.ActivityOptionsCompat;
import app.comic.ComicItem;
import app.comic.CoverEntry;
import app.comic.FileEntry;
import app.library.ReaderMode;
import app.ui.PageExporter;

// Shared click listener; the action value picks which handler runs.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Cases 0 through 6 each have a handler, and any other value falls to the export-source
     * handler in default.
     */
    public final int action;
    /**
     * What item and extra hold depends on the action; for example, action 0 expects a
     * ComicBookData here and a ComicBookHolder in extra.
     */
    public final Object item;
    public final Object extra;
    /**
     * The object the handler acts on: an adapter, a fragment, an input layout or an exporter,
     * depending on the action.
     */
    public final Object target;

    /**
     * The argument order differs from the field order: target comes first and action last.
     */
    public ActionClickListener(Object target, Object item, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        // Only case 2 uses this icon id, and it keeps this value unless that case adds the comic
        // to the selection.
        int iconRes = 2131230976;
        switch (this.action) {
            case 0:
                ComicListAdapter6 adapter = (ComicListAdapter6) this.target;
                // While the fragment's searchMode flag is set, a tap toggles the comic's selection
                // instead of opening it.
                if (((LibraryFlexFragment) adapter.settings.value).searchMode) {
                    ComicBookData comic = (ComicBookData) this.item;
                    ComicBookHolder holder = (ComicBookHolder) this.extra;
                    // remove returns true when the comic was already selected, so one call both
                    // tests and deselects it; otherwise the comic is added and the other icon id
                    // is shown.
                    if (adapter.selectedItems.remove(comic)) {
                        holder.iconView.setImageResource(2131230976);
                    } else {
                        adapter.selectedItems.add(comic);
                        holder.iconView.setImageResource(2131230977);
                    }
                    // When a touch helper is set, it is notified after every toggle, whichever way
                    // the toggle went.
                    if (adapter.touchHelper != null) {
                        adapter.touchHelper.onSelectionChanged();
                        return;
                    }
                    return;
                }
                LibraryFlexFragment fragment = (LibraryFlexFragment) adapter.settings.value;
                ComicBookData comic2 = (ComicBookData) this.item;
                Intent intent = new Intent(fragment.activity, ViewerActivity.class);
                intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
                intent.putExtra("comic_data", comic2);
                intent.putExtra("cover", comic2.cover);
                // The metadata title is used only when the comic has info with a non-null title
                // and the fragment's useMetadataTitle flag is on; in every other case Utils builds
                // a title from the comic.
                if (comic2.info != null && comic2.info.getTitle() != null && fragment.useMetadataTitle) {
                    intent.putExtra("title", comic2.info.getTitle());
                } else {
                    intent.putExtra("title", Utils.buildComicTitle(comic2));
                }
                // Before launch the app-wide selected index is reset to -1 and the adapter's items
                // become the app's current list.
                KuroReaderApp.getInstance().selectedIndex = -1;
                KuroReaderApp.getInstance().setCurrentList(((ComicListAdapter6) fragment.adapter).items);
                // The cover view is looked up inside the clicked view v and paired with the name
                // "cover_transit" for the scene transition.
                Pair imagePair = new Pair(v.findViewById(2131362194), "cover_transit");
                fragment.updateBookItem((ComicBookData) this.item);
                // Request code 1000 marks this launch when the result returns to the fragment.
                fragment.startActivityForResult(intent, 1000, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, imagePair).toBundle());
                return;
            case 1:
                FolderAdapter folderAdapter = (FolderAdapter) this.target;
                FileEntry item = (FileEntry) this.item;
                // extra carries the list handed to the expanded category view along with the
                // folder path and title.
                ArrayList items = (ArrayList) this.extra;
                HostHolder hostHolder = folderAdapter.folderTree;
                String folder = item.path;
                String title = folderAdapter.activity.getString(2131952248);
                hostHolder.host.showCategoryExpanded(v, folder, items, 2131231018, title, null);
                return;
            case 2:
                ComicListAdapter adapter2 = (ComicListAdapter) this.target;
                ComicItem comicItem = (ComicItem) this.item;
                // With favorite mode on, a tap toggles selection, but only for CoverEntry items,
                // and other item types are ignored; with it off, the tap is forwarded to the
                // listener as a long click.
                if (adapter2.listener.isFavoriteEnabled()) {
                    if ((comicItem instanceof CoverEntry)) {
                        CoverEntry coverEntry = (CoverEntry) comicItem;
                        ComicBookData comic3 = coverEntry.comic;
                        if (adapter2.selectedItems.contains(comic3)) {
                            adapter2.selectedItems.remove(comic3);
                        } else {
                            ((ComicItemHolder) this.extra).applyBackground();
                            adapter2.selectedItems.add(comic3);
                            iconRes = 2131230977;
                        }
                        ComicItemHolder holder2 = (ComicItemHolder) this.extra;
                        holder2.statusIcon.setImageResource(iconRes);
                        if (adapter2.selection != null) {
                            adapter2.selection.onSelectionChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                adapter2.listener.onItemLongClick(v, comicItem);
                return;
            case 3:
                ComicDetailFragment comicDetailFragment = (ComicDetailFragment) this.target;
                ComicBookData comicData = comicDetailFragment.comicData;
                // The favorite flag is flipped and lastRead is stamped in seconds since the epoch
                // before the library save, so the save carries both changes.
                comicData.favorite = !comicData.favorite;
                comicDetailFragment.comicData.lastRead = System.currentTimeMillis() / 1000;
                comicDetailFragment.app.comicLibrary.updateComicFavorite(comicDetailFragment.comicData);
                ((CircleButton) this.item).setIcon(comicDetailFragment.comicData.favorite ? 2131231003 : 2131231004);
                ((CircleButton) this.item).setTooltip(comicDetailFragment.comicData.favorite ? 2131952039 : 2131952019);
                // After the library store, the app-level copy is updated, and then every
                // SeriesDetailFragment held by the FragmentManager passed as extra redraws its
                // list.
                KuroReaderApp.getInstance().updateComic(comicDetailFragment.comicData);
                for (Fragment fragment2 : ((FragmentManager) this.extra).getFragments()) {
                    if ((fragment2 instanceof SeriesDetailFragment)) {
                        ((SeriesDetailFragment) fragment2).adapter.notifyDataSetChanged();
                    }
                }
                return;
            case 4:
                LibraryFlexFragment fragment3 = (LibraryFlexFragment) this.target;
                CircleButton show = (CircleButton) this.item;
                fragment3.getClass();
                // The button is toggled first, and every later step reads its new checked state:
                // checking shows the search field, hides the Spinner and raises the keyboard,
                // while unchecking does the reverse and hides the keyboard.
                show.setChecked(!show.checked);
                // Search text is cleared only when unchecking and only if some text is present.
                if (!show.checked && !fragment3.searchInput.getText().toString().isEmpty()) {
                    fragment3.searchInput.setText("");
                }
                ((Spinner) this.extra).setVisibility(show.checked ? View.GONE : View.VISIBLE);
                fragment3.searchInput.setVisibility(show.checked ? View.VISIBLE : View.GONE);
                if (show.checked) {
                    if (fragment3.searchInput.requestFocus()) {
                        // The keyboard is shown only if focus was granted and the input method
                        // service is available.
                        InputMethodManager inputMethodManager = (InputMethodManager) fragment3.requireContext().getSystemService("input_method");
                        if (inputMethodManager != null && fragment3.searchInput != null) {
                            inputMethodManager.showSoftInput(fragment3.searchInput, 0);
                            return;
                        }
                        return;
                    }
                    return;
                }
                fragment3.hideKeyboard();
                return;
            case 5:
                // This is the same toggle as case 4, except that the view hidden while searching
                // is found by id inside the View passed as extra rather than being a Spinner.
                LibraryFlexFragment fragment4 = (LibraryFlexFragment) this.target;
                CircleButton show2 = (CircleButton) this.item;
                fragment4.getClass();
                show2.setChecked(!show2.checked);
                if (!show2.checked && !fragment4.searchInput.getText().toString().isEmpty()) {
                    fragment4.searchInput.setText("");
                }
                fragment4.searchInput.setVisibility(show2.checked ? View.VISIBLE : View.GONE);
                ((View) this.extra).findViewById(2131362633).setVisibility(show2.checked ? View.GONE : View.VISIBLE);
                if (show2.checked) {
                    if (fragment4.searchInput.requestFocus()) {
                        InputMethodManager inputMethodManager2 = (InputMethodManager) fragment4.requireContext().getSystemService("input_method");
                        if (inputMethodManager2 != null && fragment4.searchInput != null) {
                            inputMethodManager2.showSoftInput(fragment4.searchInput, 0);
                            return;
                        }
                        return;
                    }
                    return;
                }
                fragment4.hideKeyboard();
                return;
            case 6:
                TagChipInputLayout tagChipInput = (TagChipInputLayout) this.target;
                // Tapping a chip moves its text back into the input for editing. A stored
                // "&comma;" becomes the escaped "\," form, and a null item gives empty text.
                tagChipInput.inputField.getText().clear();
                tagChipInput.inputField.setText(this.item != null ? ((String) this.item).replace("&comma;", "\\,") : "");
                // Puts the cursor after the restored text.
                tagChipInput.inputField.setSelection(tagChipInput.inputField.getText().length());
                tagChipInput.inputField.requestFocus();
                // The tapped chip is removed, so its value now exists only in the input field.
                tagChipInput.chipGroup.removeView((Chip) this.extra);
                if (tagChipInput.changeListener != null) {
                    ((app.comic.editor.TagFieldBinder) tagChipInput.changeListener.target).I(tagChipInput.getText());
                    return;
                }
                return;
            default:
                // Reached for every action value that no case above matches; the account in item
                // also supplies the path passed to selectSource.
                PageExporter exporter = (PageExporter) this.target;
                ServerAccount item2 = (ServerAccount) this.item;
                StorageProvider sharedConn = (StorageProvider) this.extra;
                exporter.getClass();
                exporter.selectSource(item2, sharedConn, item2.path, null);
                return;
        }
    }
}
