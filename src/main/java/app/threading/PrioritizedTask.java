/*
 * FutureTask that a priority queue can order by the Glide priority of its runnable, with a
 * sequence number breaking ties.
 */
package app.threading;

import java.util.concurrent.FutureTask;

import com.bumptech.glide.load.engine.executor.Prioritized;

public final class PrioritizedTask extends FutureTask implements Comparable {
    public final int priority;
    public final int sequence;

    public PrioritizedTask(Runnable runnable, Object obj, int i) {
        super(runnable, obj);
        // Only runnables that implement Glide's Prioritized are accepted, because the priority is
        // read from them once, here.
        if (!(runnable instanceof Prioritized)) {
            throw new IllegalArgumentException("FifoPriorityThreadPoolExecutor must be given Runnables that implement Prioritized");
        }
        this.priority = ((Prioritized) runnable).getPriority();
        this.sequence = i;
    }

    @Override
    public final int compareTo(Object obj) {
        PrioritizedTask prioritizedTask = (PrioritizedTask) obj;
        int i = this.priority;
        int i2 = prioritizedTask.priority;
        // Lower values sort first. Example: priorities 1 and 3 give -2, so the first task runs
        // earlier; with equal priority 1, sequences 4 and 9 give -5, which keeps submission order.
        return i != i2 ? i - i2 : this.sequence - prioritizedTask.sequence;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PrioritizedTask) {
            PrioritizedTask prioritizedTask = (PrioritizedTask) obj;
            return this.sequence == prioritizedTask.sequence && this.priority == prioritizedTask.priority;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals; for example, priority 2 and sequence 7 hash to 69.
        return (this.priority * 31) + this.sequence;
    }
}
