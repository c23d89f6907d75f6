package app.model;

import java.util.ArrayList;

public final class ChapterList extends ArrayList<TitleKey> {
    public static final int NONE = 0;

    public boolean ascending = true;
    // Set when the list holds only part of the chapters; the table of contents then shows a note.
    public boolean truncated = false;

    /**
     * Matches by title alone and ignores id. A key with a null title is never reported as
     * contained.
     */
    public boolean contains(TitleKey k) {
        if (k.title == null) return false;

        for (final TitleKey n : this)
            if (n.title != null) if (n.title.equals(k.title)) return true;

        return false;
    }

    /** Returns the entry numbered just before {@code currentNumber}, or else the closest lower one. */
    public TitleKey findNearest(int currentNumber) {
        if (isEmpty()) return null;
        TitleKey prev = null;
        // For currentNumber 5 and ids {1, 3, 7}, there is no id 4, so 3 is returned. Ids of 4 or
        // above are never chosen as the fallback.
        final int prevNumber = currentNumber - 1;
        for (final TitleKey e : this) {
            final int n = e.id;
            if (n == prevNumber) return e;
            if (n < prevNumber && (prev == null || n > prev.id)) prev = e;
        }
        return prev;
    }
}
