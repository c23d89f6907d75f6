package app.sync;

import java.util.ArrayList;

/**
 * One book's state read back from a sync file: the key (an MD5 of file name + size), its kind,
 * and the reading state CloudSyncService merges into the library.
 */
public final class SyncRecord {
    public String key;
    public String name;
    public int keyType;
    public int savedPage;
    public int maxPage;
    public long lastRead;
    public boolean favorite;
    public int mode;
    public ArrayList tags;
    public ArrayList bookmarks;
}
