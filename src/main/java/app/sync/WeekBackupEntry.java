package app.sync;

/**
 * A weekly sync file: a full snapshot of every book.
 */
public final class WeekBackupEntry extends SyncEntry {
    public WeekBackupEntry(long timestamp, String deviceHash) {
        super(timestamp, deviceHash);
    }

    @Override
    public final String kind() {
        return "weekly";
    }
}
