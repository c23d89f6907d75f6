package app.work;

import app.dispatch2.WorkId;

/** Told when a unit of background work has finished and whether it wants to run again. */
public interface ExecutionListener {
    void onExecuted(WorkId id, boolean reschedule);
}
