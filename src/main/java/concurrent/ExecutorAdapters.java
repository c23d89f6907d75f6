package concurrent;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import runner.LockedRunner;

/**
 * Adapts an executor to a coroutine dispatcher (kotlinx.coroutines' Executor.asCoroutineDispatcher).
 */
public final class ExecutorAdapters {
    public static CoroutineDispatcher wrap(LockedRunner runner) {
        return ExecutorsKt.from(runner);
    }
}
