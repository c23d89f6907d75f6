package app.sync;

/**
 * A daily sync file: the books read since the last base save.
 */
public final class DatabaseEntry extends SyncEntry {
    public DatabaseEntry(long timestamp, String deviceHash) {
        super(timestamp, deviceHash);
    }
}
