package app.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import app.dispatch.BackgroundTask;

/**
 * A job shown by a progress dialog (app.dispatch.BackgroundTask kind 10): MessageDialogFragment runs
 * it on its own thread (execute, onError on failure, then onFinished). target is that dialog; it is
 * closed on the UI thread once the job ends. Subclasses do the work in execute.
 */
public abstract class ProgressDialogTask extends BackgroundTask {
    public Object target;

    public ProgressDialogTask() {
        super(10);
    }

    @Override
    public void onSuccess() {
        Object dialog = this.target;
        if (dialog instanceof DialogFragment) {
            new Handler(Looper.getMainLooper()).post(() -> ((DialogFragment) dialog).dismissAllowingStateLoss());
        }
    }
}
