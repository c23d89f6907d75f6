package app.ui3;

import android.view.View;

/**
 * Click listener that dismisses its {@link MessageSnackbar}.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final MessageSnackbar owner;

    /**
     * The close button passes kind 2. onClick does the same thing for any kind.
     */
    public ActionClickListener(MessageSnackbar owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Every kind dismisses the snackbar.
        owner.dismiss();
    }
}
