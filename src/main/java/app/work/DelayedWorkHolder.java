/*
 * Bundles a GreedyScheduler, a RunnableScheduler and a Logger with a pending-work HashMap that
 * starts empty for each instance. No methods act on these fields here. TAG is built once through
 * Logger.tagWithPrefix.
 */
package app.work;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;

import java.util.HashMap;

// Holds a tracker, handler and logger together with a map of pending work
public final class DelayedWorkHolder {
    public final GreedyScheduler tracker;
    public final RunnableScheduler timer;
    public final Logger logger;
    public final HashMap pendingWork;

    public DelayedWorkHolder(GreedyScheduler tracker, RunnableScheduler timer, Logger logger) {
        this.tracker = tracker;
        this.timer = timer;
        this.logger = logger;
        pendingWork = new HashMap();
    }

    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
}
