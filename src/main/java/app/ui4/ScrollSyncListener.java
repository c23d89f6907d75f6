/*
 * Scroll listener that copies the current horizontal scroll position of a view into the first cell
 * of an int array, which other code holding that array can read later; both kinds behave alike.
 */
package app.ui4;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    /**
     * Held weakly so the view is not kept alive; once it is collected, updates stop.
     */
    public final WeakReference owner;
    /**
     * Only index 0 is written, so the array needs at least one element.
     */
    public final int[] scrollPosition;
    public ScrollSyncListener(WeakReference owner, int[] s, int c){ this.kind = c; this.owner = owner; this.scrollPosition = s; }

    @Override
    public void onScrollChanged() {
        switch (kind){
            case 0:{
                HorizontalScrollView view = (HorizontalScrollView) owner.get();
                if (view != null) {
                    int scrollX = view.getScrollX();
                    scrollPosition[0] = scrollX;
                }
                return;
            }
            default:{
                HorizontalScrollView view = (HorizontalScrollView) owner.get();
                if (view != null) {
                    int scrollX = view.getScrollX();
                    scrollPosition[0] = scrollX;
                }
                return;
            }
        }
    }
}
