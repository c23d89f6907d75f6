/*
 * Wraps another factory so that each thread it makes gets priority 9 and a name such as
 * "image-loader-resize-thread-0", numbered from 0 for each factory instance.
 */
package app.imageloader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final AtomicInteger threadNumber = new AtomicInteger();
    public final String name;

    public NamedThreadFactory(ImageThreadFactory delegate, String name) {
        this.delegate = delegate;
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.delegate.newThread(runnable);
        thread.setPriority(9);
        // getAndIncrement returns the old count, so the first thread gets 0 and numbering stays
        // unique across threads.
        thread.setName("image-loader-" + this.name + "-thread-" + this.threadNumber.getAndIncrement());
        return thread;
    }
}
