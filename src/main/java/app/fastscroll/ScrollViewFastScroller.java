package app.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import me.zhanghai.android.fastscroll.FastScrollScrollView;

/**
 * A ScrollView with a fast scroller (the fast-scroll library's FastScrollScrollView). A plain ScrollView
 * cannot be given one from outside; use this view in the layout instead.
 */
public class ScrollViewFastScroller extends FastScrollScrollView {
    public ScrollViewFastScroller(Context context) {
        super(context);
    }

    public ScrollViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
