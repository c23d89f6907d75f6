package app.common;

import android.app.Activity;

import app.reader.BookLoadTask;
import app.ui5.DialogActions;

/**
 * The actions of a reader's "could not open" dialog (kind 3, target the BookLoadTask that failed): either
 * button closes the reader's activity, since there is no book to show.
 */
public final class DialogCallback implements DialogActions {
    public final int kind;
    public final BookLoadTask task;

    public DialogCallback(int kind, BookLoadTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void onPositiveClick() {
        close();
    }

    @Override
    public void onNegativeClick() {
        close();
    }

    private void close() {
        Activity activity = task.owner.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
