/*
 * Runs one grid resize step for a pinch. It moves the span count one step, keeping it between 1
 * and 6, saves the new count under pages_preview_grid_size, and applies it with a delayed
 * transition and a full adapter refresh. It also sets the owner's animating flag so that its
 * isRunning reports true.
 */
package app.gesture2;

import androidx.transition.TransitionManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * Changes the span count of the grid after a pinch: mode 0 shows fewer columns, any other mode more.
 */
public final class GridSizeTask implements Runnable {
    public final int mode;
    public final ZoomItemAnimator owner;

    public GridSizeTask(ZoomItemAnimator owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ZoomItemAnimator animator = owner;
                int spanCount = animator.gridLayoutManager.getSpanCount();
                // At one column nothing can shrink, so the owner's scale state is cleared and the
                // next scale callback picks a new direction. Otherwise 4 becomes 3, and 9 drops
                // straight to 6.
                if (spanCount > 1) {
                    int min = Math.min(spanCount - 1, 6);
                    if (min != spanCount) {
                        KuroReaderApp.getInstance().settings.putInt(min, "pages_preview_grid_size");
                        animator.gridLayoutManager.setSpanCount(min);
                        TransitionManager.beginDelayedTransition(animator.recyclerView, null);
                        animator.recyclerView.getAdapter().notifyDataSetChanged();
                        animator.animating = true;
                        return;
                    }
                    return;
                }
                animator.scaleState.second = null;
                return;
            }
            default: {
                ZoomItemAnimator animator = owner;
                int spanCount2 = animator.gridLayoutManager.getSpanCount();
                // Grows by one but never past 6: 3 becomes 4, while 6 stays 6 and changes nothing.
                int max = Math.max(1, Math.min(spanCount2 + 1, 6));
                if (max != spanCount2) {
                    KuroReaderApp.getInstance().settings.putInt(max, "pages_preview_grid_size");
                    animator.gridLayoutManager.setSpanCount(max);
                    TransitionManager.beginDelayedTransition(animator.recyclerView, null);
                    animator.recyclerView.getAdapter().notifyDataSetChanged();
                    animator.animating = true;
                    return;
                }
                return;
            }
        }
    }
}
