/*
 * Sizes the children of a flexbox into equal columns whenever its width changes, so wrapped items
 * form a grid whose columns are no wider than about 220dp. onLayout recomputes every child's width
 * for a new width and asks for another pass. onViewAdded sizes a later child in the same way,
 * using the width stored by the last layout.
 */
package br.com.telbetix.leitor_manga.reader.menu_overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;

public class ComicMenuFlexboxLayout extends FlexboxLayout {
    public final float density;
    /**
     * Width from the last layout that changed it; -1 means no layout has happened yet, and
     * onViewAdded then skips sizing.
     */
    public int lastWidth = -1;

    public ComicMenuFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    // Splits the available width into equal columns of roughly 220dp each
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // Checking for a changed width stops the requestLayout below from looping, because the
        // pass it starts sees the same width and stops here.
        if (width > 0 && width != this.lastWidth) {
            this.lastWidth = width;
            if (getChildCount() != 0) {
                int targetWidthDp = 220;
                int availableWidth = (width - getPaddingLeft()) - getPaddingRight();
                int targetWidthPixels = (int) (((float) targetWidthDp) * this.density);
                // Rounding up keeps each column at or below the target. Example: 1000px available
                // at density 2 gives a 440px target, ceil(1000 / 440) = 3 columns, and each child
                // gets (int)(333.3 - 0.5) = 332px.
                int columns = (int) Math.ceil(((double) availableWidth) / ((double) targetWidthPixels));
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    ViewGroup.MarginLayoutParams lp = (FlexboxLayout.LayoutParams) child.getLayoutParams();
                    lp.width = (int) (((float) availableWidth) / ((float) columns) - 0.5f);
                    child.setLayoutParams(lp);
                }
            }
            // Widths set during onLayout only take effect in a new measure pass, so one is
            // requested.
            requestLayout();
        }
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        int width = this.lastWidth;
        // Before the first layout there is no width to divide, so the child keeps its own width
        // until onLayout sizes it.
        if (width != -1) {
            int targetWidthDp = 220;
            int availableWidth = (width - getPaddingLeft()) - getPaddingRight();
            int targetWidthPixels = (int) (((float) targetWidthDp) * this.density);
            int columns = (int) Math.ceil(((double) availableWidth) / ((double) targetWidthPixels));
            ViewGroup.MarginLayoutParams lp = (FlexboxLayout.LayoutParams) child.getLayoutParams();
            lp.width = (int) (((float) availableWidth) / ((float) columns) - 0.5f);
            child.setLayoutParams(lp);
        }
    }
}
