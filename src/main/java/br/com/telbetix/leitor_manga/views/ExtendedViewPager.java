/*
 * A ViewPager whose paging can be switched off with setLocked. While locked, both touch overrides
 * return false without reaching the ViewPager code, so children get the events and the page never
 * changes. While unlocked, onInterceptTouchEvent records the x of each ACTION_DOWN in downX.
 * onTouchEvent then measures the horizontal distance from that point when ACTION_UP arrives.
 */
package br.com.telbetix.leitor_manga.views;

import ui.OnSwipeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

public class ExtendedViewPager extends ViewPager {
    public float downX;
    /**
     * When true, the pager neither intercepts nor handles touches.
     */
    public boolean locked = false;

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // downX is only stored while unlocked, so an ACTION_UP after a gesture that
                    // began locked measures from an older touch-down.
                    downX = ev.getX();
                }
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the ViewPager is printed instead of
                // propagating, and the gesture is left to the children.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            float deltaX = upX - downX;

            // Swiping forward requires the adapter; no listener receives the swipe itself
            if (!(deltaX > 0 && getCurrentItem() == 0) && deltaX < 0) {
                getCurrentItem();
                PagerAdapter adapter = getAdapter();
                Objects.requireNonNull(adapter);
            }
        }

        // The && short-circuits, so while locked super is not called and the pager neither scrolls
        // nor consumes the event.
        return !locked && super.onTouchEvent(event);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
