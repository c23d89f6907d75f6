/*
 * A smooth scroller for the file list. It asks AnimatedGridLayoutManager which way to move toward
 * a target position and stops with that item at the start of the list.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class AnimatedGridSmoothScroller extends LinearSmoothScroller {
    public final FileManagerFlexFragment.AnimatedGridLayoutManager layoutManager;

    /**
     * Hands the work to the held layout manager, so the direction always follows that manager's
     * current layout.
     */
    @Override
    public final PointF computeScrollVectorForPosition(int position) {
        return layoutManager.computeScrollVectorForPosition(position);
    }

    // Snap the target item to the start of the list
    @Override
    public final int getVerticalSnapPreference() {
        return -1;
    }

    public AnimatedGridSmoothScroller(FileManagerFlexFragment.AnimatedGridLayoutManager manager, Context context) {
        super(context);
        this.layoutManager = manager;
    }
}
