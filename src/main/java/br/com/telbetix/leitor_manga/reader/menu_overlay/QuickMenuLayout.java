/*
 * Hosts the reader's quick-menu panels and, on small screens, lets a horizontal swipe move between
 * the primary panel and the secondary panel, with the bottom panel fading and sliding down as the
 * primary one leaves. onInterceptTouchEvent decides when a swipe starts, onTouchEvent moves the
 * panels with the finger, and settle picks a side and hands the motion to springAnimate. All of
 * them share scrollState and activeSide. onSizeChanged switches between this swipe mode and a
 * large-screen mode where both panels sit side by side around a guideline and the touch handlers
 * start no swipe. onAttachedToWindow finds the panels the other methods use, so it has to run
 * before touches arrive.
 */
package br.com.telbetix.leitor_manga.reader.menu_overlay;

import app.reader.menu.ScrollResetter;
import app.reader.menu.LayoutListener;

import android.content.Context;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class QuickMenuLayout extends ConstraintLayout {
    private static final String TAG = "QuickMenuLayout";

    public static final int defaultMode;
    public FlexboxLayout primaryPanel;
    public FlexboxLayout secondaryPanel;
    public LinearLayout bottomPanel;
    public int scrollState; // 0: idle, 1: dragging, 2: settling

    /**
     * A quarter of the width; settle doubles it, so the panels switch sides once the primary panel
     * is past the halfway point.
     */
    public float quarterWidth;
    /**
     * Distance in pixels (20dp) that a finger must move sideways before onInterceptTouchEvent
     * starts a drag; it stays 0 until the view is attached.
     */
    public float touchSlop;
    /**
     * Speed in pixels per second (650dp/s) that a release must beat for settle to treat it as a
     * fling.
     */
    public float minFlingVelocity;
    public int activeSide; // 0: primary (left), 1: secondary (right)
    public boolean isLargeScreen;
    public boolean isLandscape;
    /**
     * Id of the pointer that drives the drag; -1 means none, and then moves are ignored in
     * onInterceptTouchEvent.
     */
    public int activePointerId;
    /**
     * X from which the next drag step is measured; it is updated after each step, so panels move
     * by the change since the last event.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Position of the first touch; when a drag starts, lastTouchX is reset to it, so the first
     * step covers the whole distance moved since the touch began.
     */
    public float initialTouchX;
    public float initialTouchY;
    /**
     * Wall-clock time of the down event, which settle uses to work out the release speed.
     */
    public long touchDownTime;
    public float downY;
    /**
     * True while this layout owns the gesture; every event after it is set is intercepted and
     * handled in onTouchEvent.
     */
    public boolean isDragging;
    /**
     * Distance the panels travel. The hidden primary panel sits at -viewWidth, the hidden
     * secondary panel at +viewWidth, and a hidden bottom panel is pushed down by the same amount.
     */
    public int viewWidth;

    /**
     * X of the down event, used by settle for fling distance and by onTouchEvent to tell which way
     * the finger has gone.
     */
    public float downX;
    public float lastX;

    static {
        defaultMode = 0;
    }

    /**
     * Starts idle on the primary side with no tracked pointer. The panels and thresholds are
     * filled in later by onAttachedToWindow and onSizeChanged.
     */
    public QuickMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.isLargeScreen = false;
        this.isLandscape = false;
        this.scrollState = 0;
        this.activeSide = 0;
        this.activePointerId = -1;
        this.isDragging = false;
        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Hit-tests recursively: it returns true if any view under the point, down to the deepest
     * child, can scroll against direction. This lets a scrollable child keep a horizontal gesture
     * instead of the panels taking it.
     */
    public static boolean canChildScroll(View view, int direction, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            // Children are walked from last to first, so the child drawn on top is tested first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Adding the scroll offset turns the point into the group's content coordinates;
                // subtracting the child's left and top then makes it local to the child. Child
                // translation is not taken into account.
                int newX = x + scrollX;
                if (newX >= child.getLeft() && newX < child.getRight()) {
                    int newY = y + scrollY;
                    if (newY >= child.getTop() && newY < child.getBottom() && canChildScroll(child, direction, newX - child.getLeft(), newY - child.getTop())) {
                        return true;
                    }
                }
            }
        }
        // Only the sign of the argument matters. A positive dx (finger moving right) asks whether
        // the view can scroll back toward its start.
        return view.canScrollHorizontally(-direction);
    }

    // Cancels the spring animations stored in the view's tags
    public static void cancelAnimations(View view) {
        if (view == null) {
            return;
        }

        view.animate().cancel();
        // These are the same tag keys springAnimate stores its alpha, translationY and
        // translationX animations under.
        int[] tagIds = {2131363568, 2131363569, 2131363567};
        for (int i = 0; i < 3; i++) {
            int id = tagIds[i];
            Object tag = view.getTag(id);
            if (tag instanceof SpringAnimation) {
                SpringAnimation animation = (SpringAnimation) tag;
                // SpringAnimation may only be cancelled on the main thread, so any other thread
                // gets an exception instead.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
                } else {
                    animation.cancel();
                    // Clearing the tag means a later cancel will not act on an animation that has
                    // already been stopped.
                    view.setTag(id, null);
                }
            }
        }
    }

    /**
     * Thresholds are converted from dp here because a Context with display metrics is needed. The
     * panels are looked up by id among this layout's descendants.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.touchSlop = Utils.dpToPx(getContext(), 20);
        this.minFlingVelocity = (float) Utils.dpToPx(getContext(), 650);

        this.primaryPanel = findViewById(R.id.reader_menu_flexbox);

        this.bottomPanel = findViewById(R.id.seekbar_container);
        this.secondaryPanel = findViewById(R.id.options_container_reader_menu);

        // A LayoutListener built with this layout and 0 is called on every layout pass of the
        // secondary panel.
        secondaryPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(0, this));
    }

    /**
     * Decides whether this layout takes the gesture from its children. It only starts a drag on
     * small screens, for a move that is mostly horizontal, that passes the slop, and that no
     * scrollable child can take.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // On a release, panels that are being dragged or are still off their resting place are
        // settled. The event itself is still passed on to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            View targetView;
            // While dragging, the primary panel is checked, but settle runs anyway because
            // isDragging is true.
            if (this.isDragging || this.activeSide == 0) {
                targetView = this.primaryPanel;
            } else {
                targetView = this.secondaryPanel;
            }
            if (this.isDragging || targetView.getTranslationX() != 0.0f) {
                this.settle(ev);
            }
            return false;
        } else if (action != MotionEvent.ACTION_DOWN && this.isDragging) {
            return true;
        } else {
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_MOVE) {
                    // If the tracked finger lifts, tracking moves to the other of the first two
                    // pointers, and lastTouchX is taken from it so the drag does not jump.
                    if (action == MotionEvent.ACTION_POINTER_UP) {

                        int pointerIndex = ev.getActionIndex();

                        if (ev.getPointerId(pointerIndex) == this.activePointerId) {
                            int newPointerIndex;
                            if (pointerIndex == 0) {
                                newPointerIndex = 1;
                            } else {
                                newPointerIndex = 0;
                            }
                            this.lastTouchX = ev.getX(newPointerIndex);
                            this.activePointerId = ev.getPointerId(newPointerIndex);
                        }
                    }
                } else {
                    if (this.activePointerId != -1) {
                        int pointerIndex = ev.findPointerIndex(this.activePointerId);

                        float x = ev.getX(pointerIndex);
                        float dx = x - this.lastTouchX;
                        float xDiff = Math.abs(dx);
                        float y = ev.getY(pointerIndex);
                        float yDiff = Math.abs(y - this.initialTouchY);
                        // A nested view that can scroll this way gets the gesture. Moving
                        // lastTouchX to the current point means the slop is measured afresh from
                        // here.
                        if (dx != 0.0f && canChildScroll(this, (int) dx, (int) x, (int) y)) {
                            this.lastTouchX = x;
                            this.lastTouchY = y;
                            return false;
                        }
                        // Horizontal distance must exceed the slop and be more than twice the
                        // vertical distance. Example: with a 40px slop, 50px right and 10px down
                        // starts a drag (25 > 10), but 50px right and 30px down does not.
                        if (!this.isLargeScreen && xDiff > this.touchSlop && xDiff * 0.5f > yDiff) {
                            this.isDragging = true;
                            ViewParent parent = this.getParent();
                            if (parent != null) {
                                // Stops ancestors such as a pager from taking the gesture now that
                                // the panels own it.
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            this.setScrollState(1);
                            this.lastTouchX = dx > 0.0f ? this.initialTouchX + 0.0f : this.initialTouchX - 0.0f;
                            this.lastTouchY = y;
                        }
                    }
                }
            } else {

                // Every new touch stops running springs, so the panels stay where they are and a
                // drag continues from their current translation.
                cancelAnimations(this.primaryPanel);
                cancelAnimations(this.secondaryPanel);
                cancelAnimations(this.bottomPanel);

                this.lastTouchX = this.initialTouchX = ev.getX();
                this.lastTouchY = this.initialTouchY = ev.getY();
                this.activePointerId = ev.getPointerId(0);

                this.downX = ev.getX();
                this.downY = ev.getY();
                this.lastX = this.downX;
                this.touchDownTime = System.currentTimeMillis();
                // A touch while the panels are settling catches them at once as a drag, without
                // waiting for the slop.
                if (this.scrollState == 2) {
                    this.isDragging = true;
                    ViewParent parent = this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(1);
                } else {
                    this.isDragging = false;
                }
            }
            // True takes the gesture from this down onward; false leaves it with the children for
            // now.
            return this.isDragging;
        }
    }

    // Float.MAX_VALUE leaves the matching property unanimated
    public final void springAnimate(View view, float x, float y, float currentTranslationX) {
        // The x argument drives ALPHA, y drives TRANSLATION_X and currentTranslationX drives
        // TRANSLATION_Y. Each spring is stored in a tag so cancelAnimations can stop it on the
        // next touch.
        if (x != Float.MAX_VALUE) {
            SpringForce spring = new SpringForce(x);
            spring.setDampingRatio(0.85f);
            spring.setStiffness(400.0f);
            SpringAnimation springAnimX = new SpringAnimation(view, DynamicAnimation.ALPHA);
            springAnimX.setSpring(spring);
            springAnimX.animateToFinalPosition(x);
            view.setTag(2131363567, springAnimX);
        }
        // The translationY spring gets a ScrollResetter end listener built with 0.
        if (currentTranslationX != Float.MAX_VALUE) {
            SpringForce spring = new SpringForce(currentTranslationX);
            spring.setDampingRatio(0.8f);
            spring.setStiffness(400.0f);
            SpringAnimation springAnimY = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y);
            springAnimY.setSpring(spring);
            springAnimY.animateToFinalPosition(currentTranslationX);
            ScrollResetter endListener = new ScrollResetter(this, 0);
            springAnimY.addEndListener(endListener);
            view.setTag(2131363569, springAnimY);
        }
        // With a damping ratio of 0.6, this translationX spring is more underdamped than the alpha
        // and translationY springs (0.85 and 0.8), so it overshoots and bounces more.
        if (y != Float.MAX_VALUE) {
            SpringForce spring = new SpringForce(y);
            spring.setDampingRatio(0.6f);
            spring.setStiffness(400.0f);
            SpringAnimation springAnimTransX = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X);
            springAnimTransX.setSpring(spring);
            springAnimTransX.animateToFinalPosition(y);
            ScrollResetter endListener = new ScrollResetter(this, 1);
            springAnimTransX.addEndListener(endListener);
            view.setTag(2131363568, springAnimTransX);
        }
    }

    // Snaps to the side chosen by a fling, or else by how far the panels were dragged
    private void settle(MotionEvent event) {

        // Settling marks scrollState as 2, so a touch during the springs is caught as a drag; the
        // fling branch returns with the state still at 2.
        this.setScrollState(2);
        float diffX = event.getX() - this.downX;
        System.currentTimeMillis();
        Math.abs(diffX);

        if (this.primaryPanel != null) {
            float diffX2 = event.getX() - this.downX;
            float diffY = event.getY() - this.downY;
            long timeDiffFast = System.currentTimeMillis() - this.touchDownTime;
            // Speed is the horizontal distance divided by the seconds since the down. Example:
            // 300px in 200ms gives 1500px/s, which beats a 1300px/s threshold and counts as a
            // fling.
            float velocity = Math.abs(diffX2) / ((float) timeDiffFast / 1000.0f);
            float absDiffY = Math.abs(diffY);
            // A fling must move past the slop, be more horizontal than vertical and be fast
            // enough. Its direction alone then picks the side: rightward shows the primary panel,
            // leftward shows the secondary panel.
            if ((Math.abs(diffX2) > this.touchSlop || absDiffY > this.touchSlop)
                    && Math.abs(diffX2) > absDiffY && velocity > this.minFlingVelocity) {
                if (diffX2 > 0.0f) {
                    this.activeSide = 0;
                    this.springAnimate(this.primaryPanel, 1.0f, 0.0f, Float.MAX_VALUE);
                    this.springAnimate(this.secondaryPanel, 0.0f, (float) this.viewWidth, Float.MAX_VALUE);
                    this.springAnimate(this.bottomPanel, 1.0f, Float.MAX_VALUE, 0.0f);
                } else {
                    this.activeSide = 1;
                    this.springAnimate(this.primaryPanel, 0.0f, (float) (-this.viewWidth), Float.MAX_VALUE);
                    this.springAnimate(this.secondaryPanel, 1.0f, 0.0f, Float.MAX_VALUE);
                    this.springAnimate(this.bottomPanel, 0.0f, Float.MAX_VALUE, (float) this.viewWidth);
                }
                return;
            }

            // With no fling, position decides: past half the width to the left goes to the
            // secondary side. Example: width 1080 gives a -540 threshold, so -600 switches to it
            // and -300 springs back.
            int currentX = (int) this.primaryPanel.getTranslationX();
            if (-(this.quarterWidth * 2.0f) > currentX) {
                this.activeSide = 1;
                this.springAnimate(this.primaryPanel, 0.0f, (float) (-this.viewWidth), Float.MAX_VALUE);
                this.springAnimate(this.secondaryPanel, 1.0f, 0.0f, Float.MAX_VALUE);
                this.springAnimate(this.bottomPanel, 0.0f, Float.MAX_VALUE, (float) this.viewWidth);
            } else {
                this.activeSide = 0;
                this.springAnimate(this.primaryPanel, 1.0f, 0.0f, Float.MAX_VALUE);
                this.springAnimate(this.secondaryPanel, 0.0f, (float) this.viewWidth, Float.MAX_VALUE);
                this.springAnimate(this.bottomPanel, 1.0f, Float.MAX_VALUE, 0.0f);
            }

            // This branch returns to idle right after starting the springs, so a touch during them
            // is not caught as a drag.
            this.setScrollState(0);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Every later size-dependent value (the half-width threshold and the hidden-panel offsets)
        // is taken from the new width.
        this.quarterWidth = (float) width / 4.0f;
        this.viewWidth = width;
        boolean wasLandscape = this.isLandscape;
        boolean wasLargeScreen = this.isLargeScreen;
        this.isLandscape = width > height;
        float density = Utils.getDensity(getContext());
        // Large means the shorter side is over 600dp. Example: at density 2, 1200x1920px is 600dp
        // and stays small, but 1600x2560px is 800dp and is large.
        this.isLargeScreen = ((float) Math.min(width, height)) / density > 600.0f;
        float translationX;
        // Panel transforms and constraints are only rebuilt when orientation or screen class
        // changes, not on every resize.
        if (wasLandscape != this.isLandscape || wasLargeScreen != this.isLargeScreen) {
            // In swipe mode the panels are placed for activeSide with no animation: the shown side
            // is opaque at rest and the other side is transparent and one width away.
            if (!this.isLargeScreen) {
                if (this.secondaryPanel != null) {
                    this.secondaryPanel.setTranslationX(this.activeSide == 0 ? (float) this.viewWidth : 0.0f);
                    this.secondaryPanel.setAlpha(this.activeSide == 0 ? 0.0f : 1.0f);
                }
                if (this.primaryPanel != null) {
                    this.primaryPanel.setTranslationX(this.activeSide == 1 ? (float) (-this.viewWidth) : 0.0f);
                    this.primaryPanel.setAlpha(this.activeSide == 1 ? 0.0f : 1.0f);
                }
                if (this.bottomPanel != null) {
                    this.bottomPanel.setTranslationY(this.activeSide == 1 ? (float) this.viewWidth : 0.0f);
                    this.bottomPanel.setAlpha(this.activeSide == 1 ? 0.0f : 1.0f);
                }
            } else {
                if (this.secondaryPanel != null) {
                    this.secondaryPanel.setTranslationX(0.0f);
                    this.secondaryPanel.setAlpha(1.0f);
                }
                if (this.primaryPanel != null) {
                    this.primaryPanel.setTranslationX(0.0f);
                    this.primaryPanel.setAlpha(1.0f);
                }
                if (this.bottomPanel != null) {
                    this.bottomPanel.setTranslationY(0.0f);
                    this.bottomPanel.setTranslationX(0.0f);
                    this.bottomPanel.setAlpha(1.0f);
                }
            }
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            // In large mode, the ends of the primary and bottom panels are attached to the start
            // of guidelineMid, and the start of the secondary panel to its end. Each is 440dp
            // wide, and the biases push them against the guideline.
            if (this.isLargeScreen) {
                constraintSet.connect(R.id.reader_menu_flexbox, 7, R.id.guidelineMid, 6);
                constraintSet.connect(R.id.seekbar_container, 7, R.id.guidelineMid, 6);
                constraintSet.connect(R.id.options_container_reader_menu, 6, R.id.guidelineMid, 7);
                int dpToPx = Utils.dpToPx(getContext(), 440);
                constraintSet.constrainWidth(R.id.reader_menu_flexbox, dpToPx);
                constraintSet.constrainWidth(R.id.seekbar_container, dpToPx);
                constraintSet.constrainWidth(R.id.options_container_reader_menu, dpToPx);
                constraintSet.setHorizontalBias(R.id.reader_menu_flexbox, 1.0f);
                constraintSet.setHorizontalBias(R.id.seekbar_container, 1.0f);
                constraintSet.setHorizontalBias(R.id.options_container_reader_menu, 0.0f);
            } else {
                // In swipe mode, the panels are attached to the parent's edges with centred bias,
                // so each spans the whole width.
                constraintSet.connect(R.id.reader_menu_flexbox, 7, 0, 7);
                constraintSet.connect(R.id.seekbar_container, 7, 0, 7);
                constraintSet.connect(R.id.options_container_reader_menu, 6, 0, 6);
                constraintSet.constrainWidth(R.id.reader_menu_flexbox, -1);
                constraintSet.constrainWidth(R.id.seekbar_container, -1);
                constraintSet.constrainWidth(R.id.options_container_reader_menu, -1);
                constraintSet.setHorizontalBias(R.id.reader_menu_flexbox, 0.5f);
                constraintSet.setHorizontalBias(R.id.seekbar_container, 0.5f);
                constraintSet.setHorizontalBias(R.id.options_container_reader_menu, 0.5f);
            }
            constraintSet.applyTo(this);
        }
        super.onSizeChanged(width, height, oldw, oldh);
        // This runs on every size change, so a resize that keeps the mode still moves the hidden
        // panel to the new width. The bottom panel is only repositioned in the block above.
        if (!this.isLargeScreen) {

            if (this.secondaryPanel != null) {
                translationX = this.activeSide == 0 ? (float) this.viewWidth : 0.0f;
                this.secondaryPanel.setTranslationX(translationX);
                this.secondaryPanel.setAlpha(this.activeSide == 0 ? 0.0f : 1.0f);
            }
            if (this.primaryPanel != null) {
                translationX = this.activeSide == 1 ? (float) (-this.viewWidth) : 0.0f;
                this.primaryPanel.setTranslationX(translationX);
                this.primaryPanel.setAlpha(this.activeSide == 1 ? 0.0f : 1.0f);
            }
        } else {
            if (this.secondaryPanel != null) {
                this.secondaryPanel.setTranslationX(0.0f);
                this.secondaryPanel.setAlpha(1.0f);
            }
            if (this.primaryPanel != null) {
                this.primaryPanel.setTranslationX(0.0f);
                this.primaryPanel.setAlpha(1.0f);
            }
        }
    }

    /**
     * Moves the panels with the finger once a drag is under way, and settles them on release or
     * cancel. Except for an edge touch, a small screen returns true for every event, so the
     * gesture stays here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            // A down that starts at a screen edge is refused, so this layout gets no more events
            // for that gesture.
            if (event.getEdgeFlags() != 0) {
                return false;
            }
        }
        // Large screens show both panels at rest, so touches are consumed without moving anything.
        if (this.isLargeScreen) {
            return true;
        } else {
            int actionMasked = event.getAction() & 255;
            int index;
            if (actionMasked != 5) {
                if (actionMasked != 6) {
                    if (actionMasked != 0) {
                        if (actionMasked != 1) {
                            if (actionMasked == 2) {
                                if (!this.isDragging) {
                                    int index2 = event.findPointerIndex(this.activePointerId);
                                    // If the tracked pointer is gone from this event, the move is
                                    // consumed and nothing changes.
                                    if (index2 == -1) {
                                        return true;
                                    }
                                    float x = event.getX(index2);
                                    float dx = x - this.lastTouchX;
                                    float xDiff = Math.abs(dx);
                                    float y = event.getY(index2);
                                    float yDiff = Math.abs(y - this.lastTouchY);
                                    // Unlike the intercept path, there is no slop here: any move
                                    // that is more horizontal than vertical since the last event
                                    // starts a drag.
                                    if (xDiff > 0.0f && xDiff > yDiff) {
                                        this.isDragging = true;
                                        ViewParent parent = this.getParent();
                                        if (parent != null) {
                                            parent.requestDisallowInterceptTouchEvent(true);
                                        }
                                        if (x - this.initialTouchX > 0.0f) {
                                            this.lastTouchX = this.initialTouchX + 0.0f;
                                        } else {
                                            this.lastTouchX = this.initialTouchX - 0.0f;
                                        }
                                        this.lastTouchY = y;
                                        this.setScrollState(1);
                                        parent = this.getParent();
                                        if (parent != null) {
                                            parent.requestDisallowInterceptTouchEvent(true);
                                        }
                                    }
                                }

                                if (this.isDragging) {
                                    int trackedIndex = event.findPointerIndex(this.activePointerId);
                                    float pointerX = event.getX(trackedIndex);

                                    float dragDistance = pointerX - this.lastTouchX;
                                    // If a child under the finger can scroll this way, the drag is
                                    // dropped and the event is not consumed.
                                    if (canChildScroll(this, (int) dragDistance, (int) pointerX, (int) event.getY(trackedIndex))) {
                                        this.isDragging = false;
                                        return false;
                                    }

                                    event.getY();
                                    float deltaX = pointerX - this.lastTouchX;
                                    this.lastTouchX = pointerX;
                                    event.getY();

                                    float absTransX = this.primaryPanel.getTranslationX();
                                    float proposedTransX = absTransX + deltaX;
                                    float impactRatio = 0.5f;
                                    // The primary panel's resting range is from -viewWidth
                                    // (secondary shown) to 0 (primary shown).
                                    float leftEdge = (float) (-this.viewWidth);
                                    float rightEdge = 0.0f;

                                    // Resist dragging past either edge
                                    if (proposedTransX < leftEdge) {
                                        float excess = leftEdge - proposedTransX;

                                        // Beyond either edge the step is scaled by 0.5 / (1 +
                                        // excess / width), so the panel follows at most half as
                                        // fast. Example: width 1000, at -1000 with a -100 step,
                                        // the excess is 100, the factor is about 0.45, and the
                                        // panel moves about 45px.
                                        deltaX *= impactRatio / ((excess / this.viewWidth) + 1.0f);
                                    } else if (proposedTransX > rightEdge) {
                                        float excess = proposedTransX - rightEdge;
                                        deltaX *= impactRatio / ((excess / this.viewWidth) + 1.0f);
                                    }

                                    // The fade only runs when the finger moves away from the
                                    // active side. The ratio is how far the primary panel has
                                    // left: at -250 of 1000, the secondary panel is 0.25 opaque
                                    // and the primary and bottom panels 0.75.
                                    if (this.activeSide == 0) {
                                        if (this.downX - event.getX() > 0.0f) {
                                            float ratio = Math.abs(absTransX + deltaX) / (float) this.viewWidth;
                                            this.secondaryPanel.setAlpha(ratio);
                                            this.primaryPanel.setAlpha(1.0f - ratio);
                                            this.bottomPanel.setAlpha(1.0f - ratio);
                                        }
                                    } else if (this.activeSide == 1 && this.downX - event.getX() < 0.0f) {
                                        float ratio = Math.abs(absTransX + deltaX) / (float) this.viewWidth;
                                        this.primaryPanel.setAlpha(1.0f - ratio);
                                        this.secondaryPanel.setAlpha(ratio);
                                        this.bottomPanel.setAlpha(1.0f - ratio);
                                    }
                                    this.primaryPanel.setTranslationX(absTransX + deltaX);
                                    // Both panels move by the same step, so the one-width gap
                                    // between them set by onSizeChanged and settle is kept.
                                    this.secondaryPanel.setTranslationX(this.secondaryPanel.getTranslationX() + deltaX);
                                    // The bottom panel drops by as much as the primary panel has
                                    // moved left, and is only updated while that offset is
                                    // negative.
                                    if ((absTransX + deltaX) < 0) {
                                        this.bottomPanel.setTranslationY((absTransX + deltaX) * -1);
                                    }

                                }
                            } else if (actionMasked == 3 && this.isDragging) {
                                // A cancelled drag settles like a release, so the panels never
                                // stay stuck between sides.
                                this.settle(event);
                            }
                            return true;
                        }
                        // Only ACTION_UP gets here; cancel is handled earlier. A tap
                        // with no drag and the active panel at rest does nothing.
                        if (!this.isDragging) {
                            // A tap is ignored only when the active panel is at rest. A panel left
                            // off its place, for example by a touch that stopped a spring, is
                            // settled.
                            View targetView = this.activeSide == 0 ? this.primaryPanel : this.secondaryPanel;
                            float translationX = targetView.getTranslationX();
                            Log.d(TAG, "onInterceptTouchEvent: " + translationX);
                            if (translationX == 0.0f) {
                                return true;
                            }
                        }
                        this.settle(event);
                        return true;
                    }

                    // The same down handling as in onInterceptTouchEvent, for a down that reaches
                    // here directly because no child took it. A down during settling is not caught
                    // as a drag on this path.
                    cancelAnimations(this.primaryPanel);
                    cancelAnimations(this.secondaryPanel);
                    cancelAnimations(this.bottomPanel);

                    this.lastX = this.downX = event.getX();
                    this.downY = event.getY();
                    this.touchDownTime = System.currentTimeMillis();
                    primaryPanel.getTranslationX();

                    this.lastTouchX = this.initialTouchX = event.getX();
                    this.lastTouchY = this.initialTouchY = event.getY();

                    this.activePointerId = event.getPointerId(0);

                    return true;
                } else {
                    // When the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers. lastTouchX is then read from whichever pointer is tracked, so the
                    // next step does not jump.
                    index = event.getActionIndex();
                    if (event.getPointerId(index) == this.activePointerId) {
                        int newPointerIndex = index == 0 ? 1 : 0;
                        this.lastTouchX = event.getX(newPointerIndex);
                        this.activePointerId = event.getPointerId(newPointerIndex);
                    }

                    this.lastTouchX = event.getX(event.findPointerIndex(this.activePointerId));
                    return true;
                }
            } else {
                // A finger that lands during the gesture takes over the drag from its own
                // position.
                index = event.getActionIndex();
                this.lastTouchX = event.getX(index);
                this.activePointerId = event.getPointerId(index);
                return true;
            }
        }
    }

    /**
     * Only the field is written; the touch handlers and settle read it, and a down seeing 2
     * (settling) is caught as a drag.
     */
    public void setScrollState(int state) {
        if (this.scrollState == state) {
            return;
        }
        this.scrollState = state;
    }
}
