/*
 * Extends the page exporter so that setting a selection also opens that location in the attached
 * file picker browser.
 */
package app.comic.model;

import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

import app.ui.PageExporter;

public final class BrowserSelectionListener extends PageExporter {
    public final AdvancedFilePickerBrowser browser;

    public BrowserSelectionListener(AdvancedFilePickerBrowser browser, FragmentActivity owner) {
        super(owner);
        this.browser = browser;
    }

    @Override
    public final void setSelection(FileHeader fileHeader, StorageProvider storageProvider) {
        // Parent state is updated first, so the browser opens the entry after the exporter already
        // holds it.
        super.setSelection(fileHeader, storageProvider);
        this.browser.openLocation(fileHeader);
    }
}
