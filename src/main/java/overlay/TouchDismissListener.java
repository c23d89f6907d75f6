/*
 * Touch handler for the popup views; every kind dismisses the popup through its controller.
 */
package overlay;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDismissListener
implements View.OnTouchListener {
    public final int kind;
    public final ContentOverlayController owner;

    public TouchDismissListener(ContentOverlayController contentOverlayController, int n) {
        this.kind = n;
        this.owner = contentOverlayController;
    }

    /**
     * Returning true consumes the touch, so it is not passed on after the popup is dismissed.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                this.owner.dismissPopup();
                return true;
            default:
                this.owner.dismissPopup();
                return true;
        }
    }
}
