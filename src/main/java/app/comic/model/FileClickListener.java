/*
 * Click handler that passes its stored file header and storage provider to the PageExporter's
 * setSelection. Both branches of the action switch make that same call, so the action value given
 * at construction does not change what a click does.
 */
package app.comic.model;

import android.view.View;

import app.ui.PageExporter;

public final class FileClickListener implements View.OnClickListener {
    public final PageExporter handler;
    public final StorageProvider provider;
    public final int action;

    public FileClickListener(PageExporter fileLayout, FileHeader fh, StorageProvider provider, int action) {
        this.action = action;
        this.handler = fileLayout;
        this.file = fh;
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                this.handler.setSelection(this.file, this.provider);
                break;

            default:
                this.handler.setSelection(this.file, this.provider);
                break;

        }
    }

    public final FileHeader file;
}
