package app.dialogs;

import androidx.fragment.app.DialogFragment;

/** A dialog that is closed with a result code once its button listener has run (ActionClickListener kind 2). */
public class DialogHelper extends DialogFragment {
    public int result;

    public void close(int result) {
        this.result = result;
        dismissAllowingStateLoss();
    }
}
