/*
 * Pair of an id and a title, equal only when both match; a null title equals only another null.
 */
package app.model;

public final class TitleKey {
    public int id;
    public String title;

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TitleKey)) return false;
        final TitleKey k = (TitleKey) o;
        return id == k.id && (title != null ? title.equals(k.title) : k.title == null);
    }

    @Override public int hashCode() {
        // For id 2 and a null title the hash is 62.
        int r = id * 31;
        return r + (title != null ? title.hashCode() : 0);
    }
}
