/*
 * Creates pool threads named fifo-pool-thread-0, fifo-pool-thread-1 and so on, each a
 * PriorityThread in mode 0.
 */
package app.threading;

import java.util.concurrent.ThreadFactory;

public final class FifoThreadFactory implements ThreadFactory {
    public int counter;

    public final Thread newThread(Runnable runnable) {
        PriorityThread priorityThread = new PriorityThread(runnable, "fifo-pool-thread-" + this.counter);
        this.counter++;
        return priorityThread;
    }
}
