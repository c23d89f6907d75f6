/*
 * Fixed-size executor whose waiting tasks are ordered by priority and then by submission order.
 * Each submit goes through newTaskFor, which wraps the runnable in a PrioritizedTask carrying the
 * next number from sequencer. The PriorityBlockingQueue then hands out the least task by its
 * compareTo, so tasks of equal priority run first-in first-out. afterExecute checks each finished
 * task so that an exception stored inside a future does not go unnoticed.
 */
package app.threading;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FifoPriorityThreadPool extends ThreadPoolExecutor {
    public final int poolSize;
    /**
     * Atomic because submit can be called from several threads at once; each task gets a distinct,
     * increasing sequence.
     */
    public final AtomicInteger sequencer = new AtomicInteger();

    public FifoPriorityThreadPool(int i) {
        // Core and maximum size are both i, so the pool never grows beyond i threads and the
        // unbounded queue holds the rest.
        super(i, i, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(), newThreadFactory());
        // afterExecute reads this to choose between rethrowing and logging.
        this.poolSize = 2;
    }

    private static FifoThreadFactory newThreadFactory() {
        FifoThreadFactory fifoThreadFactory = new FifoThreadFactory();
        fifoThreadFactory.counter = 0;
        return fifoThreadFactory;
    }

    @Override
    public final void afterExecute(Runnable runnable, Throwable th) {
        int i = this.poolSize;
        super.afterExecute(runnable, th);
        // A FutureTask catches its task's exception itself, so th is null here; calling get() on
        // the completed future brings that exception out as an ExecutionException.
        if (th == null && (runnable instanceof Future)) {
            Future future = (Future) runnable;
            if (future.isDone() && !future.isCancelled()) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    // Strategy 2 rethrows; the others only log.
                    if (i == 2) {
                        throw new RuntimeException("Request threw uncaught throwable", e);
                    }
                    android.util.Log.e("PriorityExecutor", "Request threw uncaught throwable", e);
                }
            }
        }
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
        return new PrioritizedTask(runnable, obj, this.sequencer.getAndIncrement());
    }
}
