package app.callback;

import app.drivesync.ui.SyncListener;
import app.reader.ReaderFragment;

import java.util.HashSet;

/**
 * Result of the page contents dialog opened from the modular reader (kind 1): a tapped page
 * (zero-based) is shown in the reader.
 */
public final class ContentsPageCallback implements SyncListener {
    public final ReaderFragment reader;
    public final int kind;
    public final Object dialog;

    public ContentsPageCallback(ReaderFragment reader, int kind, Object dialog) {
        this.reader = reader;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onScopesChanged(HashSet scopes) {
    }

    @Override
    public final void onStatus(int page) {
        reader.goToPage(page + 1);
    }

    @Override
    public final void onCancel() {
    }
}
