package app.dranevik;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What an alert dialog is built from (the texts and listeners of AppCompat's AlertParams): the
 * caller fills the fields, {@link app.ui.dialog.DialogBuilder#create()} hands them to the dialog.
 * A null button text leaves that button out; a null listener makes the button just close the
 * dialog.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
