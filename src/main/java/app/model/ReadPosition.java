package app.model;

/**
 * Every int and long field starts at -1, and path starts at null, until assigned.
 */
public final class ReadPosition {
    public int seriesId = -1;
    public int chapterId = -1;
    public String path = null;

    public int page = -1;

    public long timestamp = -1;

    // As a bookmark (ComicDatabase.getBookmarks): chapter is the bookmark id, page the comic id,
    // volume the page number, label the note and updatedAt the date.
    public int chapter = -1;
    public int volume = -1;
    public String label = null;
    public long updatedAt = -1;
}
