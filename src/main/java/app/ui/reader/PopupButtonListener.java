/*
 * Click listener for the two buttons of an OverlayPopup. Mode 0 confirms and mode 1 cancels.
 */
package app.ui.reader;

import android.view.View;

public final class PopupButtonListener implements View.OnClickListener {
    public final int mode;
    public final OverlayPopup owner;

    public PopupButtonListener(OverlayPopup owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch(this.mode) {
            case 0: {
                OverlayPopup popup = this.owner;
                // onConfirm runs before dismiss, while the popup window is still attached.
                popup.onConfirm();
                popup.dismiss();
                break;
            }
            default: {
                this.owner.dismiss();
                break;
            }
        }
    }
}
