package app.fastscroll;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import app.dispatch2.ResourceHolder;
import app.util.FastScrollConfig;

import br.com.telbetix.leitor_manga.flex_layout.ItemTitleProvider;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

/**
 * Adds a fast scroller to a RecyclerView: a draggable thumb on a track at the end edge, with a
 * popup showing the title of the first visible item. The RecyclerView half of the work (scroll
 * range, offset, scrolling to a position) is the fast-scroll library's own RecyclerView helper;
 * the item titles come from the ItemTitleProvider held in the ResourceHolder's second slot.
 * Lists built without one (the page grids of ComicContentFragment and the comic preview) show no
 * popup. A null padding keeps the list's own padding.
 */
public final class RecyclerFastScroller {
    public final FastScroller scroller;

    public RecyclerFastScroller(ViewGroup view, ResourceHolder viewHelper, Rect padding, Drawable trackDrawable,
                                Drawable thumbDrawable, FastScrollConfig popupStyle, RecyclerScrollHelper animationHelper) {
        ItemTitleProvider titles = (ItemTitleProvider) viewHelper.second;
        FastScrollerBuilder builder = new FastScrollerBuilder(view)
                .setPopupTextProvider(titles == null ? null : (list, position) -> titles.getItemTitle(position));
        if (padding != null) {
            builder.setPadding(padding);
        }
        builder.setTrackDrawable(trackDrawable)
                .setThumbDrawable(thumbDrawable)
                .setPopupStyle(popupStyle);
        builder.setAnimationHelper(animationHelper);
        this.scroller = builder.build();
    }
}
