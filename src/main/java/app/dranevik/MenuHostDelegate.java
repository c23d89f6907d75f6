package app.dranevik;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * A window's action-mode state: the mode, its bar view and popup, the fade running on the bar and
 * the decor the bar sits in.
 */
public class MenuHostDelegate {
    public ActionMode actionMode;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewPropertyAnimatorCompat fadeAnimation;
    public ViewGroup subDecor;
    public Window window;

    /**
     * Called when the action mode ends; a subclass with a back callback updates it here.
     */
    public void updateBackCallback() {
    }
}
