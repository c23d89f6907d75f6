package app.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import me.zhanghai.android.fastscroll.FastScrollNestedScrollView;

/**
 * A NestedScrollView with a fast scroller (the fast-scroll library's FastScrollNestedScrollView). A plain NestedScrollView
 * cannot be given one from outside; use this view in the layout instead.
 */
public class NestedScrollViewFastScroller extends FastScrollNestedScrollView {
    public NestedScrollViewFastScroller(Context context) {
        super(context);
    }

    public NestedScrollViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
