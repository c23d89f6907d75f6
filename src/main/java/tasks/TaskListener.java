/*
 * Declares a single method that receives a Task to act on.
 */
package tasks;

import task.Task;

public interface TaskListener {
	void handle(Task task);
}
