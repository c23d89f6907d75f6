/*
 * RecyclerView for the webtoon reader that offers each vertical pre-scroll to the page images at
 * the leading edge before the list itself moves, so a tall image scrolls inside first. The amount
 * used is returned in the consumed array, which RecyclerView subtracts before scrolling its own
 * content. Every child is cast to WebtoonFrameLayout, so the adapter must supply only those.
 */
package br.com.telbetix.leitor_manga.views.webtoon;

import java.util.Objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class WebtoonRecyclerView extends RecyclerView {
    public final ArrayList listeners = new ArrayList();

    public WebtoonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Reports a nested scroll as started for any axes without passing it to a parent.
     */
    @Override
    public final boolean startNestedScroll(int axes) {
        return true;
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The pre-scroll is handed on with type 0.
        return this.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    // Lets the images of the visible pages consume the vertical scroll first.
    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        int consumedY;
        if (this.getChildCount() != 0) {
            // Scrolling down feeds the first child, then the second child's image gets what is
            // left minus its top: dy 50 with the first using 20 and the second's top at 10 passes
            // 20 on.
            if (dy > 0) {
                consumedY = ((WebtoonFrameLayout) this.getChildAt(0)).scrollImageBy(dy);
                if (consumedY < dy && this.getChildCount() > 1) {
                    WebtoonFrameLayout next = (WebtoonFrameLayout) this.getChildAt(1);
                    int remaining = dy - consumedY - next.getTop();
                    if (remaining > 0) {
                        consumedY += next.scrollImageBy(remaining);
                    }
                }
            } else if (dy < 0) {
                // Scrolling up feeds the last child, then the one before it once the leftover
                // passes the gap below its bottom: height 2000, bottom 1990, dy -50 and -20 used
                // gives 10 - 30 = -20 passed on.
                consumedY = ((WebtoonFrameLayout) this.getChildAt(this.getChildCount() - 1)).scrollImageBy(dy);
                if (consumedY > dy && this.getChildCount() > 1) {
                    WebtoonFrameLayout previous = (WebtoonFrameLayout) this.getChildAt(this.getChildCount() - 2);
                    int remaining = this.getHeight() - previous.getBottom() + (dy - consumedY);
                    if (remaining < 0) {
                        consumedY = previous.scrollImageBy(remaining) + consumedY;
                    }
                }
            } else {
                consumedY = 0;
            }
        } else {
            consumedY = 0;
        }

        if (consumed != null) {
            // Horizontal scroll is never consumed.
            consumed[0] = 0;
            consumed[1] = consumedY;
        }

        View v = this.findChildViewUnder(this.getWidth() / 2, this.getHeight() / 2);
        if (v != null) {
            this.getChildAdapterPosition(v);
        }

        Iterator iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Objects.requireNonNull(iterator.next());
            throw null;
        } else {
            // True when any scroll was consumed, and also for a zero dy.
            return consumedY != 0 || dy == 0;
        }
    }

    @Override
    public final void onScrolled(int dx, int dy) {
    }
}
