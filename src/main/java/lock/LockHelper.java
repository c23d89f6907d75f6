package lock;

import android.os.Handler;

import event.bus.EventBus;

import java.util.concurrent.Executor;

/**
 * Without a bus, a plain lock object; with an EventBus of kind 3, the executor that runs tasks on
 * the bus's main-thread handler (its registry slot).
 */
public final class LockHelper implements Executor {
    public final EventBus bus;

    public LockHelper() {
        this.bus = null;
    }

    public LockHelper(EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void execute(Runnable runnable) {
        ((Handler) bus.registry).post(runnable);
    }
}
