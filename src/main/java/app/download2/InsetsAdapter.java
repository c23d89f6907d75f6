package app.download2;

import android.view.View;

/**
 * A view's original margins, recorded by ReaderUtils.applyViewState; the insets listener
 * (app.insets.InsetsCallback) sets the margins to these plus the system-bar insets.
 */
public final class InsetsAdapter {
    public View view;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
}
