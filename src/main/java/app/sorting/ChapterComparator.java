package app.sorting;

import app.model.TitleKey;

import java.util.Comparator;

/**
 * Orders a book's chapters (TitleKey, id = the page the chapter starts on) by that page. Mode 3
 * is the order ComicReader uses; every mode orders by page here.
 */
public final class ChapterComparator implements Comparator {
    public final int mode;

    public ChapterComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return Integer.compare(((TitleKey) o1).id, ((TitleKey) o2).id);
    }
}
