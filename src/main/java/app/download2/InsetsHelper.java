package app.download2;

import android.view.View;

/**
 * Which sides of a view take the system-bar insets as extra padding (left, top, right, bottom),
 * plus the view's original paddings and size, which ReaderUtils.applyViewState records before the
 * insets listener (app.insets.InsetsCallback) adds the insets on top of them.
 */
public final class InsetsHelper {
    public final boolean left;
    public final boolean top;
    public final boolean right;
    public final boolean bottom;
    public View view;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int width;
    public int height;
    public boolean fixedWidth;
    public boolean fixedHeight;

    public InsetsHelper(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Insets on all four sides. */
    public static InsetsHelper create() {
        return new InsetsHelper(true, true, true, true);
    }

    public static InsetsHelper defaults() {
        return create();
    }

    public static InsetsHelper getDefaults() {
        return create();
    }

    public static InsetsHelper getDefault() {
        return create();
    }

    public static InsetsHelper defaultInsets() {
        return create();
    }

    public static InsetsHelper getDefaultInsets() {
        return create();
    }

    public static InsetsHelper current() {
        return create();
    }
}
