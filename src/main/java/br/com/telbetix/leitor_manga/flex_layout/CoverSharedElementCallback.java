/*
 * Supplies the shared-element view for the cover transition into the series detail grid: it finds
 * the grid cell at a stored adapter position and puts that cell's cover view into the map under
 * the name cover_transit. The mode picks how the cell is found. Mode 0 first stops scrolling,
 * scrolls the layout manager to the position and requests a layout so the cell can be looked up by
 * position, and it swallows any exception. Other modes ask the RecyclerView for an already bound
 * view holder.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ItemViewHolder;
import app.dispatch.BackgroundTask;
import app.comic.holder.ComicBookHolder;

import br.com.telbetix.leitor_manga.R;

import java.util.Map;

public final class CoverSharedElementCallback extends BackgroundTask {
    public final int mode;
    public final SeriesDetailFragment2 fragment;
    public final int position;

    public CoverSharedElementCallback(SeriesDetailFragment2 fragment, int position, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * If the cell at the position is not attached, findViewByPosition returns null and nothing is
     * mapped, so no cover is shared for that transition.
     */
    @Override
    public final void onMapSharedElements(Map map) {
        switch (mode) {
            case 0: {
                SeriesDetailFragment2 fragmentInstance = this.fragment;
                RecyclerView.LayoutManager layoutManager;
                try {
                    fragmentInstance.recyclerView.stopScroll();
                    layoutManager = fragmentInstance.recyclerView.getLayoutManager();
                } catch (Exception e) {
                    // Any failure while stopping the scroll or reading the layout manager leaves
                    // the map unchanged.
                    return;
                }
                int pos = this.position;
                try {
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(pos);
                    }
                    fragmentInstance.recyclerView.requestLayout();
                    if (layoutManager != null) {
                        View root = layoutManager.findViewByPosition(pos);
                        if (root != null) {
                            map.put("cover_transit", root.findViewById(R.id.cover_view));
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }
            default: {
                // Only a ComicBookHolder carries a cover. A null holder also fails the instanceof
                // test, so a position with no bound holder maps nothing.
                ItemViewHolder view = (ItemViewHolder) this.fragment.recyclerView.findViewHolderForAdapterPosition(this.position);
                if (view instanceof ComicBookHolder) {
                    ComicBookHolder holder = (ComicBookHolder) view;
                    map.put("cover_transit", holder.coverView);
                }
                return;
            }
        }
    }

    @Override
    public void onSharedElementsReady() {
        // Only mode 0 acts here. It repeats the positioning steps of onMapSharedElements,
        // without the map lookup and without catching exceptions.
        switch (mode) {
            case 0:
                SeriesDetailFragment2 fragmentInstance = this.fragment;
                fragmentInstance.recyclerView.stopScroll();
                RecyclerView.LayoutManager layoutManager = fragmentInstance.recyclerView.getLayoutManager();

                int pos = this.position;

                if (layoutManager != null) {
                    layoutManager.scrollToPosition(pos);
                }

                fragmentInstance.recyclerView.requestLayout();
                break;
            default:
                break;
        }
    }
}
