package app.comic;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * A comic shown in a folder list. groupId is the id of the ComicGroup holding it.
 */
public class CoverEntry extends ComicItem {
    public ComicBookData comic;
    public int groupId;

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getId() {
        return this.comic == null ? -1 : this.comic.id;
    }
}
