package keys;

import java.util.ArrayDeque;
import java.util.Queue;

import arraypool.ArrayKey;

/**
 * Recycles the array pool's lookup keys: released keys wait in queue, at most MAX_SIZE of them.
 */
public final class KeyPool {
    public static final int MAX_SIZE = 20;

    public final int kind;
    public final Queue queue = new ArrayDeque();

    public KeyPool(int kind) {
        this.kind = kind;
    }

    public void offer(ArrayKey key) {
        if (queue.size() < MAX_SIZE) {
            queue.offer(key);
        }
    }
}
