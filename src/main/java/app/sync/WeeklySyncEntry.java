package app.sync;

/**
 * A weekly sync file: a full snapshot of every book.
 */
public final class WeeklySyncEntry extends SyncEntry {
    public WeeklySyncEntry(long timestamp, String deviceHash) {
        super(timestamp, deviceHash);
    }

    @Override
    public final String kind() {
        return "weekly";
    }
}
