/*
 * Thread factory that runs each task on a new PriorityThread; NamedThreadFactory wraps it to set
 * priority and name.
 */
package app.imageloader;

import app.threading.PriorityThread;

import java.util.concurrent.ThreadFactory;

public final class ImageThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable);
    }
}
