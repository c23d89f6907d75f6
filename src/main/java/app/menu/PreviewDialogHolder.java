package app.menu;

import app.comic.ProgressHolder;

/**
 * Progress of the comic opened for the cover preview dialog: StatusTextUpdater shows it in that
 * dialog (its error area, progress bar and title).
 */
public final class PreviewDialogHolder implements ProgressHolder {
    public final Object dialog;

    public PreviewDialogHolder(Object dialog) {
        this.dialog = dialog;
    }
}
