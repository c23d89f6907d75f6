/*
 * Shows or hides a side panel and a main panel depending on whether the device uses the tablet
 * layout. onViewCreated sets the starting visibility of both panels from Utils.isTabletLayout and
 * gives two activity views one shared PanelClickListener. onConfigurationChanged re-checks the
 * side view only when the smallest screen width differs from the last one recorded in
 * lastSmallestWidthDp. Activity lookups go through findHostActivity, which falls back to the
 * tracked foreground FlexMainActivity when the fragment has no activity.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import buttons.PanelClickListener;
import app.download2.ForegroundActivityTracker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;

public abstract class BaseReaderFragment extends Fragment {
    /**
     * Smallest width in dp from the last configuration change. It starts at 0, so the first change
     * is always evaluated.
     */
    public int lastSmallestWidthDp = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        boolean tablet = Utils.isTabletLayout(view.getContext());
        View sidePanel = view.findViewById(2131362871);
        int i = 0;
        // The side panel comes from the fragment's own view and the main panel from the host
        // activity, and the two are set opposite ways: on a tablet layout the side panel is hidden
        // and the main panel shown, and on a phone layout the reverse.
        if (sidePanel != null) {
            sidePanel.setVisibility(tablet ? View.GONE : View.VISIBLE);
        }
        View mainPanel = findHostActivity().findViewById(2131362872);
        if (mainPanel != null) {
            if (!tablet) {
                // 8 is View.GONE; on tablets i stays 0, which is View.VISIBLE.
                i = 8;
            }
            mainPanel.setVisibility(i);
        }
        // Both views below share this one listener instance.
        PanelClickListener actionListener = new PanelClickListener(15, this);
        requireActivity().findViewById(2131362071).setOnClickListener(actionListener);
        requireActivity().findViewById(2131362068).setOnClickListener(actionListener);
    }

    public final void collapseSlideView() {
        if (Utils.isTabletLayout(getContext())) {
            return;
        }
        Activity activity = findHostActivity();
        if (activity != null) {
            ((ContentSlideView) activity.findViewById(2131363334)).close();
        }
    }

    public final FragmentActivity findHostActivity() {
        FragmentActivity act = getActivity();
        if (act == null) {
            // Reached when getActivity() returns null, for example while the fragment is detached.
            // A foreground activity that is not a FlexMainActivity leaves the result null.
            Activity foreground = ForegroundActivityTracker.getInstance().getCurrentActivity();
            if (foreground instanceof FlexMainActivity) {
                act = (FragmentActivity) foreground;
            }
        }
        return act;
    }

    public final ViewGroup getContentContainer() {
        if (findHostActivity() == null) {
            return null;
        }
        return (ViewGroup) findHostActivity().findViewById(2131362366);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (findHostActivity() == null) {
            return;
        }
        View sideView = findHostActivity().findViewById(2131362871);
        View mainView = findHostActivity().findViewById(2131362872);
        if (sideView != null && mainView != null) {
            int i = lastSmallestWidthDp;
            // For example, a change from 411dp to 411dp is skipped, while a change from 411dp to
            // 720dp is evaluated.
            if (i == 0 || i != newConfig.smallestScreenWidthDp) {
                // Large screens (layout size above normal or at least 600dp wide) hide the side view
                boolean largeScreen = false;
                Configuration configuration = newConfig;
                if (configuration != null) {
                    // 15 is Configuration.SCREENLAYOUT_SIZE_MASK, and a size above 3
                    // (SCREENLAYOUT_SIZE_LARGE) means xlarge.
                    int size = configuration.screenLayout & 15;
                    if (size > 3) {
                        largeScreen = true;
                    } else {
                        try {
                            if (configuration.smallestScreenWidthDp >= 600) {
                                largeScreen = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // On smaller screens the side view is shown only while the main view is not
                // visible, so this step never leaves both of them visible.
                int visibility;
                if (largeScreen) {
                    visibility = 8;
                } else if (mainView.getVisibility() != View.VISIBLE) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }
                sideView.setVisibility(visibility);
            }
        }
        // Recorded even when either view is missing, so the next change is compared against this
        // width.
        lastSmallestWidthDp = newConfig.smallestScreenWidthDp;
    }

    public abstract void onScreenWidthChanged(int dp);
}
