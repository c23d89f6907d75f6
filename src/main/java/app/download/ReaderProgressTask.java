/*
 * Runs on behalf of a ModularReaderActivity with a fixed progress value. Mode 0 shows a
 * ConfirmDialogFragment titled bookread_title, passing progress to configure, with its action
 * handled by an ActionCallback of kind 2. Every other mode sets the activity's progress bar to
 * progress.
 */
package app.download;

import app.callback.ActionCallback;

import app.ui5.ConfirmDialogFragment;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class ReaderProgressTask implements Runnable {
    public final ModularReaderActivity activity;
    public final int progress;
    public final int mode;


    public ReaderProgressTask(ModularReaderActivity activity, int progress, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        final ModularReaderActivity readerActivity = activity;
        switch (mode){

            case 0:
                ConfirmDialogFragment promptDialog
                        = ConfirmDialogFragment.newInstance();
                promptDialog.configure(R.string.bookread_title, progress, false, false, new ActionCallback(2, activity));
                // The dialog is shown with the tag "dialog" on the activity's support fragment
                // manager.
                promptDialog.show(activity.getSupportFragmentManager(), "dialog");

                break;
            default:
                readerActivity.pbProgressBar.setProgress(progress);
                break;
        }
    }
}
