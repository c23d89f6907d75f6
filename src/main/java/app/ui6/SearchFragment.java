/*
 * Bottom sheet that lists the language table in a filterable MangaSearchAdapter below a text
 * field. listener must be set before onViewCreated, because it is handed to the adapter there.
 * onActivityCreated expands and sizes the sheet and then applies the app settings, which
 * onConfigurationChanged applies again; updateTabButtons dismisses the sheet.
 */
package app.ui6;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.LanguageTable;
import app.bookmark.SearchItem;
import app.download.MultiCallback;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.InputTextWatcher;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SearchFragment extends BottomSheetDialogFragment {
    /**
     * Passed to the adapter once in onViewCreated; setting it later does not reach the adapter.
     */
    public MultiCallback listener;
    public MangaSearchAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558569, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131362745);
        recyclerView.setHasFixedSize(false);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        LinearLayoutManager lm = new LinearLayoutManager(this.getContext(), 1, false);
        recyclerView.setLayoutManager(lm);
        SearchItem[] languages = LanguageTable.LANGUAGES;
        MultiCallback l = this.listener;
        MangaSearchAdapter adapter = new MangaSearchAdapter(this, languages, l);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        TextView tv = (TextView) view.findViewById(2131362553);
        // Watches the search field; the watcher is given this fragment and kind 4.
        InputTextWatcher watcher = new InputTextWatcher(4, this);
        tv.addTextChangedListener(watcher);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet;
        // getDialog is null when the fragment is not shown as a dialog, and then nothing is
        // resized.
        if (dialog != null) {
            bottomSheet = (FrameLayout) dialog.findViewById(2131362315);
        } else {
            bottomSheet = null;
        }
        if (bottomSheet != null) {
            // Opens the sheet fully and sizes it to the screen's short side in landscape
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // 3 is BottomSheetBehavior.STATE_EXPANDED.
            behavior.setState(3);
            // Peek height equals the sheet's current height, and with skipCollapsed set, dragging
            // down hides the sheet instead of stopping at a collapsed state.
            behavior.setPeekHeight(bottomSheet.getHeight());
            behavior.setSkipCollapsed(true);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomSheet.getLayoutParams();
            DisplayMetrics metrics = Utils.getDisplayMetricsSafe(this.requireContext());
            if (metrics != null) {
                // For example, on a 2400 by 1080 landscape screen heightPixels is 1080, so the
                // sheet becomes 1080 wide; in portrait widthPixels is used.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = metrics.heightPixels;
                } else {
                    params.width = metrics.widthPixels;
                }
                // When metrics is null, the width keeps its layout value.
                bottomSheet.setLayoutParams(params);
            }
        }
        KuroReaderApp.getInstance().settings.applyTo(this);
    }

    /**
     * This only reapplies the settings. The sheet width set in onActivityCreated() is not recomputed here.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KuroReaderApp.getInstance().settings.applyTo(this);
    }

    /** A language was picked (ClickDispatcher kind 9): the editor's tab shows it, so the sheet closes. */
    public final void updateTabButtons() {
        dismiss();
    }
}
