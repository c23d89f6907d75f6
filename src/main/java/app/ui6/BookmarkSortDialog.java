/*
 * Shows a comic's bookmarks in a sortable list inside a wide dialog. setupContent inflates the
 * layout, then onViewCreated reads the stored sort order and reverse flag from the app settings.
 * It shows them in the radio group and checkbox and passes both to a BookmarkListAdapter built
 * from the bookmarks and comic fields. The caller must set comic and bookmarks before the view is
 * created, and only comic is written to saved state. On dismiss, an optional helper's target is
 * told to update its bookmark state.
 */
package app.ui6;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.DialogResultCallback;
import app.comic.ComicReader;
import app.download.MultiCallback;
import app.saveimage.OptionCheckListener;
import app.ui2.BookmarkListAdapter;
import app.ui3.BaseDialogFragment;
import app.viewer.actions.BookmarkAction;
import androidx.recyclerview.widget.ItemTouchHelper;

import recycler.AdapterDialogHost;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.CheckedChangeDispatcher;
import br.com.telbetix.leitor_manga.flex_layout.ItemActionHandler;

public class BookmarkSortDialog extends BaseDialogFragment {
    /**
     * Written to saved state under the key "comic"; a null value makes onViewCreated dismiss at
     * once.
     */
    public ComicBookData comic;
    public ComicReader bookmarks;
    public DialogResultCallback resultCallback;
    public LinearLayout emptyView;
    public BookmarkListAdapter adapter;
    /**
     * Optional; when set, its target is cast to BookmarkAction and refreshed in onDismiss.
     */
    public MultiCallback helper;
    public View rootView;
    public RecyclerView list;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("comic", this.comic);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a comic there is nothing to list. dismiss() is called and no view fields
        // are set, so rootView, adapter and list stay null.
        if (this.comic == null) {
            dismiss();
            return;
        }
        this.rootView = view;
        this.emptyView = (LinearLayout) this.rootView.findViewById(R.id.llEmptyMessage);
        this.rootView.findViewById(R.id.flFullView).setClipToOutline(true);
        view = this.rootView.findViewById(R.id.llOptions);
        // Both buttons act on the same options panel: mode 0 toggles it open or closed, while mode
        // 1 takes the listener's default branch and only collapses it.
        this.rootView.findViewById(R.id.ibOptionsLayout).setOnClickListener(new VisibilityToggleListener(view, 0));
        this.rootView.findViewById(R.id.ibInfo).setOnClickListener(new VisibilityToggleListener(view, 1));
        RadioGroup radioGroup = (RadioGroup) this.rootView.findViewById(R.id.rgOrder);
        CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.cbReverse);
        // Stored sort key, 0 when unset: 0 checks the number button and 1 the date button. Any
        // other value leaves the group unchecked but is still passed to the adapter below as its
        // sort mode.
        int i = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("bookmark_sort", 0);
        if (i == 0) {
            radioGroup.check(R.id.rbNumber);
        } else if (i == 1) {
            radioGroup.check(R.id.rbDate);
        }
        checkBox.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("bookmark_sort_reverse", false));
        // Listeners are attached only after the stored state has been applied, so restoring the
        // radio selection and checkbox does not fire them.
        radioGroup.setOnCheckedChangeListener(new OptionCheckListener(1, this));
        checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(3, this));
        this.list = (RecyclerView) this.rootView.findViewById(R.id.rvList);
        this.list.setHasFixedSize(false);
        getContext();
        this.list.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        // Touch gestures on list rows go through an ItemActionHandler bound to this dialog.
        new ItemTouchHelper(new ItemActionHandler(1, this)).attachToRecyclerView(this.list);
        this.adapter = new BookmarkListAdapter(getActivity(), this.bookmarks, this.comic, i, KuroReaderApp.getInstance().settings.getBoolean2("bookmark_sort_reverse", false));
        // The empty message is chosen once from the adapter's starting bookmark count; for
        // example, zero bookmarks shows it and three hide it.
        this.emptyView.setVisibility(this.adapter.bookmarks.size() == 0 ? View.VISIBLE : View.GONE);
        this.list.setAdapter(this.adapter);
        // The presenter is set after setAdapter, so the adapter has no host until this line runs.
        this.adapter.presenter = new AdapterDialogHost(this);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.bookmark_sort_dialog, container, true);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the dialog sizing on the current view so the window fits the new configuration.
        resizeDialog(getView());
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // helper stays null unless a caller sets it, in which case dismissing skips the refresh.
        if (this.helper != null) {
            ((BookmarkAction) this.helper.target).updateBookmarkState();
        }
        super.onDismiss(dialogInterface);
    }
}
