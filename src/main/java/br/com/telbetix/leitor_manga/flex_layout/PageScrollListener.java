/*
 * Tracks which page a reader RecyclerView shows and passes changes to ReaderFragment. onScrolled
 * finds the current position and only calls applyPageSelection when it differs from currentPage.
 * applyPageSelection resets zoom on the previous page, then updates the adapter, thumbnails,
 * current page and page source with a 1-based number.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

public final class PageScrollListener extends RecyclerView.OnScrollListener {
    public int currentPage;
    public final ReaderFragment host;

    public PageScrollListener(ReaderFragment host) {
        this.host = host;
        currentPage = -1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int scrollY) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View child = recyclerView.findChildViewUnder(dx, scrollY);
        int position = recyclerView.getChildAdapterPosition(child);
        // With a LinearLayoutManager, the first visible item replaces the child found under the
        // point.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // -1 means no position was found; currentPage starts at -1, so the first valid position is
        // always applied.
        if (position != -1 && (currentPage == -1 || currentPage != position)) {
            currentPage = position;
            applyPageSelection();
        }
    }

    public final void applyPageSelection() {
        // Example: position 0 is shown as page 1.
        int page = currentPage + 1;
        // Reset the image of the previously shown page before switching.
        ReaderFragment r = host;
        // Page views are tagged with their position, so the old view is found through
        // currentPosition before it is overwritten.
        if (r.pager.findViewWithTag(r.pageAdapter.currentPosition) != null) {
            PinchImageView pinchImageView =
                    (PinchImageView) r.pager.findViewWithTag(r.pageAdapter.currentPosition).
                            findViewById(R.id.imgPage);

            pinchImageView.resetScale();
        }
        r.pageAdapter.currentPosition = currentPage;
        r.scrollThumbnailsTo(page, true);
        r.setCurrentPage(page, false, true);
        r.pageSource.goToPage(page);
    }
}
