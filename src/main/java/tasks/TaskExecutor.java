package tasks;

import java.util.concurrent.Executor;

/**
 * Runs background work.
 */
public interface TaskExecutor extends Executor {
}
