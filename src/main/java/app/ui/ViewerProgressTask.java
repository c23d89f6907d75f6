/*
 * UI-thread step for the viewer with two modes. Mode 0 pushes the stored value into the progress
 * bar. Any other mode shows a confirm dialog built from a fixed string resource and that same
 * value, with an ActionCallback of code 14 bound to the activity. The one int field serves as a
 * bar position in one mode and a dialog argument in the other.
 */
package app.ui;

import br.com.telbetix.leitor_manga.ViewerActivity;

import app.ui5.ConfirmDialogFragment;
import app.callback.ActionCallback;

public final class ViewerProgressTask implements Runnable {

    public final int mode;
    public final ViewerActivity activity;
    public final int progress;

    public ViewerProgressTask(ViewerActivity activity, int progress, int type) {
        this.mode = type;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ViewerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.progressBar.setProgress(this.progress);
                break;
            default:
                int flags = ViewerActivity.NO_FLAGS;
                activity.getClass();
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
                ActionCallback action = new ActionCallback(14, activity);
                // The int goes in as the second argument next to the string resource; both flags
                // are false.
                dialog.configure(2131952232, this.progress, false, false, action);
                dialog.show2(activity.getSupportFragmentManager(), "dialog");
                break;
        }
    }
}
