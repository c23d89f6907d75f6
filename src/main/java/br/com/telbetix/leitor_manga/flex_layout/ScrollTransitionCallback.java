/*
 * Transition callback that scrolls the host fragment's RecyclerView to a stored position. When
 * asked to map shared elements, it also registers the cover view of the item at that position
 * under the name "cover_transit". Both hooks first stop any running scroll, then scroll to the
 * position and request layout. The mode field does not change the steps taken.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import app.dispatch.BackgroundTask;

import java.util.Map;

public final class ScrollTransitionCallback
extends BackgroundTask {
    public final int mode;
    public final LibraryFlexFragment host;
    public final int position;

    public ScrollTransitionCallback(LibraryFlexFragment libraryFlexFragment, int n, int n2) {
        super(0);
        this.mode = n2;
        this.host = libraryFlexFragment;
        this.position = n;
    }

    @Override
    public final void onMapSharedElements(Map map) {
        int n = this.mode;
        if (n != 0) {
            n = this.position;
            LibraryFlexFragment libraryFlexFragment = this.host;
            // Any failure is swallowed and leaves the map unchanged, so the transition gets no
            // "cover_transit" entry. One such failure is findViewByPosition returning null when
            // the item has no laid-out view yet.
            try {
                // Stopping the scroll first keeps a fling in progress from carrying the list away
                // from the requested position.
                libraryFlexFragment.recyclerView.stopScroll();
                libraryFlexFragment.recyclerView.getLayoutManager().scrollToPosition(n);
                libraryFlexFragment.recyclerView.requestLayout();
                map.put("cover_transit", libraryFlexFragment.recyclerView.getLayoutManager().findViewByPosition(n).findViewById(2131362194));
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
        n = this.position;
        LibraryFlexFragment libraryFlexFragment = this.host;
        try {
            libraryFlexFragment.recyclerView.stopScroll();
            libraryFlexFragment.recyclerView.getLayoutManager().scrollToPosition(n);
            libraryFlexFragment.recyclerView.requestLayout();
            map.put("cover_transit", libraryFlexFragment.recyclerView.getLayoutManager().findViewByPosition(n).findViewById(2131362194));
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public final void onSharedElementsReady() {
        int n = this.mode;
        if (n != 0) {
            LibraryFlexFragment libraryFlexFragment = this.host;
            libraryFlexFragment.recyclerView.stopScroll();
            libraryFlexFragment.recyclerView.getLayoutManager().scrollToPosition(this.position);
            libraryFlexFragment.recyclerView.requestLayout();
            return;
        }
        LibraryFlexFragment libraryFlexFragment = this.host;
        libraryFlexFragment.recyclerView.stopScroll();
        libraryFlexFragment.recyclerView.getLayoutManager().scrollToPosition(this.position);
        libraryFlexFragment.recyclerView.requestLayout();
    }
}
