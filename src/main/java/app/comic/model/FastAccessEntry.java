package app.comic.model;

/**
 * One row of the fast_access table (ComicDatabase.getFastAccesses): a shortcut to a folder of a
 * storage provider.
 */
public final class FastAccessEntry {
    public int id;
    /** Provider type (ComicStatusHelper.fromStoredType of the stored value). */
    public int type;
    public String name;
    public String path;
    public String uri;
    /** _id of the connection the shortcut belongs to. */
    public int connectionId;
    public String extra;
}
