package holders;

import app.comic.ProgressHolder;
import app.comic.model.FileHeader;
import app.reader.ProgressUpdate;
import app.ui.PageExporter;
import app.ui6.ComicPreviewDialog;
import breadcrumb.BreadcrumbItem;
import breadcrumb.BreadcrumbListener;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import smb.DeferredTaskRunnable;

/**
 * Holds one value for whoever gets this wrapper; kind tells the owner's use of it:
 * <ul>
 * <li>2: the breadcrumb listener of an AdvancedFilePickerBrowser (value); a crumb opens its
 * folder.</li>
 * <li>5: the ComicContentFragment (value) its preview adapter asks.</li>
 * <li>6: follows the scan of the comic a ComicPreviewDialog (value) opens: progress to the
 * dialog's bar, and the page previews once the entries are read.</li>
 * <li>7: the PoolThumbnailRequest a decode task reports back to.</li>
 * </ul>
 */
public final class ValueWrapper implements BreadcrumbListener, ProgressHolder {
    public final int kind;
    public final Object value;

    public ValueWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** The crumb's folder, on the provider and account of the folder shown now. */
    @Override
    public void onItemClick(BreadcrumbItem item) {
        AdvancedFilePickerBrowser browser = (AdvancedFilePickerBrowser) value;
        FileHeader current = (FileHeader) ((PageExporter) browser.pickerController).name;
        if (item == null || item.path == null || current == null) {
            return;
        }
        FileHeader folder = FileHeader.fromLogin(current.provider, null, item.path);
        folder.loginId = current.loginId;
        browser.openLocation(folder);
    }

    @Override
    public void onProgress(int count, int index) {
        ComicPreviewDialog dialog = (ComicPreviewDialog) value;
        if (dialog.getActivity() != null) {
            dialog.getActivity().runOnUiThread(new ProgressUpdate(this, count, index, 2));
        }
    }

    @Override
    public void onReady() {
        ComicPreviewDialog dialog = (ComicPreviewDialog) value;
        if (dialog.getActivity() != null) {
            dialog.getActivity().runOnUiThread(new DeferredTaskRunnable(3, this));
        }
    }
}
