package breadcrumb;

import java.util.Objects;

/**
 * One segment of a breadcrumb path: its label, the path it opens, and an icon (-1 for none).
 */
public final class BreadcrumbItem {
    public String name;
    public String path;
    public int iconRes = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BreadcrumbItem)) return false;
        BreadcrumbItem other = (BreadcrumbItem) o;
        return iconRes == other.iconRes && Objects.equals(name, other.name) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, iconRes);
    }
}
