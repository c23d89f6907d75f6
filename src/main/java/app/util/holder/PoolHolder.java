package app.util.holder;

import pool.SizedPool;

public abstract class PoolHolder {
    /**
     * One static pool, created at class load and shared by every user.
     */
    public static final SizedPool sharedPool = new SizedPool(2);
}
