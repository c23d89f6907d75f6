package model;

import app.bookmark.PageState;

import java.util.ArrayList;

/**
 * The Page entries of a ComicInfo.xml (MultiModeHolder.parsePagesXml, ComicReader.pageInfoList).
 * ascending is cleared when the pages were given out of order.
 */
public final class ChapterList extends ArrayList<PageState> {
    public boolean ascending = true;

    public ChapterList() {
    }
}
