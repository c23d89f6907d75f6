/*
 * Supplies the comic cover view, keyed as cover_transit, for a shared-element transition on the
 * comic grid. Mode 0 takes the cover from the holder already bound at the position. Other modes
 * scroll the list there and force a layout so the item view exists before the lookup.
 * onSharedElementsReady repeats the scroll with a layout request only in mode 1.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.ComicItemHolder;
import app.dispatch.BackgroundTask;

import br.com.telbetix.leitor_manga.R;

import java.util.Map;

public final class SharedElementMapper extends BackgroundTask {
    public final int mode;
    public final ComicGridFragment fragment;
    public final int position;

    public SharedElementMapper(ComicGridFragment fragment, int position, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onMapSharedElements(Map map) {
        if (mode == 0) {
            RecyclerView.ViewHolder itemViewHolder = fragment.comicList.findViewHolderForAdapterPosition(position);
            if (itemViewHolder instanceof ComicItemHolder) {
                View v = ((ComicItemHolder) itemViewHolder).coverView;
                // The map is cleared so the cover is the only shared element. If no
                // ComicItemHolder is bound at the position, the map is left as it was.
                map.clear();
                map.put("cover_transit", v);
            }
        } else {
            try {
                // Stopping the scroll first keeps a running fling from moving the item after the
                // jump to the position.
                fragment.comicList.stopScroll();
                RecyclerView.LayoutManager lm = fragment.comicList.getLayoutManager();
                int pos = position;
                try {
                    // Scroll, then request layout and run it right away, then look the view up.
                    // If findViewByPosition still returns null, no shared element is added.
                    if (lm != null) {
                        lm.scrollToPosition(pos);
                    }

                    fragment.comicList.requestLayout();
                    // Measuring at the list's current width and height in EXACTLY mode keeps its
                    // size while its children are laid out for the new position.
                    fragment.comicList.measure(
                            View.MeasureSpec.makeMeasureSpec(fragment.comicList.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(fragment.comicList.getHeight(), View.MeasureSpec.EXACTLY));
                    fragment.comicList.layout(fragment.comicList.getLeft(), fragment.comicList.getTop(),
                            fragment.comicList.getRight(), fragment.comicList.getBottom());
                    if (lm != null) {
                        View itemView = lm.findViewByPosition(pos);
                        if (itemView != null) {
                            View coverView = itemView.findViewById(R.id.cover_view);
                            // This path does not clear the map first, so entries already in it
                            // remain.
                            map.put("cover_transit", coverView);
                        }
                    }
                } catch (Exception e) {
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onSharedElementsReady() {
        // Only mode 1 repeats the scroll here. Unlike the mapping path, requestLayout only
        // schedules a layout pass and does not run one.
        if (mode != 1) {
            return;
        }
        fragment.comicList.stopScroll();
        RecyclerView.LayoutManager lm = fragment.comicList.getLayoutManager();
        int pos = position;
        if (lm != null) {
            lm.scrollToPosition(pos);
        }

        fragment.comicList.requestLayout();
    }
}
