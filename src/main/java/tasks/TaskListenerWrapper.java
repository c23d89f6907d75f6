/*
 * Adapts one of three callback kinds into a TaskListener, with the kind fixed by whichever
 * constructor is used. handle checks whether the task's outcome concerns that kind and whether a
 * callback exists. If so, it submits a DispatchRunnable carrying this wrapper, a code specific to
 * the kind, and the task to the given executor, so handle itself never calls the callback.
 */
package tasks;

import br.com.telbetix.leitor_manga.flex_layout.DispatchRunnable;

import java.util.concurrent.Executor;

import task.Task;

public final class TaskListenerWrapper implements TaskListener {
    // 0: completion callback, 1: failure callback, 2: success callback
    public final int type;
    /**
     * A per-instance lock that guards only the null check of listener.
     */
    public final Object lock;
    public final Executor executor;
    /**
     * This field is final, so a wrapper built with a null listener never dispatches anything.
     */
    public final Object listener;

    @Override
    public final void handle(Task task) {
        switch (this.type) {
            // Completion callbacks are dispatched for every outcome, successful or not.
            case 0:
                synchronized (this.lock) {
                    if (((TaskCallback) this.listener) == null) {
                        return;
                    }
                }
                this.executor.execute(new DispatchRunnable(this, 4, task));
                return;
            case 1:
                // Failure callbacks skip successful tasks.
                if (task.isSuccessful()) {
                    return;
                }
                synchronized (this.lock) {
                    if (((FailureCallback) this.listener) == null) {
                        return;
                    }
                }
                this.executor.execute(new DispatchRunnable(this, 5, task));
                return;
            default:
                // Covers type 2, the only other value the constructors set; success callbacks are
                // dispatched only for successful tasks.
                if (task.isSuccessful()) {
                    synchronized (this.lock) {
                        if (((SuccessCallback) this.listener) == null) {
                            return;
                        }
                    }
                    this.executor.execute(new DispatchRunnable(this, 6, task));
                }
                return;
        }
    }

    public TaskListenerWrapper(Executor executor, SuccessCallback successCallback) {
        this.type = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = successCallback;
    }

    public TaskListenerWrapper(Executor executor, TaskCallback taskCallback) {
        this.type = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = taskCallback;
    }

    public TaskListenerWrapper(Executor executor, FailureCallback failureCallback) {
        this.type = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = failureCallback;
    }
}
