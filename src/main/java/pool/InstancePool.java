package pool;

import androidx.core.util.Pools;

/**
 * Keeps up to maxPoolSize released instances for reuse (AndroidX Pools.SimplePool).
 */
public final class InstancePool extends Pools.SimplePool {
    public InstancePool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
