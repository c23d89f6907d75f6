package app.fastscroll;

import app.util.FastScrollConfig;

import me.zhanghai.android.fastscroll.PopupStyles;

/**
 * The fast-scroll popup styles the reader's lists start with.
 */
public final class FastScrollPopupStyles {
    /** The fast-scroll library's default popup look (PopupStyles.DEFAULT). */
    public static final FastScrollConfig DEFAULT = textView -> PopupStyles.DEFAULT.accept(textView);

    private FastScrollPopupStyles() {
    }
}
