package app.work;

import app.workbase.WorkLogger;

import app.workimpl.CallbackAdapter;

import app.dispatch2.TaggedHandler;

import app.workbase.Logger;

import java.util.HashMap;

// Holds a tracker, handler and logger together with a map of pending work
public final class DelayedWorkHolder {
    /**
     * Dependencies are supplied by the caller; only the pending-work map is created here, empty,
     * one per holder.
     */
    public final CallbackAdapter tracker;
    public final TaggedHandler timer;
    public final Logger logger;
    public final HashMap pendingWork;

    public DelayedWorkHolder(CallbackAdapter tracker, TaggedHandler timer, Logger logger) {
        this.tracker = tracker;
        this.timer = timer;
        this.logger = logger;
        pendingWork = new HashMap();
    }

    /**
     * Built once when the class loads and shared by every holder.
     */
    public static final String TAG = WorkLogger.makeTag("DelayedWorkTracker");
}
