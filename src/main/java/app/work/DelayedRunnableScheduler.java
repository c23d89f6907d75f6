/*
 * Keeps one delayed task per StartStopToken and posts it on the Handler held in
 * TaggedHandler.target, firing after a fixed 90 minutes. schedule records the task in the map and
 * then posts it. cancel takes the task out of the map and removes it from the handler. Only map
 * access is guarded by lock; the handler calls happen outside it.
 */
package app.work;

import app.download.UiTask;

import app.dispatch2.TaggedHandler;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

// DelayedRunnableScheduler: posts a delayed task per WorkToken on a handler after a fixed 90 minute timeout; supports cancel
public final class DelayedRunnableScheduler {
    public final TaggedHandler runnableScheduler;
    public final WorkManagerImpl workLauncher;
    public final long timeoutMillis;
    public final Object lock;
    /**
     * Maps each token to the Runnable posted for it.
     */
    public final LinkedHashMap runnables;

    public DelayedRunnableScheduler(TaggedHandler runnableScheduler, WorkManagerImpl workLauncher) {
        // 90 minutes is 5,400,000 ms.
        long toMillis = TimeUnit.MINUTES.toMillis(90L);
        this.runnableScheduler = runnableScheduler;
        this.workLauncher = workLauncher;
        this.timeoutMillis = toMillis;
        lock = new Object();
        runnables = new LinkedHashMap();
    }

    /**
     * For an unknown token remove returns null, so nothing is removed from the handler.
     */
    public final void cancel(StartStopToken p) {
        Runnable runnable;
        synchronized (lock) {
            runnable = (Runnable) runnables.remove(p);
        }
        if (runnable != null) {
            ((Handler) runnableScheduler.target).removeCallbacks(runnable);
        }
    }

    public final void schedule(StartStopToken p) {
        // The task is stored before postDelayed, so a cancel arriving after the post can find it.
        UiTask task = new UiTask(this, 2, p);
        synchronized (lock) {
            runnables.put(p, task);
        }
        ((Handler) runnableScheduler.target).postDelayed(task, timeoutMillis);
    }
}
