package keys;

import java.util.ArrayDeque;
import java.util.Queue;

import arraypool.ArrayKey;

/**
 * Recycles the array pool's lookup keys; released keys go back to the queue, at most
 * {@code maxSize} of them.
 */
public final class KeyPool {
    public final int maxSize;
    public final Queue queue = new ArrayDeque();

    public KeyPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public void offer(ArrayKey key) {
        if (queue.size() < maxSize) {
            queue.offer(key);
        }
    }
}
