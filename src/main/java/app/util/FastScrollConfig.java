package app.util;

import android.widget.TextView;

import androidx.core.util.Consumer;

/**
 * The style of a fast scroller's popup (the bubble that shows the title of the item under the
 * thumb): it is given the popup's TextView and styles it. This is what
 * me.zhanghai.android.fastscroll's FastScroller takes as its popup style.
 */
public interface FastScrollConfig extends Consumer<TextView> {
}
