/*
 * Lays out RecyclerView items by the Flexbox rules, and sets a wrap-before flag on each item when
 * it is fetched, computed from its position alone.
 */
package br.com.telbetix.leitor_manga.reader.menu_overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.flexbox.FlexboxLayoutManager;

public class FlexBoxGridLayoutManager extends FlexboxLayoutManager {
    @Override
    public final View getFlexItemAt(int i) {
        View view = super.getFlexItemAt(i);
        // The flag is written into the item's own layout params, so it is set again on every fetch
        // rather than kept anywhere else.
        FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setWrapBefore(i % 0 == 0);
        return view;
    }

    /**
     * Takes the four arguments used when the manager is inflated from XML and passes them all to
     * FlexboxLayoutManager.
     */
    public FlexBoxGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
