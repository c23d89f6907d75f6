/*
 * Deferred horizontal scroll: when run, moves the view to x = offset and y = 0; both kinds behave
 * alike.
 */
package app.ui4;

import android.widget.HorizontalScrollView;

public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final HorizontalScrollView scrollView;
    public final int offset;
    public ScrollRunnable(HorizontalScrollView scroll, int offset, int kind) { this.kind = kind; this.scrollView = scroll; this.offset = offset; }

    @Override
    public void run() {
        switch (kind){
            case 0: { scrollView.scrollTo( offset, 0 ); return; }
            default:{ scrollView.scrollTo( offset, 0 ); return; }
        }
    }
}
