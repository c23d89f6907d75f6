package callback;

import android.os.Handler;
import android.os.Looper;

import app.reader.TaskThread;
import app.ui.BackgroundTask;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Posted to the main thread by a BackgroundTask when its job is done. Kind 11: the editor's comic
 * has loaded (BackgroundTask opcode 0), so the metadata and pages tabs and the save button become
 * usable and the info tab is shown.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final BackgroundTask task;

    public CallbackRunnable(int kind, BackgroundTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ComicEditorNewActivity activity = (ComicEditorNewActivity) task.obj;
                activity.secondTabButton.setEnabled(true);
                activity.thirdTabButton.setEnabled(true);
                activity.saveButton.setEnabled(true);
                new Handler(Looper.getMainLooper()).post(new TaskThread(activity, 1, activity.infoFragment));
                return;
            }
        }
    }
}
