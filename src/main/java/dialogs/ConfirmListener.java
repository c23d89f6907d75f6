package dialogs;

import app.ui5.DialogActions;

/** DialogActions whose first button resets: onPositiveClick runs onReset. */
public interface ConfirmListener extends DialogActions {
    void onReset();

    @Override
    default void onPositiveClick() {
        onReset();
    }
}
