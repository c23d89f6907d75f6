package breadcrumb;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The breadcrumb shown for a folder: its segments, the folder path, the selected segment and the
 * provider type. Two values are equal when all four match, so setting the same data again does
 * nothing.
 */
public final class BreadcrumbData {
    public ArrayList<BreadcrumbItem> items;
    public String path;
    public int selectedIndex;
    public int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BreadcrumbData)) return false;
        BreadcrumbData other = (BreadcrumbData) o;
        return selectedIndex == other.selectedIndex && type == other.type && Objects.equals(items, other.items) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, path, selectedIndex, type);
    }
}
