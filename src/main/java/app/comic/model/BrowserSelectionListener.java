package app.comic.model;

import androidx.fragment.app.y_2;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

import app.ui.PageExporter;

public final class BrowserSelectionListener extends PageExporter {
    public final AdvancedFilePickerBrowser browser;

    public BrowserSelectionListener(AdvancedFilePickerBrowser browser, y_2 owner) {
        super(owner);
        this.browser = browser;
    }

    @Override
    public final void setSelection(FileHeader fileHeader, StorageProvider storageProvider) {
        super.setSelection(fileHeader, storageProvider);
        this.browser.openLocation(fileHeader);
    }
}
