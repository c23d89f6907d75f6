/*
 * Declares a callback that receives the exception from a failed task.
 */
package tasks;

public interface FailureCallback {
        void onFailure(Exception e);
}
