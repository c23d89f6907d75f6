package app.comic;

import app.download2.NaturalOrderComparator;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

import java.util.Comparator;

/**
 * Orders a book's page entries by name. Mode 0 (archives) and mode 2 (loose files of a folder) use
 * the natural order, where digit runs compare by value ("page2" before "page10"); mode 1 is the
 * plain string order ComicReader falls back to when mode 0 fails.
 */
public final class EntryComparator implements Comparator {
    public final int mode;
    public final ComicReader reader;
    public NaturalOrderComparator natural;

    public EntryComparator(int mode, ComicReader reader) {
        this.mode = mode;
        this.reader = reader;
        if (mode != 1) {
            this.natural = new NaturalOrderComparator();
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String name1 = ((ArchiveEntry) o1).getName();
        String name2 = ((ArchiveEntry) o2).getName();
        if (this.mode == 1) {
            return name1.compareTo(name2);
        }
        return this.natural.compare(name1, name2);
    }
}
