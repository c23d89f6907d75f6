/*
 * Provides one shared LockHelper and one shared ThreadPool constructed with 1.
 */
package tasks;

import lock.LockHelper;

import app.dranevik.ThreadPool;

public abstract class TaskUtils {
    public static final LockHelper sharedLock = new LockHelper();
    public static final ThreadPool sharedExecutor = new ThreadPool(1);
}
