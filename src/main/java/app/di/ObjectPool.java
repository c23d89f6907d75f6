/*
 * Pools WriteLock objects in one deque that acquire and release both lock, so threads can share a
 * pool. acquire falls back to a new object, and release keeps at most 10.
 */
package app.di;

import java.util.ArrayDeque;

public final class ObjectPool {
    public final ArrayDeque items;

    public ObjectPool(int i) {
        // Argument 1 starts the deque with capacity 20. Any other value uses the default capacity.
        switch (i) {
            case 1:
                this.items = new ArrayDeque(20);
                break;
            default:
                this.items = new ArrayDeque();
                break;
        }
    }

    /**
     * Never returns null; creates a new WriteLock when the pool is empty.
     */
    public final WriteLock acquire() {
        WriteLock file;
        synchronized (this.items) {
            file = (WriteLock) this.items.poll();
        }
        return file == null ? new WriteLock() : file;
    }

    public final void release(WriteLock item) {
        synchronized (this.items) {
            // Past 10 stored items, released objects are simply not kept.
            if (this.items.size() < 10) {
                this.items.offer(item);
            }
        }
    }
}
