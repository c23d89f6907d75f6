/*
 * Routes the back key to a popup-like object so it can close itself, and passes every other key to
 * normal FrameLayout dispatch. The mode fixed at construction picks which type target is cast to
 * and which dismiss method is called.
 */
package app.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import overlay.ContentOverlayController;
import app.ui.reader.OverlayPopup;

public final class BackKeyFrameLayout extends FrameLayout {
    /**
     * 0 casts target to ComicActionPopup, 1 to ContentOverlayController, and any other value to
     * OverlayPopup; a target of the wrong type throws ClassCastException on the first back key.
     */
    public final int mode;
    public final Object target;

    public BackKeyFrameLayout(Object obj, Context context, int mode) {
        super(context);
        this.mode = mode;
        this.target = obj;
    }

    /**
     * Only the back key is intercepted, and it is always reported as handled, so it never reaches
     * the window's default back handling.
     */
    @Override // android.view.ViewGroup
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean dismissPopup;
        switch (this.mode) {
            case 0:
                if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    dismissPopup = super.dispatchKeyEvent(keyEvent);
                    break;
                } else {
                    ((ComicActionPopup) this.target).dismiss(true);
                    // Back arrives as both a down and an up event, so dismiss(true) runs twice.
                    // ComicActionPopup's dismissed flag stops the second call from removing the
                    // popup again.
                    dismissPopup = true;
                    break;
                }
            case 1:
                if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    dismissPopup = super.dispatchKeyEvent(keyEvent);
                    break;
                } else {
                    ((ContentOverlayController) this.target).dismissPopup();
                    dismissPopup = true;
                    break;
                }
            // Every mode other than 0 and 1 ends up here.
            default:
                if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    dismissPopup = super.dispatchKeyEvent(keyEvent);
                    break;
                } else {
                    ((OverlayPopup) this.target).dismiss();
                    dismissPopup = true;
                    break;
                }
        }
        return dismissPopup;
    }
}
