/*
 * Turns a click into a Back key press by sending a key-down and then a key-up event to the root
 * view of the given group; every mode value takes this same path.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public final class BackKeyClickListener implements View.OnClickListener {
    public final int mode;
    public final ViewGroup rootGroup;

    public BackKeyClickListener(ViewGroup parent, int mode) {
        this.mode = mode;
        this.rootGroup = parent;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: default: {
                View rootView = rootGroup.getRootView();
                // Action 0 is KeyEvent.ACTION_DOWN and code 4 is KEYCODE_BACK; the ACTION_UP that
                // follows completes the press.
                rootView.dispatchKeyEvent(new KeyEvent(0, 4));
                rootView.dispatchKeyEvent(new KeyEvent(1, 4));
                return;
            }
        }
    }
}
