package callbacks;

import java.util.HashSet;

import app.drivesync.ui.SyncListener;
import app.ui6.FragmentScreen;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

/**
 * The reader's listener on its contents screen (kind 12): a page tapped there (0-based) becomes
 * the reader's page (in double-page mode the spread holding it), with a history entry, and the
 * thumbnail strip follows. Selection changes and selection mode concern the screen only.
 */
public final class ContentsCallback implements SyncListener {
    public final ReaderFragment reader;
    public final int kind;
    public final FragmentScreen screen;

    public ContentsCallback(ReaderFragment reader, int kind, FragmentScreen screen) {
        this.reader = reader;
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public void onStatus(int pageIndex) {
        int page = this.reader.isDoublePage ? this.reader.pageSource.findSpreadIndex(pageIndex) + 1 : pageIndex + 1;
        this.reader.goToPage(page);
        this.reader.scrollThumbnailsTo(page, false);
    }

    @Override
    public void onScopesChanged(HashSet scopes) {
    }

    @Override
    public void onCancel() {
    }
}
