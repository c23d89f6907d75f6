package app.net.connectivity;

import java.util.ArrayDeque;

import task.Task;
import tasks.TaskListener;

/**
 * The listeners of one task.Task, told once when it completes (dispatch); a listener added after
 * completion is told at once by its adder. `owner` is the object a request handler reports back to
 * (ContentOverlayController's interceptor / failure handler).
 */
public final class TaskListenerQueue {
    public final Object lock = new Object();
    public final ArrayDeque<TaskListener> queue = new ArrayDeque<>();
    public Object owner;

    public final void add(TaskListener listener) {
        synchronized (lock) {
            queue.add(listener);
        }
    }

    /**
     * Hands the completed task to every queued listener, in the order they were added, and empties
     * the queue.
     */
    public final void dispatch(Task task) {
        while (true) {
            TaskListener listener;
            synchronized (lock) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.handle(task);
        }
    }
}
