package app.comic;

/**
 * A row of the library's folder lists: a ComicGroup (view type 0) or a CoverEntry (view type 1).
 */
public abstract class ComicItem {

    public abstract int getViewType();

    public abstract int getId();
}
