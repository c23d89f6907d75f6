/*
 * Carries out the buttons of the reader button layout editor, chosen by mode. Mode 0 saves the
 * layout: the tags of the tagged children of topBar, bottomBar and pluginBar are written to
 * reader_buttons_position. Mode 3 clears the layout and reattaches the buttons the manager
 * reloads. Modes 5 to 8 expand or collapse four panels, and mode 4 goes back. Modes 1, 2, 9 and
 * any other mode call setControlBarPosition with 2, 3, 0 and 1.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.download2.ReaderUtils;
import app.reader.buttons.ReaderButtonManager;
import app.dialogs.DialogUtils;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;

/**
 * View click listeners for SplitViewerSetupActivity.
 */
public final class SplitViewerButtonListener implements View.OnClickListener {
    public final SplitViewerSetupActivity viewer;
    public final int mode;

    public SplitViewerButtonListener(SplitViewerSetupActivity viewer, int mode) {
        this.viewer = viewer;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        SplitViewerSetupActivity activity = viewer;
        switch (mode) {
            case 0: { // Save
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                // Each entry is the child's tag, a colon, a bar number (0 top, 1 bottom, 2 plugin)
                // and a semicolon; example: top tags A and B plus bottom tag C give
                // "A:0;B:0;C:1;".
                StringBuilder buttons = new StringBuilder();
                for (i = 0; i < activity.topBar.getChildCount(); ++i) {
                    // Children without a tag are skipped, so they leave no entry in the saved
                    // string.
                    if (activity.topBar.getChildAt(i).getTag() != null) {
                        buttons.append(activity.topBar.getChildAt(i).getTag());
                        buttons.append(":0" + ";");
                    }
                }
                for (i = 0; i < activity.bottomBar.getChildCount(); ++i) {
                    if (activity.bottomBar.getChildAt(i).getTag() != null) {
                        buttons.append(activity.bottomBar.getChildAt(i).getTag());
                        buttons.append(":1" + ";");
                    }
                }
                // Bars are written top, bottom, then plugin, and children in child-index order, so
                // the saved order follows each bar's order.
                for (i = 0; i < activity.pluginBar.getChildCount(); ++i) {
                    if (activity.pluginBar.getChildAt(i).getTag() != null) {
                        buttons.append(activity.pluginBar.getChildAt(i).getTag());
                        buttons.append(":2" + ";");
                    }
                }
                // The whole string replaces the stored value; if no bar has a tagged child, an
                // empty string is written.
                KuroReaderApp.getInstance().settings.putString("reader_buttons_position", buttons.toString());
                activity.exitWarningPending = true;
                DialogUtils.showToast(activity, 2131231102, 2131952812, android.widget.Toast.LENGTH_SHORT);
                break;
            }
            case 1: {
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                // Modes 1, 2, 9 and the default differ only in the value passed to
                // setControlBarPosition.
                activity.setControlBarPosition(2);
                break;
            }
            case 2: {
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                activity.setControlBarPosition(3);
                break;
            }
            case 3: { // reset to the default layout
                // The manager's three lists and all three bars are emptied first, so the attach
                // calls below start from empty bars.
                ReaderButtonManager helper = activity.buttonManager;
                ((ArrayList) helper.third).clear();
                ((ArrayList) helper.second).clear();
                ((ArrayList) helper.first).clear();
                activity.registerPlugins();
                activity.pluginBar.removeAllViews();
                activity.bottomBar.removeAllViews();
                activity.topBar.removeAllViews();
                // The saved layout string is set to empty before reloadButtons runs, so the reset
                // is also persisted.
                KuroReaderApp.getInstance().settings.putString("reader_buttons_position", "");
                activity.buttonManager.reloadButtons(activity, false);
                activity.buttonManager.attachPrimaryGroup(activity.pluginBar, null);
                activity.buttonManager.attachSecondaryGroup(activity.bottomBar, null);
                activity.buttonManager.detachButtons(activity.topBar);
                // setLongClickListeners runs last, after every bar has received its new children.
                activity.setLongClickListeners();
                DialogUtils.showToast(activity, 2131231103, 2131952810, android.widget.Toast.LENGTH_SHORT);
                break;
            }
            case 4: { // back
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                // Back is delegated to the activity's own onBackPressed, so its back handling
                // applies here too.
                activity.onBackPressed();
                break;
            }
            case 5: { // toggle panel
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                // Modes 5 to 8 differ only in the view id they toggle.
                android.view.View bar = activity.findViewById(2131363414);
                // Any state other than VISIBLE, INVISIBLE as well as GONE, counts as hidden and
                // leads to expandView.
                if (bar.getVisibility() == View.VISIBLE) {
                    ReaderUtils.collapseViewScaled(bar);
                } else {
                    ReaderUtils.expandView(bar);
                }
                break;
            }
            case 6: { // toggle panel
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                android.view.View bar = activity.findViewById(2131362453);
                if (bar.getVisibility() == View.VISIBLE) {
                    ReaderUtils.collapseViewScaled(bar);
                } else {
                    ReaderUtils.expandView(bar);
                }
                break;
            }
            case 7: { // toggle panel
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                android.view.View bar = activity.findViewById(2131362430);
                if (bar.getVisibility() == View.VISIBLE) {
                    ReaderUtils.collapseViewScaled(bar);
                } else {
                    ReaderUtils.expandView(bar);
                }
                break;
            }
            case 8: { // toggle panel
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                android.view.View bar = activity.findViewById(2131362441);
                if (bar.getVisibility() == View.VISIBLE) {
                    ReaderUtils.collapseViewScaled(bar);
                } else {
                    ReaderUtils.expandView(bar);
                }
                break;
            }
            case 9: {
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                activity.setControlBarPosition(0);
                break;
            }
            default: {
                int i = SplitViewerSetupActivity.DEFAULT_STATE;
                // Any mode not listed above, negative ones included, ends here with position 1.
                activity.setControlBarPosition(1);
                break;
            }
        }
    }
}
