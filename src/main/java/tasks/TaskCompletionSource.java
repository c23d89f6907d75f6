/*
 * Owns one Task and completes it at most once, with either a result, which may be null, or a
 * non-null exception. The completed flag is tested and set under the task's lock, so among racing
 * callers only the first wins and the rest get false. Dispatch to the task's executor runs only
 * after the lock is released.
 */
package tasks;

import app.net.connectivity.TaskListenerQueue;

import java.util.Objects;

import task.Task;

public final class TaskCompletionSource {
    public final Task task = new Task(3);

    public final boolean trySetException(Exception e) {
        Task task = this.task;
        Objects.requireNonNull(e, "Exception must not be null");
        synchronized (task.lock) {
            if (task.completed) {
                return false;
            }
            task.completed = true;
            task.exception = e;
        }
        ((TaskListenerQueue) task.executor).dispatch(task);
        return true;
    }

    public final boolean trySetResult(Object result) {
        Task task = this.task;
        synchronized (task.lock) {
            if (task.completed) {
                return false;
            }
            task.completed = true;
            task.result = result;
        }
        ((TaskListenerQueue) task.executor).dispatch(task);
        return true;
    }
}
