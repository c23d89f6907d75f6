package breadcrumb;

/**
 * Told when the user picks a segment of a breadcrumb.
 */
public interface BreadcrumbListener {
    void onItemClick(BreadcrumbItem item);
}
