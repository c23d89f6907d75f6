/*
 * Declares a callback that is invoked with a task once it has finished.
 */
package tasks;

import task.Task;

public interface TaskCallback {
        void onTaskDone(Task task);
}
