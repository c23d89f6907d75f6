/*
 * Runnable that either runs a BackgroundTask's lifecycle (kind 0) or dismisses the task's dialog,
 * which must be a DialogFragment.
 */
package app.ui6;

import app.dispatch.BackgroundTask;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final BackgroundTask target;

    public TaskRunnable(BackgroundTask task, int kind) {
        this.kind = kind;
        this.target = task;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BackgroundTask task = this.target;
                try {
                    task.execute();
                } catch (Exception error) {
                    // Only Exception is caught; Errors propagate, but only after onFinished has
                    // run.
                    task.onError(error);
                } finally {
                    // Runs after success and after failure, including when onError itself throws.
                    task.onFinished();
                }
                break;
            case 1:
                ((androidx.fragment.app.DialogFragment) this.target.dialog).dismiss();
                break;
            default:
                ((androidx.fragment.app.DialogFragment) this.target.dialog).dismiss();
                break;
        }
    }
}
