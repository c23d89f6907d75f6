/*
 * Holds one series' cover, id, names, favourite flag, last-read time and reading direction.
 */
package app.model;

public final class Series implements Comparable {
    public String cover;
    public int id;
    public String name;
    public String fixedName;
    public boolean favorite;
    public long lastRead;

    public int readingDirection;
    public Series() {
        this.favorite = false;
        this.readingDirection = 0;
    }

    @Override
    public String toString() {
        return "SerieData{" + "COVER='" + cover + '\'' + ", ID="
                + id + ", NAME='" + name + '\'' + ", NAME_FIXED='" + fixedName + '\'' + ", LAST_READ="
                + lastRead + ", FAVORITE=" + favorite + ", READING_DIRECTION=" +
                readingDirection + '}';
    }

    @Override
    public int compareTo(Object comparable) {
        // Sorting compares name with String.compareTo, which is case-sensitive, so name must be
        // set on both sides.
        return name.compareTo( ((Series) comparable).name );
    }
    @Override
    public boolean equals(Object object) {
        // Equality and hashCode use only id, so entries with the same id but different names are
        // equal.
        return   object instanceof Series && id == ((Series) object).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
