/*
 * Static pool, holding at most two instances, shared across threads through synchronization.
 */
package app.util.holder;

import androidx.core.util.Pools;

public abstract class PoolHolder {
    public static final Pools.SynchronizedPool sharedPool = new Pools.SynchronizedPool(2);
}
