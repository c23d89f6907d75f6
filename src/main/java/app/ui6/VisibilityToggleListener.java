/*
 * Click listener that acts on one target view. Mode 0 collapses the view when it is visible and
 * expands it otherwise, and any other mode always collapses it, both through ReaderUtils helpers.
 */
package app.ui6;

import android.view.View;

import app.download2.ReaderUtils;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final int mode;
    public final View target;

    public VisibilityToggleListener(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        View toCollapse;
        switch (this.mode) {
            case 0:
                toCollapse = this.target;
                // Only VISIBLE counts as open, so an INVISIBLE or GONE view is expanded.
                if (toCollapse.getVisibility() == View.VISIBLE) {
                    ReaderUtils.collapseViewScaled(toCollapse);
                    return;
                } else {
                    ReaderUtils.expandView(toCollapse);
                    return;
                }
            default:
                ReaderUtils.collapseViewScaled(this.target);
                return;
        }
    }
}
