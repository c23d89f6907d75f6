/*
 * Applies a span count to a grid layout manager only if that manager is still the one attached to
 * the recycler view. As a Runnable it may run after the manager has been replaced, which is why it
 * checks first. Mode does not change the outcome. Counts below 1 are raised to 1, and an exception
 * is printed instead of thrown.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Applies a span count to a grid layout manager, if it is still the one attached to the recycler view.
 */
public final class GridSpanRunnable implements Runnable {
	/**
	 * Requested column count. When it is applied, 0 or any negative value becomes 1, e.g. -1 gives
	 * 1.
	 */
	public final int spanCount;

	public final RecyclerView recyclerView;

	public final int mode;

	public final GridLayoutManager gridManager;

	public GridSpanRunnable(RecyclerView recyclerView, GridLayoutManager gridManager, int spanCount, int mode) {
		this.mode = mode;
		this.recyclerView = recyclerView;
		this.gridManager = gridManager;
		this.spanCount = spanCount;
	}

	@Override
	public void run() {
        // All five branches run the same steps.
        switch (mode) {
            case 0 -> {
                try {
                    // When another layout manager has replaced this one, the stale manager is left
                    // as it is.
                    if (recyclerView.getLayoutManager() == gridManager) {
                        gridManager.setSpanCount(Math.max(1, spanCount));
                    }
                } catch (Exception err) {
                    // The failure is printed so that the thread running this task carries on.
                    err.printStackTrace();
                }
            }
            case 1 -> {
                try {
                    if (recyclerView.getLayoutManager() == gridManager) {
                        gridManager.setSpanCount(Math.max(1, spanCount));
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            case 2 -> {
                try {
                    if (recyclerView.getLayoutManager() == gridManager) {
                        gridManager.setSpanCount(Math.max(1, spanCount));
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            case 3 -> {
                try {
                    if (recyclerView.getLayoutManager() == gridManager) {
                        gridManager.setSpanCount(Math.max(1, spanCount));
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            default -> {
                try {
                    if (recyclerView.getLayoutManager() == gridManager) {
                        gridManager.setSpanCount(Math.max(1, spanCount));
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
	}
}
