package app.common;

import app.log.WorkLog;

/** Access to the shared background-work log. */
public final class WorkLogger {
    private WorkLogger() {
    }

    public static WorkLog get() {
        return WorkLog.getInstance();
    }
}
