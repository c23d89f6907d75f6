/*
 * Click handler for the reader-button setup screen. Mode 0 passes every non-null child tag of the
 * three button groups through Objects.toString, sets the activity's hasChanges flag and shows a
 * message. Any other mode resets the layout. It clears the button manager's three lists,
 * re-registers item types, empties the three groups and blanks the stored reader_buttons_position
 * setting. It then reloads the buttons, attaches them to the groups again, reapplies long-click
 * listeners and shows a different message.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerSetupActivity;

import app.reader.buttons.ReaderButtonManager;
import app.dialogs.DialogUtils;

import java.util.Objects;

public final class ViewerSetupClickListener implements View.OnClickListener {

    public final int mode;
    public final ViewerSetupActivity activity;

    public ViewerSetupClickListener(ViewerSetupActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                for (int i = 0; i < activity.optionsGroup.getChildCount(); i++) {
                    if (activity.optionsGroup.getChildAt(i).getTag() != null) {
                        Objects.toString(activity.optionsGroup.getChildAt(i).getTag());
                    }
                }
                for (int j = 0; j < activity.pagesGroup.getChildCount(); j++) {
                    if (activity.pagesGroup.getChildAt(j).getTag() != null) {
                        Objects.toString(activity.pagesGroup.getChildAt(j).getTag());
                    }
                }
                for (int k = 0; k < activity.toolsGroup.getChildCount(); k++) {
                    if (activity.toolsGroup.getChildAt(k).getTag() != null) {
                        Objects.toString(activity.toolsGroup.getChildAt(k).getTag());
                    }
                }
                // Setting hasChanges is the only state this branch changes.
                activity.hasChanges = true;
                DialogUtils.showMessage(activity, 2131231102, 2131952812, 0);
                break;
            default:
                ReaderButtonManager dragSorter = activity.buttonManager;
                ((ArrayList) dragSorter.third).clear();
                ((ArrayList) dragSorter.second).clear();
                ((ArrayList) dragSorter.first).clear();
                activity.registerItemTypes();
                activity.toolsGroup.removeAllViews();
                activity.pagesGroup.removeAllViews();
                activity.optionsGroup.removeAllViews();
                // Written before reloadButtons, so the saved position string is already blank when
                // the buttons are reloaded.
                KuroReaderApp.getInstance().settings.putString("reader_buttons_position", "");
                activity.buttonManager.reloadButtons(activity, false);
                // The tools and pages groups get buttons attached with null as the second
                // argument, while the options group goes through detachButtons.
                activity.buttonManager.attachPrimaryGroup(activity.toolsGroup, null);
                activity.buttonManager.attachSecondaryGroup(activity.pagesGroup, null);
                activity.buttonManager.detachButtons(activity.optionsGroup);
                // The old child views were removed above, so long-click listeners are set again on
                // whatever the attach calls placed in the groups.
                activity.setLongClickListeners();
                DialogUtils.showMessage(activity, 2131231103, 2131952810, 0);
                break;
        }
    }
}
