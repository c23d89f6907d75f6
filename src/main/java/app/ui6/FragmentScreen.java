package app.ui6;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.comic.ComicReader;
import app.drivesync.ui.SyncListener;
import app.ui.reader.BackKeyListener;
import app.ui2.PreviewAdapter;
import app.ui3.BaseDialogFragment;
import app.ui5.ClickDispatcher;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import java.util.HashSet;

/**
 * The contents of the open comic: every page as a thumbnail (a ComicContentFragment), opened
 * from the reader's contents button. A tap on a page tells callback.onStatus(index) (the reader
 * goes there) and closes the screen. A long press starts selection mode (select all, invert,
 * generate a CBZ from the selected pages); back leaves selection mode first. The header's toggle
 * switches high-resolution thumbnails (ClickDispatcher kind 6).
 * The caller sets source, initialPage (one-based, -1 for none) and callback before showing it.
 */
public final class FragmentScreen extends BaseDialogFragment implements SyncListener {
    public ComicReader source;
    public int initialPage = -1;
    public SyncListener callback;
    public ComicContentFragment contentFragment = new ComicContentFragment();
    public boolean highResolution;
    public View rootView;
    public View header;
    public View selectionBar;
    public View overlayView;

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_page_contents, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The comic and the reader's callback are not saved: a recreated screen just closes.
        if (savedInstanceState != null || source == null) {
            dismiss();
            return;
        }
        rootView = view;
        header = view.findViewById(R.id.contents_header);
        selectionBar = view.findViewById(R.id.contents_selection_bar);
        overlayView = view.findViewById(R.id.contents_overlay);
        ((TextView) view.findViewById(R.id.contents_title)).setText(String.valueOf(source.getPageCount()));
        view.findViewById(R.id.title_back).setOnClickListener(v -> navigateBack());

        highResolution = KuroReaderApp.getInstance().settings.getBoolean("pages_preview_high_resolution", true);
        CircleButton highResolutionButton = (CircleButton) view.findViewById(R.id.contents_high_resolution);
        highResolutionButton.setChecked(highResolution);
        highResolutionButton.setOnClickListener(new ClickDispatcher(this, 6, highResolutionButton));

        view.findViewById(R.id.contents_select_all).setOnClickListener(new SelectionClickListener(this, 1));
        view.findViewById(R.id.contents_invert).setOnClickListener(new SelectionClickListener(this, 2));
        view.findViewById(R.id.contents_selection_close).setOnClickListener(new SelectionClickListener(this, 3));
        new SelectionClickListener(this, 0).onClick(view.findViewById(R.id.cancel_button));

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new BackKeyListener(this, 1));
        }

        // Long presses may start selection mode.
        contentFragment.flag = true;
        contentFragment.pageListener = this;
        contentFragment.setupAdapter(source, KuroReaderApp.getInstance().settings, getContext(), initialPage);
        getChildFragmentManager().beginTransaction().replace(R.id.contents_container, contentFragment).commit();
    }

    /** Leaves selection mode: the normal header comes back and nothing stays selected. */
    public final void dismissSelection() {
        selectionBar.setVisibility(View.GONE);
        header.setVisibility(View.VISIBLE);
        PreviewAdapter adapter = contentFragment.adapter;
        if (adapter != null) {
            adapter.selectionMode = false;
            adapter.clearSelection();
        }
    }

    public final void navigateBack() {
        dismiss();
    }

    // Page listener of the grid.

    @Override
    public final void onStatus(int pageIndex) {
        if (callback != null) {
            callback.onStatus(pageIndex);
        }
        dismiss();
    }

    /** Selection mode started. */
    @Override
    public final void onCancel() {
        header.setVisibility(View.GONE);
        selectionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onScopesChanged(HashSet selected) {
        rootView.findViewById(R.id.cancel_button).setEnabled(!selected.isEmpty());
        if (callback != null) {
            callback.onScopesChanged(selected);
        }
    }
}
