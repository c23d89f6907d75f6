/*
 * A bottom sheet whose data sits in public fields: collection, sorter and controller feed a
 * ThumbnailListAdapter. refreshList does its view work only on the main thread. From any other
 * thread it instead posts DeferredTaskRunnable code 4 to the main looper. On the main thread it
 * scrolls to sorter, switches between the empty and list states and installs the adapter.
 * onActivityCreated opens the sheet expanded, and the app's settings are applied to the dialog
 * there and to the fragment on each configuration change.
 */
package app.ui6;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.ComicReader;
import app.download.MultiCallback;
import app.model.ChapterList;
import app.model.TitleKey;
import app.ui.BackgroundTask;
import app.ui2.ThumbnailListAdapter;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import smb.DeferredTaskRunnable;

/**
 * Lists the open comic's chapters in a sheet. Loading starts in BackgroundTask kind 12, and the views are
 * filled by refreshList.
 */
public class TableOfContentsFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public RecyclerView recyclerView;

    /**
     * refreshList needs this to be non-null and uses its isEmpty, indexOf and truncated members.
     */
    public ChapterList collection;
    /**
     * The entry to scroll to; if it is missing, indexOf returns -1, which is clamped to position
     * 0.
     */
    public TitleKey sorter;
    public ComicReader controller;
    public ChapterPickListener listener;

    public View rootView;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        return inflater.inflate(2131558785, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        rootView = view;
        recyclerView = view.findViewById(2131363155);
        recyclerView.setHasFixedSize(false);

        RecyclerView recyclerView = this.recyclerView;
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        // Loading starts only after the layout manager is set, so the adapter that refreshList
        // installs has something to lay it out.
        new BackgroundTask(12, this).start();
    }

    public final void refreshList() {
        // Comparing loopers tells whether this call is already on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            final ThumbnailListAdapter comicAdapter = new ThumbnailListAdapter(getActivity(), controller, sorter, collection);
            // Posted so the scroll runs after the adapter is attached below. Example: when sorter
            // is not in the list, indexOf gives -1, Math.max turns that into 0 and the list starts
            // at the top.
            recyclerView.post(() -> recyclerView.scrollToPosition(Math.max(0, collection.indexOf(sorter))));

            final View viewById = rootView.findViewById(2131363522);
            final View viewById2 = rootView.findViewById(2131363513);
            final ImageView imageView = rootView.findViewById(2131363517);
            final SpinKitView spinKitView = rootView.findViewById(2131363521);
            final TextView textView = rootView.findViewById(2131363523);
            final TextView textView2 = rootView.findViewById(2131363520);
            // An empty collection shows a text and an image instead of the list and hides the
            // spinner; the adapter is still installed below.
            if (collection.isEmpty()) {
                textView.setText(2131953185);
                viewById.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                spinKitView.setVisibility(View.GONE);
            } else {
                viewById2.setVisibility(View.VISIBLE);
                viewById.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                // The second text shows only when the collection is marked as truncated.
                textView2.setVisibility(collection.truncated ? View.VISIBLE : View.GONE);
            }
            recyclerView.setAdapter(comicAdapter);
            // The selection callback is assigned after setAdapter, with MultiCallback code 25
            // bound to this fragment.
            comicAdapter.selection = new MultiCallback(25, this);
        } else {
            new Handler(Looper.getMainLooper()).post(new DeferredTaskRunnable(4, this));
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The app's fragment settings are applied again after every configuration change.
        KuroReaderApp.getInstance().settings.applyToFragment(this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the dialog or its sheet container is missing, the behavior changes are skipped and
        // only the settings are applied.
        androidx.appcompat.app.AppCompatDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) getDialog();
        if (dialog != null) {
            FrameLayout frameLayout = (FrameLayout) dialog.findViewById(2131362315);
            if (frameLayout != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
                // 3 is BottomSheetBehavior.STATE_EXPANDED; with skipCollapsed set, dragging down
                // hides the sheet instead of stopping at the peek height.
                behavior.setState(3);
                // The peek height is the container's current height, which reads 0 if it has not
                // been laid out yet.
                behavior.setPeekHeight(frameLayout.getHeight());
                behavior.setSkipCollapsed(true);
            }
        }
        KuroReaderApp.getInstance().settings.applyToDialog(dialog);
    }
}
