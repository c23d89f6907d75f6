package app.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.dranevik.DialogParams;

/**
 * An alert dialog builder whose texts and listeners are set through its {@link #params} (AppCompat
 * keeps its own AlertParams package-private); create() applies them.
 */
public final class DialogBuilder extends AlertDialog.Builder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        super(context);
        this.params = new DialogParams(getContext());
    }

    @Override
    public AlertDialog create() {
        DialogParams p = this.params;
        if (p.title != null) {
            setTitle(p.title);
        }
        if (p.message != null) {
            setMessage(p.message);
        }
        if (p.positiveButtonText != null) {
            setPositiveButton(p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        }
        return super.create();
    }
}
