package app.di;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A write lock for one cache key, pooled by ObjectPool. interestedThreads counts the threads that
 * hold or wait for it.
 */
public final class WriteLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
