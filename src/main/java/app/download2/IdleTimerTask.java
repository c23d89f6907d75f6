/*
 * Waits on a private lock in delayMillis steps and calls the owning SyncWorker's dispatch once the
 * time since lastTime reaches delayMillis. With repeat false it stops after the first dispatch,
 * otherwise it loops until cancelled is set or the thread is interrupted.
 */
package app.download2;

import app.cloudsync.SyncWorker;

public final class IdleTimerTask implements Runnable {

    public long delayMillis;
    public final boolean repeat;
    public long lastTime;
    public final Object lock;
    public boolean cancelled;
    public final SyncWorker owner;

    public IdleTimerTask(SyncWorker worker, long delayMillis, boolean repeat)
    {
        this.owner = worker;

        lock = new Object();

        cancelled = false;
        this.delayMillis = delayMillis;
        this.repeat = repeat;
    }

    public final void run() {
        try {
            synchronized (lock)
            {
                while (!cancelled)
                {
                    // wait releases the lock, so another thread holding it can set cancelled and
                    // notify to end the wait early. A delayMillis of 0 means waiting with no
                    // timeout until notified.
                    lock.wait(delayMillis);

                    if (cancelled)
                    {
                        // do not run the task
                        break;
                    }

                    final long currentTime = System.currentTimeMillis();

                    if ((currentTime - lastTime) >= delayMillis) {
                        this.owner.dispatch();
                        if (!repeat) {
                            break;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
