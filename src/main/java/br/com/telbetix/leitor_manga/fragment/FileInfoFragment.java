/*
 * Shows a comic file's header details as label and value rows, either inside a fragment or in a
 * bottom sheet dialog. The fragment starts with its info container and file info button hidden.
 * showInfo, which needs onViewCreated to have run, stores the header, hides the loading view,
 * reveals the button and starts FileInfoFragmentLoader on a new thread. The dialog follows the
 * same path in onActivityCreated through InfoLoader, so its fileInfo must be set before that
 * point. Both classes add rows through their own addInfoRow, which puts each row into the
 * controlsReader layout.
 */
package br.com.telbetix.leitor_manga.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.comic.ComicReader;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.ui5.ClickDispatcher;
import app.comic.model.FileHeader;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class FileInfoFragment extends Fragment {
    public FileHeader fileInfo;
    public Context context;
    public boolean flag = false;
    public ComicReader mangaFile;
    public View infoContainer, loadingView;

    /**
     * Bottom sheet form of the screen; InfoLoader, running on a background thread, writes result
     * and failed here.
     */
    public static class InfoDialogFragment extends BottomSheetDialogFragment {
        public boolean failed = false;
        public ComicReader result;
        public FileHeader fileInfo;
        public Context context;
        public View loadingView;

        /**
         * Each instance gets the bottom sheet theme and an empty argument bundle.
         */
        public static InfoDialogFragment newInstance() {
            InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.setStyle(0, R.style.BottomSheetDialogTheme);
            dialog.setArguments(new Bundle());
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_content_file_info, container, true);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            context = view.getContext();
            KuroReaderApp adapter = KuroReaderApp.getInstance();
            loadingView = view.findViewById(R.id.controlsLayout);
        }

        /**
         * A null value adds no row, and when there is no view the row is inflated but never added.
         */
        public void addInfoRow(int titleId, String value) {
            if (value == null) {
                return;
            }

            View addRow = (LinearLayout) View.inflate(getContext(), R.layout.gauge_item_info, null);
            ((TextView) addRow.findViewById(R.id.label)).setText(getResources().getString(titleId));
            ((TextView) addRow.findViewById(R.id.value)).setText(value);

            View root = getView();
            if (root != null) {
                ((LinearLayout) root.findViewById(R.id.controlsReader)).addView(addRow);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                FrameLayout frameLayout = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // Returning here also skips starting the loader below.
                if (frameLayout == null)
                    return;

                BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The peek height equals the sheet's current height and collapsing is skipped, so
                // the sheet is either fully open or hidden.
                behavior.setPeekHeight(frameLayout.getHeight());
                behavior.setSkipCollapsed(true);

                ViewGroup.MarginLayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
                DisplayMetrics displayMetrics = Utils.getDisplayMetricsSafe(requireContext());
                if (displayMetrics != null) {
                    int i = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? displayMetrics.heightPixels : displayMetrics.widthPixels;
                    // Width is capped at 500dp. A 1080px phone at density 2.625, where 500dp is
                    // 1312px, keeps the full 1080px, while a 2000px screen at density 2 gets
                    // 1000px. Landscape measures heightPixels, and without metrics the width is
                    // 500dp.
                    marginLayoutParams.width = Math.min(i, Utils.dpToPx(context, 500));
                } else {
                    marginLayoutParams.width = Utils.dpToPx(context, 500);
                }

                frameLayout.setLayoutParams(marginLayoutParams);
            }

            // Without a header nothing loads and the loading view stays shown.
            if (fileInfo != null) {
                loadingView.setVisibility(View.GONE);
                View view = getView();
                if (view != null) {
                    view.findViewById(R.id.buttonFileInfo).setVisibility(View.VISIBLE);
                }

                InfoLoader runnable = new InfoLoader(this);
                // The header is read off the main thread, and InfoLoader posts back to the UI
                // thread when done.
                Thread cardThread = new Thread(runnable);
                cardThread.start();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds it.
        return inflater.inflate(R.layout.fragment_content_file_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = view.getContext();
        KuroReaderApp reader = KuroReaderApp.getInstance();
        loadingView = view.findViewById(R.id.loadingControls);
        infoContainer = view.findViewById(R.id.controlsLayout);
        view.findViewById(R.id.buttonBack).setOnClickListener(new ClickDispatcher(this, 5, view));
        infoContainer.setVisibility(View.GONE);

        View root = getView();
        if (root != null) {
            root.findViewById(R.id.buttonFileInfo).setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as in the dialog: a null value adds nothing, and a row made while no view exists
     * is not added.
     */
    public void addInfoRow(int titleId, String value) {
        if (value == null) {
            return;
        }

        View addRow = (LinearLayout) View.inflate(getContext(), R.layout.gauge_item_info, null);
        ((TextView) addRow.findViewById(R.id.label)).setText(getResources().getString(titleId));
        ((TextView) addRow.findViewById(R.id.value)).setText(value);

        View root = getView();
        if (root != null) {
            ((LinearLayout) root.findViewById(R.id.controlsReader)).addView(addRow);
        }
    }

    public void showInfo(FileHeader fileInfo) {
        // The transaction shows this fragment only when the info container is visible;
        // onViewCreated starts it hidden.
        if (infoContainer.getVisibility() == View.VISIBLE) {
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(this);
            transaction.commit();
        }
        loadingView.setVisibility(View.GONE);
        this.fileInfo = fileInfo;
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.buttonFileInfo).setVisibility(View.VISIBLE);
        }
        // The loader reads the header assigned above, so that assignment must come first.
        FileInfoFragmentLoader runnable = new FileInfoFragmentLoader(this);
        Thread cardThread = new Thread(runnable);
        cardThread.start();
    }
}
