package app.ui2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * The reading-status scanner of a file grid: holders to label are queued in loadQueue (as
 * CacheEntry of holder and file header; the producer notifies the queue), app.ui.BackgroundTask
 * opcode 2 takes them one by one and posts the labels through handler.
 */
public final class StatusScanQueue {
    public final ArrayDeque loadQueue = new ArrayDeque();
    public final Handler handler = new Handler(Looper.getMainLooper());
}
