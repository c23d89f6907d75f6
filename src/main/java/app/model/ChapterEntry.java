package app.model;

import java.util.Objects;

/**
 * Ordering uses number alone, while equals also compares index, title and label. Two entries can
 * therefore compare as 0 without being equal. selected takes no part in either.
 */
public final class ChapterEntry implements Comparable {
    public int number;
    public String title;
    public int index;
    public String label = "0";
    public boolean selected = false;
    // Filled by ComicDatabase: the role code text, the favourite flag of an author, and the comic
    // id of an author link (the key CategoryAdapter sorts and searches by).
    public String tag;
    public boolean favorite = false;
    public int sortKey;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ChapterEntry.class != obj.getClass()) {
            return false;
        }
        ChapterEntry chapterEntry = (ChapterEntry) obj;
        return this.number == chapterEntry.number && this.index == chapterEntry.index && Objects.equals(this.title, chapterEntry.title) && Objects.equals(this.label, chapterEntry.label);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.number, this.title, this.label, this.index);
    }

    @Override
    public final int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a ChapterEntry.
        ChapterEntry chapterEntry = (ChapterEntry) o;
        return Integer.compare(this.number, chapterEntry.number);
    }
}
