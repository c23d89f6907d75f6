package app.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import me.zhanghai.android.fastscroll.FastScrollWebView;

/**
 * A WebView with a fast scroller (the fast-scroll library's FastScrollWebView). A plain WebView
 * cannot be given one from outside; use this view in the layout instead.
 */
public class WebViewFastScroller extends FastScrollWebView {
    public WebViewFastScroller(Context context) {
        super(context);
    }

    public WebViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
