package app.comic.model;

import java.io.File;

import breadcrumb.BreadcrumbItem;
import breadcrumb.BreadcrumbListener;

/**
 * The breadcrumb listener of a FilePickerFragment (the first commit's second role of
 * app.drive.DriveAdapter): a tapped segment lists that folder.
 */
public final class FilePickerCrumbListener implements BreadcrumbListener {
    public final FilePickerFragment picker;

    public FilePickerCrumbListener(FilePickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(BreadcrumbItem item) {
        if (item != null && item.path != null) {
            picker.navigateTo(new File(item.path));
        }
    }
}
