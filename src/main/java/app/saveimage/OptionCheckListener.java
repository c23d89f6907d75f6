/*
 * One radio-group listener serves three option groups, picked by the kind fixed at construction:
 * save-image naming, bookmark sort order, and cache type. The target must match that kind
 * (SaveImageDialog for 0, BookmarkSortDialog for 1, a View otherwise), or the cast in
 * onCheckedChanged throws ClassCastException. Each branch maps the checked id to a value written
 * through KuroReaderApp's settings, then updates the matching UI.
 */
package app.saveimage;

import android.view.View;
import android.widget.RadioGroup;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.ui6.BookmarkSortDialog;

import app.ui2.BookmarkListAdapter;

import app.ui2.SortComparator;

import java.util.Collections;

// OptionCheckListener: OnCheckedChangeListener dispatching by `kind`: 0 = save image naming, 1 = bookmark sort order, otherwise cache type
public final class OptionCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Typed as Object because its runtime class depends on kind; it is cast afresh on each check
     * change.
     */
    public final Object target;
    public final int kind;

    public OptionCheckListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0:
                // An id matching none of the four leaves save_image_naming unchanged, but the
                // enable step below still runs and disables the custom field.
                if (checkedId == 2131362532) {
                    KuroReaderApp.getInstance().settings.setString("save_image_naming", "original");
                } else if (checkedId == 2131362528) {
                    KuroReaderApp.getInstance().settings.setString("save_image_naming", "comic_prefix");
                } else if (checkedId == 2131362531) {
                    KuroReaderApp.getInstance().settings.setString("save_image_naming", "filename_prefix");
                } else if (checkedId == 2131362529) {
                    KuroReaderApp.getInstance().settings.setString("save_image_naming", "custom_prefix");
                }
                SaveImageDialog dlg = (SaveImageDialog) target;
                // With the custom id the field gets focus and is enabled; any other id, including
                // an unmatched one, disables it.
                boolean isCustom = checkedId == 2131362529;
                if (isCustom) {
                    dlg.getView().findViewById(2131362530).requestFocus();
                }
                dlg.getView().findViewById(2131362530).setEnabled(isCustom);
                break;
            case 1:
                BookmarkSortDialog dialog = (BookmarkSortDialog) target;
                // An id matching neither choice leaves both the adapter and the stored sort
                // setting untouched.
                if (checkedId == 2131363355) {
                    BookmarkListAdapter adapter = dialog.adapter;
                    if (adapter != null) {
                        // The direction is read from the saved setting, not from this group, so
                        // choosing a new mode keeps the current direction.
                        boolean reverse = KuroReaderApp.getInstance().settings.getBoolean2("bookmark_sort_reverse", false);
                        adapter.sortMode = 0;
                        adapter.sortDescending = reverse;
                        // sortMode and sortDescending are set before sorting; both branches pass 0
                        // to SortComparator and differ only in the sortMode stored on the adapter.
                        Collections.sort(adapter.bookmarks, new SortComparator(0, adapter));
                        adapter.notifyDataSetChanged();
                    }
                    // Written even when the adapter is null, so the choice persists with no list
                    // attached.
                    KuroReaderApp.getInstance().settings.setInt(0, "bookmark_sort");
                } else if (checkedId == 2131363351) {
                    BookmarkListAdapter adapter2 = dialog.adapter;
                    if (adapter2 != null) {
                        boolean reverse2 = KuroReaderApp.getInstance().settings.getBoolean2("bookmark_sort_reverse", false);
                        adapter2.sortMode = 1;
                        adapter2.sortDescending = reverse2;
                        Collections.sort(adapter2.bookmarks, new SortComparator(0, adapter2));
                        adapter2.notifyDataSetChanged();
                    }
                    KuroReaderApp.getInstance().settings.setInt(1, "bookmark_sort");
                }
                break;
            default:
                View v = (View) target;
                if (checkedId == 2131362102) {
                    v.setVisibility(View.GONE);
                    KuroReaderApp.getInstance().settings.setInt(0, "cache_enabled_type");
                } else if (checkedId == 2131362107) {
                    v.setVisibility(View.GONE);
                    KuroReaderApp.getInstance().settings.setInt(1, "cache_enabled_type");
                } else if (checkedId == 2131362103) {
                    // Only the third choice shows the target view; the first two hide it. The
                    // stored values are 0, 1 and 2 in that order.
                    v.setVisibility(View.VISIBLE);
                    KuroReaderApp.getInstance().settings.setInt(2, "cache_enabled_type");
                }
                break;
        }
    }
}
