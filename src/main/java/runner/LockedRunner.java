package runner;

import androidx.work.impl.utils.SerialExecutorImpl;

import java.util.concurrent.Executor;

/**
 * Runs tasks one after another on the given executor (WorkManager's serial executor).
 */
public final class LockedRunner extends SerialExecutorImpl {
    public LockedRunner(Executor executor) {
        super(executor);
    }
}
