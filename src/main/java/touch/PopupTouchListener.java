package touch;

import android.view.MotionEvent;
import android.view.View;

import app.ui.reader.OverlayPopup;

/**
 * The touch handler of an OverlayPopup's root (kind 1, target the popup): a touch that falls on
 * the root itself rather than on the popup's buttons, or outside the panel window, dismisses it.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public PopupTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            ((OverlayPopup) this.target).dismiss();
            return true;
        }
        return false;
    }
}
