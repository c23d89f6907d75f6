/*
 * Supplies the shared view named "cover_transit" for a transition to or from one comic list entry.
 * Mode 0 takes the cover view from the view holder bound at the adapter position. Any other mode
 * first scrolls the list so that position is laid out, then looks up the view there. In mode 1,
 * onSharedElementsReady repeats the scroll-and-relayout step.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.ComicItemHolder;
import app.dispatch.BackgroundTask;

import recycler.ItemViewHolder;

import java.util.Map;

public final class CoverTransitCallback extends BackgroundTask {

    public final int mode;
    public final ComicListFragment host;
    public final int position;

    /**
     * n is the adapter position and n2 the mode; both stay fixed for the callback's life.
     */
    public CoverTransitCallback(ComicListFragment comicListFragment, int n, int n2) {
        super(0);
        this.mode = n2;
        this.host = comicListFragment;
        this.position = n;
    }

    @Override
    public final void onMapSharedElements(Map map) {
        switch (mode) {
            case 0: {
                ItemViewHolder viewHolder = (ItemViewHolder) host.recyclerView.findViewHolderForAdapterPosition(position);
                // When the position is off screen or bound to another holder type, the map is left
                // as it came in.
                if (viewHolder instanceof ComicItemHolder) {
                    // Clearing first leaves the cover as the only shared element.
                    map.clear();
                    map.put("cover_transit", ((ComicItemHolder) viewHolder).coverView);
                }
                return;
            }
            default: {
                RecyclerView.LayoutManager layoutManager;
                // If stopping the scroll or reading the layout manager throws, the map is returned
                // untouched.
                try {
                    host.recyclerView.stopScroll();
                    layoutManager = host.recyclerView.getLayoutManager();
                } catch (Exception exception) {
                    return;
                }
                int n = position;
                try {
                    if (layoutManager != null) {
                        // Scrolling and requestLayout only schedule a layout, so
                        // findViewByPosition below finds the view only if it is already attached;
                        // otherwise nothing is added and any exception is ignored.
                        layoutManager.scrollToPosition(n);
                    }
                    host.recyclerView.requestLayout();
                    if (layoutManager != null) {
                        View view = layoutManager.findViewByPosition(n);
                        if (view != null) {
                            map.put("cover_transit", view.findViewById(2131362194));
                        }
                    }
                } catch (Exception exception) {
                }
                return;
            }
        }

    }

    @Override
    public void onSharedElementsReady() {
        switch (mode) {
            case 1: {
                this.host.recyclerView.stopScroll();
                RecyclerView.LayoutManager layoutManager = this.host.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(this.position);
                }
                this.host.recyclerView.requestLayout();
                return;
            }
            default:
                return;
        }

    }
}
