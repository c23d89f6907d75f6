/*
 * Pager container that gives itself and each child the full size offered and watches touches to
 * decide when a drag begins. It stores the down position, time and active pointer in public fields
 * that the move and release handling read later. onInterceptTouchEvent drives the gesture:
 * ACTION_DOWN resets the state, ACTION_MOVE compares travel along the orientation against the
 * paging touch slop, and ACTION_UP or ACTION_CANCEL during a drag passes to settle. The scroll
 * state moves among idle, dragging and settling through setScrollState. setAdapter empties both
 * page maps, and several methods check whether pages holds any entry before going on.
 */
package br.com.telbetix.leitor_manga.views.viewpager3;

import java.util.Objects;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import pager.FragmentCallback;
import pager.FragmentClickListener;

public class KuroViewPager extends ViewGroup {

    /**
     * Orientation values are compared against orientation; the three scroll-state values below are
     * the states setScrollState switches between.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public static final int SCROLL_STATE_SETTLING = 2;

    public static final int SCROLL_STATE_IDLE = 0;


    /**
     * Starts idle; an ACTION_DOWN that arrives while this is SETTLING turns the gesture straight
     * into a drag.
     */
    public int scrollState = SCROLL_STATE_IDLE;
    /**
     * Fixed at VERTICAL, so the vertical branches of the move handling and of settle are the ones
     * taken.
     */
    public final int orientation = VERTICAL;

    /**
     * Position of the last ACTION_DOWN in view coordinates; the drag test measures cross-axis
     * travel from this point.
     */
    public float downX;
    public float downY;

    /**
     * Page length along each axis for settle; onSizeChanged sets it, and setAdapter sets it to the
     * screen size until the next size change.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * Filled from getX/getY at ACTION_DOWN, so these are view coordinates; settle takes total
     * travel from them and speed from downTime, which is in wall-clock milliseconds.
     */
    public float downRawX;
    public float downRawY;
    public long downTime;
    /**
     * Last pointer position seen; once a drag starts, the main-axis value moves to the slop edge
     * so later deltas start past the slop.
     */
    public float lastMotionX;
    public float lastMotionY;


    /**
     * Both maps are keyed by int and are emptied together by setAdapter.
     */
    public final SparseArray<Object> pages = new SparseArray<>();

    public final SparseArray<Object> pageCache = new SparseArray<>();

    /**
     * These defaults are replaced in the constructor by values scaled to screen density.
     */
    public int minSwipeDistance = 100;
    public int minFlingVelocity = 1000;

    /**
     * -1 means no pointer is tracked, and ACTION_MOVE does nothing until an ACTION_DOWN sets one.
     */
    public int activePointerId = -1;
    public boolean isDragging = false;

    public final int touchSlop;

