package dialogs;

import app.ui5.ConfirmDialogFragment;
import app.ui5.DialogActions;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Answer of the editor's "unsaved changes" dialog (kind 5): OK (the dialog's second button, which
 * calls onNegativeClick) leaves the editor without saving, Cancel closes the dialog and stays.
 */
public final class ConfirmCallback implements DialogActions {
    public final ComicEditorNewActivity activity;
    public final int kind;
    public final ConfirmDialogFragment dialog;

    public ConfirmCallback(ComicEditorNewActivity activity, int kind, ConfirmDialogFragment dialog) {
        this.activity = activity;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onNegativeClick() {
        dialog.dismissAllowingStateLoss();
        activity.finish();
    }

    @Override
    public final void onPositiveClick() {
        dialog.dismissAllowingStateLoss();
    }
}
