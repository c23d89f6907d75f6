package app.comic;

/**
 * A folder of the library. path is the folder's full path and name its last segment; count is the
 * number of comics directly in it. Placeholder folders made only to show deeper paths have id -1.
 */
public class ComicGroup extends ComicItem {
    public int id;
    public int level;
    public String name;
    public String path;
    public int count;

    public ComicGroup() {
    }

    public ComicGroup(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public int getId() {
        return this.id;
    }
}
