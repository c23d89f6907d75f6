/*
 * Both methods only return BroadcastQueue.getInstance(context), so callers of either class share
 * one queue.
 */
package broadcast;

import android.content.Context;

/**
 * Older entry point of the application's BroadcastQueue.
 */
public final class LocalBroadcaster {
    private LocalBroadcaster() {
    }

    public static BroadcastQueue forContext(Context context) {
        return BroadcastQueue.getInstance(context);
    }

    public static BroadcastQueue getInstance(Context context) {
        return BroadcastQueue.getInstance(context);
    }
}
