/*
 * A two-layer frame in which the container_main view can slide aside to reveal a side panel. On
 * phones, ViewDragHelper moves the container horizontally, both for left-edge drags and for open
 * and close calls. computeScroll keeps the settle animation running frame by frame. On tablets,
 * open and close instead animate the container between a 60dp closed width and a 300dp open width.
 * The isOpen flag records the target state, and while locked is set, open, close and touch
 * interception all do nothing.
 */
package br.com.telbetix.leitor_manga.views;

import androidx.core.view.ViewCompat;

import app.download2.ReaderUtils;

import app.ui3.SlideClickListener;
import app.ui3.MarginAnimationListener;

import androidx.customview.widget.ViewDragHelper;

import app.sheetdrag.DragCallback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

public class ContentSlideView extends FrameLayout {
  public static final int DEFAULT_FLAGS = 0;
  public final ViewDragHelper dragHelper;
  public final float dragDistance = 2400;
  public boolean isOpen = false;
  public int openedWidth = -1;
  public int closedWidth = -1;
  public boolean locked = false;

  public ContentSlideView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    DragCallback swipeDragCallback = new DragCallback(1, this);
    setWillNotDraw(false);
    // The minimum fling velocity is 400 dp per second converted to pixels, for example 800 at
    // density 2. Slower releases are not treated as flings.
    float maxSettleDistance = 400 * getResources().getDisplayMetrics().density;
    ViewDragHelper swipeDragHelper = ViewDragHelper.create(this, 1.0f, swipeDragCallback);
    swipeDragHelper.setEdgeSize(swipeDragHelper.getEdgeSize() * 1);
    dragHelper = swipeDragHelper;
    dragHelper.setMinVelocity(maxSettleDistance);
    dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    // Touches are not split across children, so a single pointer stream drives the drag.
    setMotionEventSplittingEnabled(false);
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The lookup is guarded because container_base may be absent from the inflated layout.
    if (findViewById(R.id.container_base) != null) {
      findViewById(R.id.container_base).setClipToOutline(true);
      findViewById(R.id.container_base).setOnClickListener(new SlideClickListener(this, 0));
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // On phones, when the view is marked open but the main container sits at the left margin of 0,
    // the container is pushed right by 300dp to match the open state. At density 2 that is 600 px.
    if (isOpen && findViewById(R.id.container_main).getLeft() == getMinLeftMargin() && !Utils.isTabletLayout(getContext())) {
      findViewById(R.id.container_main).offsetLeftAndRight(getOpenedWidthTablet() - getMinLeftMargin());
    }
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    // While locked, nothing is intercepted, so children receive the touches and no drag starts. An
    // exception from the helper also counts as not intercepting.
    if (locked) {
      return false;
    }
    boolean shouldInterceptTouchEvent = false;
    try {
      shouldInterceptTouchEvent = dragHelper.shouldInterceptTouchEvent(ev);
    } catch (Exception ignored) {
    }
    return shouldInterceptTouchEvent;
  }



  @Override
  public final boolean onTouchEvent(MotionEvent ev) {
    try {
      // Every event the helper accepts is consumed. An IllegalArgumentException makes the view
      // report the event as unhandled.
      dragHelper.processTouchEvent(ev);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Tablets keep a 60dp closed strip, while phones slide the container back to 0.
   */
  public int getMinLeftMargin() {
    if (Utils.isTabletLayout(getContext())) {
      return getClosedWidthTablet();
    }
    return 0;
  }

  /**
   * The value is computed lazily and cached in pixels, with -1 meaning not yet computed. At
   * density 2 this gives 120 px here and 600 px for the 300dp open width.
   */
  public int getClosedWidthTablet() {
    if (closedWidth == -1) {
      closedWidth = Utils.dpToPx(getContext(), 60);
    }
    return closedWidth;
  }

  public int getOpenedWidthTablet() {
    if (openedWidth == -1) {
      openedWidth = Utils.dpToPx(getContext(), 300);
    }
    return openedWidth;
  }

  public final void animateTabletWidth() {
    if (Utils.isTabletLayout(getContext())) {
      final ConstraintLayout container = findViewById(R.id.container_main);
      final LayoutParams slide = (LayoutParams) container.getLayoutParams();

      if (findViewById(R.id.content_edit_panel) != null) {
        findViewById(R.id.content_edit_panel).setVisibility(VISIBLE);
      }

      slide.rightMargin = Utils.dpToPx(getContext(), 8);

      ValueAnimator widthAnimator;

      // The direction comes from isOpen before it is changed, which is why open and close call
      // this first and only then update the flag. Each animation lasts 250 ms and accelerates.
      if (isOpen) {
        widthAnimator = ValueAnimator.ofInt(getOpenedWidthTablet(), getClosedWidthTablet());
      } else {
        widthAnimator = ValueAnimator.ofInt(getClosedWidthTablet(), getOpenedWidthTablet());
      }

      widthAnimator.addUpdateListener(new MarginAnimationListener(slide, container, 1));
      widthAnimator.setInterpolator(new AccelerateInterpolator());
      widthAnimator.setDuration(250L);
      widthAnimator.start();

    } else {
      final ConstraintLayout container = findViewById(R.id.container_main);
      final LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();

      if (findViewById(R.id.content_edit_panel) != null) {
        findViewById(R.id.content_edit_panel).setVisibility(GONE);
      }

      // On phones the side panel is hidden and both margins are cleared, because the slide itself
      // is done by the drag helper.
      layoutParams.leftMargin = 0;
      layoutParams.rightMargin = 0;
      container.setLayoutParams(layoutParams);
      container.requestLayout();
    }
  }

  @Override
  public final boolean hasOverlappingRendering() {
    return false;
  }

  @Override
  public final void computeScroll() {
    super.computeScroll();
    // continueSettling advances a smoothSlideViewTo animation by one step. Posting another
    // invalidation keeps computeScroll running until settling ends.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  public final void close() {
    if (locked) {
      return;
    }
    // On tablets, the width animation runs from open toward closed. On phones, container_base
    // fades out and the main container slides back to its minimum left position, keeping its
    // current top.
    if (Utils.isTabletLayout(getContext())) {
      animateTabletWidth();
      isOpen = false;
    }
    if (!Utils.isTabletLayout(getContext())) {
      isOpen = false;
      ReaderUtils.fadeOutIfVisible(findViewById(R.id.container_base));
      View content = findViewById(R.id.container_main);
      dragHelper.smoothSlideViewTo(content, getMinLeftMargin(), (findViewById(R.id.container_main).getTop()));
      invalidate();
    }
  }

  public final void open() {
    if (locked) {
      return;
    }
    if (Utils.isTabletLayout(getContext())) {
      animateTabletWidth();
      isOpen = true;
    } else {
      isOpen = true;
      View content = findViewById(R.id.container_main);
      // Slides the main container right by the width of the content_slide view, keeping its top.
      dragHelper.smoothSlideViewTo(content, findViewById(R.id.content_slide).getWidth(), (findViewById(R.id.container_main).getTop()));
      invalidate();
    }
  }

  public void setLocked(boolean isLocked) {
    locked = isLocked;
  }
}
