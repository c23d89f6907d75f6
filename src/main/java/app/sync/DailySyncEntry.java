package app.sync;

/**
 * A daily sync file: the books read since the last base save.
 */
public final class DailySyncEntry extends SyncEntry {
    public DailySyncEntry(long timestamp, String deviceHash) {
        super(timestamp, deviceHash);
    }
}