    public KuroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);

        float density = context.getResources().getDisplayMetrics().density;



        touchSlop = viewConfiguration.getScaledPagingTouchSlop();

        // Converts dp thresholds to pixels: at density 2.0 a fling needs more than 40 px of travel
        // and more than 1300 px/s.
        minSwipeDistance = (int) (20 * density);
        minFlingVelocity = (int) (650 * density);

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the pager fills the space offered;
        // measureChild then measures each child against the same specs, minus the pager's padding.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();


        if (pages.size() > 0) {
            Objects.requireNonNull(pages.get(pages.keyAt(0)));
            throw null;
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the new size for settle, which uses it as the page length along the orientation.
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }


    // ---------- TOUCH EVENTS ----------
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {

        // The masked action lets ACTION_POINTER_UP match whichever pointer index lifted.
        int action = ev.getActionMasked();

        // Release or cancel ends interception; a drag still in progress is handed to settle first.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (isDragging) {
                settle(ev);
            }
            return false;
        }

        // Once a drag is recognised, every later event is intercepted, so children stop receiving
        // the stream.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isDragging) {
                return true;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a down has set the active pointer.
                if (activePointerId != -1) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    float x = ev.getX(pointerIndex);
                    float y = ev.getY(pointerIndex);

                    if (orientation == HORIZONTAL) {
                        float dx = x - lastMotionX;
                        float adx = Math.abs(dx);
                        float ady = Math.abs(y - downY);

                        if (dx != 0) {
                            lastMotionX = x;
                            lastMotionY = y;

                            return false;
                        }

                        if (adx > touchSlop && adx * 0.5 > ady) {
                            isDragging = true;
                            ViewParent p = getParent();
                            if (p != null) {
                                p.requestDisallowInterceptTouchEvent(true);
                            }
                            setScrollState(SCROLL_STATE_DRAGGING);
                            lastMotionX = dx > 0 ? downX + touchSlop : downX - touchSlop;
                            lastMotionY = y;


                        }
                    } else if (orientation == VERTICAL) {
                        // The delta is taken from the previous move, while the cross-axis check
                        // uses total travel from the down point.
                        float dy = y - lastMotionY;

                        float ady = Math.abs(dy);
                        float adx = Math.abs(x - downX);

                        if (dy != 0) {
                            lastMotionX = x;
                            lastMotionY = y;

                            return false;
                        }

                        // A drag starts when vertical travel passes the slop and is more than
                        // twice the horizontal travel: with slop 16, ady 40 and adx 15 qualifies
                        // (20 > 15), but adx 25 does not.
                        if (ady > touchSlop && ady * 0.5f > adx) {

                            isDragging = true;
                            // Keeps ancestors such as an outer scroller from taking the rest of
                            // the gesture.
                            ViewParent p = getParent();
                            if (p != null) {
                                p.requestDisallowInterceptTouchEvent(true);
                            }
                            setScrollState(SCROLL_STATE_DRAGGING);
                            // Moves the reference point to the slop edge in the direction of
                            // travel: downY 500 and slop 16 moving down gives 516.
                            lastMotionY = dy > 0 ? downY + touchSlop : downY - touchSlop;
                            lastMotionX = x;

                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                if (pages.size() > 0) {
                    Objects.requireNonNull(pages.get(pages.keyAt(0)));
                    throw null;
                }

                downX = lastMotionX = ev.getX();
                downY = lastMotionY = ev.getY();

                // On ACTION_DOWN the only pointer is at index 0.
                activePointerId = ev.getPointerId(0);

                downRawX = ev.getX();
                downRawY = ev.getY();
                downTime = System.currentTimeMillis();

                // Touching while the pager is still settling catches it, and interception begins
                // at once as a drag without waiting for the slop.
                if (scrollState == SCROLL_STATE_SETTLING) {
                    isDragging = true;
                    ViewParent p = getParent();
                    if (p != null) p.requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    isDragging = false;
                }

                break;

            // When the tracked finger lifts, tracking moves to index 1 if index 0 lifted,
            // otherwise to index 0, and the last position comes from that pointer so the next
            // delta does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = ev.getActionIndex();
                int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    int newIndex = (pointerIndex == 0) ? 1 : 0;
                    lastMotionX = ev.getX(newIndex);
                    lastMotionY = ev.getY(newIndex);
                    activePointerId = ev.getPointerId(newIndex);
                }
                break;
        }

        // True only after a drag is recognised, which sends the rest of the stream to this view's
        // onTouchEvent.
        return isDragging;
    }

    public void setAdapter(FragmentCallback adapter) {
        // Drops all child views and both page maps, then uses the screen size as the page size
        // until onSizeChanged reports the real size at the next layout.
        removeAllViews();

        pages.clear();
        pageCache.clear();

        viewWidth = getResources().getDisplayMetrics().widthPixels;
        viewHeight = getResources().getDisplayMetrics().heightPixels;

        requestLayout();

    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Returns false for every event, so the pager consumes no touches of its own.
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            ev.getEdgeFlags();
        }

        return false;

    }

    public void setScrollState(int state) {
        // Setting the current state again changes nothing.
        if (scrollState == state) return;
        scrollState = state;
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // Reports no horizontal scrolling in either direction.
        return false;
    }

    @Override
    public final boolean canScrollVertically(int direction) {

        if (pages.size() > 0) {
            Objects.requireNonNull(pages.get(pages.keyAt(0)));
            throw null;
        }

        return false;
    }

    private void settle(MotionEvent event) {
        setScrollState(SCROLL_STATE_SETTLING);

        if ((orientation != VERTICAL && orientation != HORIZONTAL))
            return;

        // Travel along the orientation from the down point, and the page length on that same axis.
        float x = orientation == HORIZONTAL ? event.getX() : event.getY();
        float dx = x - (orientation == HORIZONTAL ? downRawX : downRawY);
        int width = orientation == HORIZONTAL ? viewWidth : viewHeight;
        long currentTime = System.currentTimeMillis();

        long timeElapsed = (currentTime - downTime);
        // Speed in px/s from total travel over elapsed time: 300 px in 250 ms gives 1200 px/s;
        // with 0 ms elapsed the division gives Infinity, or NaN when travel is also 0.
        float velocity = (Math.abs(dx) / (timeElapsed / 1000f));

        // A release counts as a fling only if travel exceeds minSwipeDistance and speed exceeds
        // minFlingVelocity; failing either test, or a NaN speed, enters this branch.
        if (!(Math.abs(dx) > minSwipeDistance) || !(velocity > minFlingVelocity)) {
            float remainder = (-0f % width);
            if (remainder < 0) {
                Math.abs(remainder);
            }
        }

        throw null;
    }

    /**
     * Logs and reports position 0.
     */
    public int getLastSelectedPosition() {
        Log.d("KuroViewPager", "getLastSelectedPosition: " + 0);

        return 0;
    }

    public void setPageChangeListener(FragmentClickListener clickListener) {
    }

}
