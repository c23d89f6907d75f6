package app.viewer.actions;

import app.ui6.ChapterPickListener;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

/**
 * The table of contents' choice: moves the reader to the chosen chapter's 1-based page (in
 * double-page mode the spread that holds it) and scrolls the thumbnail strip along.
 */
public final class ChapterJumpListener implements ChapterPickListener {
    public final ReaderFragment reader;

    public ChapterJumpListener(ReaderFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onChapterPicked(int page) {
        if (this.reader.isDoublePage) {
            page = this.reader.pageSource.findSpreadIndex(page - 1) + 1;
        }
        this.reader.setCurrentPage(page, false, false);
        this.reader.scrollThumbnailsTo(page, false);
    }
}
