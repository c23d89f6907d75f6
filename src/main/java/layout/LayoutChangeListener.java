package layout;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;

/**
 * Set on a comic grid: when the list's width changes (rotation, split screen, the side panel
 * opening), the column count is computed again by the owning fragment and applied after the
 * layout pass. kind picks the fragment: 1 SeriesDetailFragment, 2 SeriesDetailFragment2,
 * 3 ComicGridFragment, 4 ComicListFragment, 5 FileManagerFlexFragment, 6 LibraryFlexFragment.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a new width changes the columns; height changes (keyboard, insets) do not.
        if (right - left == oldRight - oldLeft || !(view instanceof RecyclerView)) {
            return;
        }
        RecyclerView list = (RecyclerView) view;
        if (!(list.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        final int spanCount;
        switch (kind) {
            case 1: {
                SeriesDetailFragment fragment = (SeriesDetailFragment) target;
                spanCount = fragment.computeColumnCount(fragment.columnSetting, -1);
                break;
            }
            case 2: {
                SeriesDetailFragment2 fragment = (SeriesDetailFragment2) target;
                spanCount = fragment.calculateColumnCount(fragment.viewMode, -1);
                break;
            }
            case 3: {
                ComicGridFragment fragment = (ComicGridFragment) target;
                spanCount = fragment.computeColumnCount(fragment.columnMode, -1);
                break;
            }
            case 4: {
                ComicListFragment fragment = (ComicListFragment) target;
                spanCount = fragment.computeColumnCount(fragment.columnMode, -1);
                break;
            }
            case 5:
                spanCount = ((FileManagerFlexFragment) target).computeColumnCount(list);
                break;
            default: {
                // LibraryFlexFragment compares and applies the span count itself (1 = saved size).
                final LibraryFlexFragment fragment = (LibraryFlexFragment) target;
                list.post(() -> fragment.updateColumnCount(1));
                return;
            }
        }
        if (spanCount > 0 && spanCount != grid.getSpanCount()) {
            // Changing the span count inside a layout pass would be lost; it is posted instead.
            list.post(() -> grid.setSpanCount(spanCount));
        }
    }
}
