/*
 * Supplies the shared-element view for a cover transition out of a SeriesDetailFragment list. Mode
 * 0 stops scrolling, scrolls the item at position into view, and maps its thumbnail if the layout
 * manager has a view for that item. Any other mode maps the cover of a ComicBookHolder already
 * bound at that position. onSharedElementsReady repeats the scroll in mode 0 and does nothing in
 * other modes. When a step fails, nothing is mapped and the transition runs without the cover.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import br.com.telbetix.leitor_manga.R;
import app.comic.holder.ComicBookHolder;
import app.dispatch.BackgroundTask;

/**
 * Maps the cover view of the item at {@code position} as the "cover_transit" shared element.
 */
public final class TransitionCoverCallback extends BackgroundTask {
	public final SeriesDetailFragment holder;

	public final int position;

	public final int mode;

	public TransitionCoverCallback(SeriesDetailFragment holder, int position, int mode) {
		super(0);
		this.mode = mode;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onMapSharedElements(Map mapView) {
        switch (mode) {
            case 0 -> {
                var fr = (holder);
                RecyclerView.LayoutManager layoutManager = null;
                // If stopping the scroll or reading the manager throws, nothing is mapped.
                try {
                    fr.recyclerView.stopScroll();
                    layoutManager = fr.recyclerView.getLayoutManager();
                } catch (Exception err) {
                    return;
                }
                try {
                    var pstn = position;
                    if (layoutManager != null)
                        layoutManager.scrollToPosition(pstn);
                    fr.recyclerView.requestLayout();
                    if (layoutManager != null) {
                        // findViewByPosition returns null for an item that is not laid out, and
                        // then no cover is mapped.
                        View currentView = layoutManager.findViewByPosition(position);
                        if (currentView != null) mapView.put("cover_transit", currentView.findViewById(R.id.comic_reader_util_thumbnail));
                    }
                } catch (Exception err) {
                    // the transition simply runs without the cover
                }
            }
            default -> {
                var pos = position;
                // Only a holder already bound at that adapter position is used, and this mode does
                // no scrolling.
                var vH = holder.recyclerView.findViewHolderForAdapterPosition(pos);
                if (vH instanceof ComicBookHolder) mapView.put("cover_transit", ((ComicBookHolder) vH).coverView);
            }
        }
	}

	@Override
	public void onSharedElementsReady() {
        // Modes other than 0 do nothing here.
        switch (mode) {
            case 0 -> {
                SeriesDetailFragment sdFragment = (holder);
                sdFragment.recyclerView.stopScroll();
                RecyclerView.LayoutManager layoutManager = sdFragment.recyclerView.getLayoutManager();
                if (layoutManager != null)
                    layoutManager.scrollToPosition(position);
                sdFragment.recyclerView.requestLayout();
            }
        }
	}
}
