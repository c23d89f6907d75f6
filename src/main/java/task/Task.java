package task;

import app.net.connectivity.TaskListenerQueue;

/**
 * The result slot of an asynchronous job (kind 3: the task of a tasks.TaskCompletionSource). It
 * completes once, with a result or an exception, under lock; executor holds the listeners, which
 * are told when it completes.
 */
public final class Task {
    public final int kind;
    public final Object lock = new Object();
    public final Object executor = new TaskListenerQueue();
    public boolean completed;
    public Object result;
    public Exception exception;

    public Task(int kind) {
        this.kind = kind;
    }

    /** Completed without an exception. */
    public final boolean isSuccessful() {
        synchronized (lock) {
            return completed && exception == null;
        }
    }
}
