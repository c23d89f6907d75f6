/*
 * Implements one ViewDragHelper callback for five drag targets, picking the behaviour from `kind`
 * and casting `target` to match. Capture and edge-drag methods decide which child may move. Range
 * and clamp methods bound its movement. Position changes update scrims, scales or sibling margins.
 * Release picks a settle position or a sheet state. Drag-state changes react when dragging starts
 * (1) or the view comes to rest (0). The static helpers at the end recompute the side and bottom
 * sheet geometry that the Material behaviours keep private.
 */
package app.sheetdrag;

import androidx.customview.widget.ViewDragHelper;

import app.download2.ReaderUtils;
import app.ui3.MarginAnimationListener;
import app.ui3.SwipeBackLayout;
import app.ui5.DismissListener;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import status.ComicStatusHelper;

import util.FloatMath;

import app.ranges.RangeUtils;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import android.view.Gravity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import java.lang.ref.WeakReference;
import java.util.Collections;

public final class DragCallback extends ViewDragHelper.Callback {
	// 0: side sheet, 1: content slide view, 2: swipe back layout, 3: predictive frame layout, 4: bottom sheet
	public final int kind;
	public final Object target;

	public DragCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	private final void ignoreDrag(View view, int i, int i2) {
	}

	@Override
	public final boolean tryCaptureView(View view, int i) {
		switch (this.kind) {
			case 0:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
				boolean captured = false;
				// A sheet that is already dragging (state 1) is not captured again. Otherwise only
				// the child whose layout params carry this behaviour qualifies.
				if (sideSheetBehavior.getState() != 1) {
					Reference reference = sheetRef(sideSheetBehavior, view);
					if (reference != null && reference.get() == view) {
						captured = true;
					}
				}
				return captured;
			case 1:
				ContentSlideView contentSlideView = (ContentSlideView) this.target;
				// On tablets the chapters overlay is dragged. On phones the main container is
				// dragged only while open, and a closed one is captured from an edge drag instead.
				if (Utils.isTabletLayout(contentSlideView.getContext())) {
					return view.getId() == R.id.chaptersOverlay;
				} else {
					return contentSlideView.isOpen && view.getId() == R.id.container_main;
				}
			case 2:
				return view.getId() == ((SwipeBackLayout) this.target).content.getId();
			case 3:
				return view.getId() == ((PredictiveFrameLayout) this.target).content.getId();
			default:
				BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
				boolean z = false;
				if (bottomSheetBehavior.getState() != 1) {
					// When the sheet is expanded (3) and its first nested-scrolling child can
					// still scroll up, capture is refused so that the list scrolls instead of the
					// sheet.
					if (bottomSheetBehavior.getState() == 3) {
						Reference reference2 = new WeakReference<>(scrollingChild(view));
						View view2 = reference2 != null ? (View) reference2.get() : null;
						if (view2 != null && view2.canScrollVertically(-1)) {
							return false;
						}
					}
					System.currentTimeMillis();
					Reference reference3 = sheetRef(bottomSheetBehavior, view);
					if (reference3 != null && reference3.get() == view) {
						z = true;
					}
				}
				return z;
		}
	}

	@Override
	public int getViewHorizontalDragRange(View view) {
		switch (this.kind) {
			case 1:
				return ((ContentSlideView) this.target).findViewById(R.id.chaptersOverlay).getWidth();
			case 2:
				return ((SwipeBackLayout) this.target).width;
			case 3:
				// A nonzero range lets the helper treat the view as horizontally draggable; a 1080
				// px layout gives 270.
				return ((PredictiveFrameLayout) this.target).getWidth() / 4;
			case 0:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
				// Width plus inner margin is the distance between the expanded and hidden lefts.
				return view.getWidth() + innerMargin(view);
			default:
				return super.getViewHorizontalDragRange(view);
		}
	}

	@Override
	public int getViewVerticalDragRange(View view) {
		switch (this.kind) {
			case 3:
				return ((PredictiveFrameLayout) this.target).getHeight() / 4;
			case 4:
				BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
				// A sheet that can hide while dragging may travel down to the parent's full
				// height; otherwise it stops at the collapsed top. Vertical clamping uses this
				// value as its lower bound.
				if (bottomSheetBehavior.isHideable() && bottomSheetBehavior.isHideableWhenDragging()) {
					return parentHeight(view);
				}
				return collapsedOffset(bottomSheetBehavior, view);
			default:
				return super.getViewVerticalDragRange(view);
		}
	}

	@Override
	public void onEdgeDragStarted(int edgeFlags, int i) {
		switch (this.kind) {
			case 1:
				ContentSlideView contentSlideView = (ContentSlideView) this.target;
				// Tablets always capture the overlay; phones capture the main container only while
				// it is closed.
				if (Utils.isTabletLayout(contentSlideView.getContext())) {
					contentSlideView.dragHelper.captureChildView(contentSlideView.findViewById(R.id.chaptersOverlay), i);
					return;
				} else if (contentSlideView.isOpen || Utils.isTabletLayout(contentSlideView.getContext())) {
					return;
				} else {
					contentSlideView.dragHelper.captureChildView(contentSlideView.findViewById(R.id.container_main), i);
					return;
				}
			default:
				return;
		}
	}

	@Override
	public final int clampViewPositionHorizontal(View view, int i, int i2) {
		switch (this.kind) {
			case 0:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
				// min/max order the bounds for both edges. For a right sheet in a 1080 px parent
				// with expanded left 780, left is clamped to 780..1080; a left sheet's hidden
				// bound is negative.
				return RangeUtils.clamp(i, Math.min(sideSheetBehavior.getExpandedOffset(), hiddenOffset(view)), Math.max(sideSheetBehavior.getExpandedOffset(), hiddenOffset(view)));
			case 1:
				ContentSlideView contentSlideView = (ContentSlideView) this.target;
				if (!Utils.isTabletLayout(contentSlideView.getContext())) {
					// The left is kept between the minimum margin and the overlay width.
					return Math.max(contentSlideView.getMinLeftMargin(), Math.min(i, contentSlideView.findViewById(R.id.chaptersOverlay).getWidth()));
				}
				// On tablets the captured view stays put. The main container's left margin moves
				// by dx, clamped to the closed..opened widths, and the returned left snaps to the
				// opened or closed width according to `isOpen`.
				if (contentSlideView.dragHelper.getCapturedView() != null) {
					ConstraintLayout constraintLayout = (ConstraintLayout) contentSlideView.findViewById(R.id.container_main);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
					layoutParams.leftMargin = ReaderUtils.clamp(layoutParams.leftMargin + i2, contentSlideView.getClosedWidthTablet(), contentSlideView.getOpenedWidthTablet());
					constraintLayout.requestLayout();
				}
				if (contentSlideView.isOpen) {
					return contentSlideView.getOpenedWidthTablet();
				}
				return contentSlideView.getClosedWidthTablet();
			case 2:
				SwipeBackLayout swipeBackLayout = (SwipeBackLayout) this.target;
				if (swipeBackLayout.swipeEnabled) {
					// The left stays within 0..width, and is pinned at 0 when swiping is off.
					return Math.max(0, Math.min(swipeBackLayout.width, i));
				}
				return 0;
			case 3:
				if (!((PredictiveFrameLayout) this.target).enabled) {
					return 0;
				}
				return i;
			default:
				// The bottom sheet keeps its left, so it moves only vertically.
				return view.getLeft();
		}
	}

	@Override
	public int clampViewPositionVertical(View view, int i, int i2) {
		switch (this.kind) {
			case 0:
				// The side sheet keeps its top, so it moves only horizontally.
				return view.getTop();
			case 3:
				if (!((PredictiveFrameLayout) this.target).enabled) {
					return 0;
				}
				return i;
			case 4:
				// The top is bounded by the expanded offset above and the vertical drag range
				// below.
				return RangeUtils.clamp(i, ((BottomSheetBehavior) this.target).getExpandedOffset(), getViewVerticalDragRange(view));
			default:
				return super.clampViewPositionVertical(view, i, i2);
		}
	}

	@Override
	public final void onViewDragStateChanged(int i) {
		switch (this.kind) {
			case 0:
				if (i == 1) {
					SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
					if (sideSheetBehavior.isDraggable()) {
						// setStateInternal(STATE_DRAGGING) is not public; the behavior's own callback reports the drag.
						return;
					}
					return;
				}
				return;
			case 1:
				ContentSlideView contentSlideView = (ContentSlideView) this.target;
				View constraintLayout = contentSlideView.findViewById(R.id.container_main);
				// The phone layout alone reacts to drag states.
				if (Utils.isTabletLayout(contentSlideView.getContext())) {
					return;
				}
				if (i == 1) {
					ReaderUtils.fadeOutView(contentSlideView.findViewById(R.id.backButton));
					constraintLayout.setElevation(Utils.dpToPx(contentSlideView.getContext(), 8));
					return;
				} else if (i == 0) {
					constraintLayout.setElevation(0.0f);
					boolean z = false;
					// At state 0 any left other than the minimum margin counts as open; the back
					// button fades in to 0.7 only when open.
					if (constraintLayout.getLeft() != contentSlideView.getMinLeftMargin()) {
						z = true;
					}
					contentSlideView.isOpen = z;
					if (!z || Utils.isTabletLayout(contentSlideView.getContext())) {
						ReaderUtils.fadeOutView(contentSlideView.findViewById(R.id.backButton));
						return;
					}
					ReaderUtils.fadeInView(contentSlideView.findViewById(R.id.backButton), 0.7f);
					return;
				} else {
					return;
				}
			case 2:
				SwipeBackLayout swipeBackLayout = (SwipeBackLayout) this.target;
				// Release settles the content only at 0 or at full width, so a nonzero left at
				// rest means the swipe completed and the fragment is popped.
				if (i == 0 && swipeBackLayout.content.getLeft() != 0 && swipeBackLayout.fragment.getActivity() != null) {
					swipeBackLayout.fragment.requireActivity().getSupportFragmentManager().popBackStackImmediate();
				}
				if (i == 1) {
					swipeBackLayout.content.setElevation(Utils.dpToPx(swipeBackLayout.getContext(), 8));
				}
				if (i == 0) {
					swipeBackLayout.content.setElevation(0.0f);
					return;
				}
				return;
			case 3:
				// At rest the drag offset resets to 0; content left off the origin means it was
				// flung away, so the layout is dismissed.
				if (i == 0) {
					PredictiveFrameLayout predictiveFrameLayout = (PredictiveFrameLayout) this.target;
					PredictiveFrameLayout.applyDragOffset(predictiveFrameLayout, 0.0f);
					if (predictiveFrameLayout.content.getLeft() == 0 && predictiveFrameLayout.content.getTop() == 0) {
						return;
					}
					predictiveFrameLayout.dismiss();
					return;
				}
				return;
			default:
				if (i == 1) {
					BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
					if (bottomSheetBehavior.isDraggable()) {
						// setStateInternal(STATE_DRAGGING) is not public; the behavior's own callback reports the drag.
					}
				}
				return;
		}
	}

	@Override
	public final void onViewPositionChanged(View view, int i, int i2, int dx, int dy) {
		switch (this.kind) {
			case 0:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
				// On every move the coplanar sibling's margin follows the sheet's inner side.
				Reference reference = new WeakReference<>(sideSheetBehavior.getCoplanarSiblingView());
				View view2 = reference != null ? (View) reference.get() : null;
				if (view2 != null) {
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
					if (layoutParams != null) {
						updateCoplanarSibling(layoutParams, view);
						view2.setLayoutParams(layoutParams);
					}
				}
				Set set = Collections.emptySet();
				if (!set.isEmpty()) {
					slideOffset(sideSheetBehavior, view, i);
					Iterator it = set.iterator();
					if (it.hasNext()) {
						ComicStatusHelper.fail(it.next());
						throw null;
					}
				}
				return;
			case 1:
				return;
			case 2:
				SwipeBackLayout swipeBackLayout = (SwipeBackLayout) this.target;
				// The offset is 1 at left 0 and 0 at full width: width 1000 and left 250 give
				// 0.75.
				swipeBackLayout.dragOffset = 1.0f - ((float) i / swipeBackLayout.width);
				if (swipeBackLayout.dragOffset != 0.0f) {
					// The scrim alpha is scaled to 0..255, and only the strip left of the content
					// is redrawn.
					int i3 = (int) (FloatMath.interpolate(swipeBackLayout.scrimAlpha, 0.0f, swipeBackLayout.dragOffset, 0.0f) * 255.0f);
					swipeBackLayout.scrimPaint.setAlpha(i3);
					Rect rect = new Rect();
					rect.set(0, 0, swipeBackLayout.content.getLeft(), swipeBackLayout.getMeasuredHeight());
					swipeBackLayout.invalidate(rect);
					return;
				}
				return;
			case 3:
				// Each axis scales as 1 − |offset|/size and the smaller wins. For example, width
				// 1000 with left −200 gives 0.8, height 2000 with top 100 gives 0.95, so the scale
				// is 0.8.
				int width = view.getWidth();
				int height = view.getHeight();
				float f = i;
				if (i < 0) {
					f = f / width + 1.0f;
				} else {
					f = 1.0f - (f / width);
				}
				float f2 = i2;
				if (i2 < 0) {
					f2 = (f2 / height) + 1.0f;
				} else {
					f2 = 1.0f - (f2 / height);
				}
				float min2 = Math.min(f2, f);
				PredictiveFrameLayout predictiveFrameLayout = (PredictiveFrameLayout) this.target;
				PredictiveFrameLayout.applyDragOffset(predictiveFrameLayout, min2);
				predictiveFrameLayout.content.setScaleX(min2);
				predictiveFrameLayout.content.setScaleY(min2);
				return;
			default:
				// dispatchOnSlide(top) is not public; the behavior's own callback reports the slide.
				return;
		}
	}

	@Override
	public final void onViewReleased(View view, float f, float f2) {
		int i;
		int targetTop;
		switch (this.kind) {
			case 0:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
				// Velocity toward the expanded side (positive for a left sheet, negative for a
				// right one) expands (3). A projected hide needs a fast horizontal swipe or a
				// position nearer the hidden left, else the sheet expands. With no or mostly
				// vertical velocity the nearer rest wins, ties hiding (5). A horizontal fling away
				// hides.
				if (leftEdge(view) ? f > 0.0f : f < 0.0f) {
					i = 3;
				} else if (shouldHide(sideSheetBehavior, view, f)) {
					if (isSwipeSignificant(f, f2) || releasedCloseToInnerEdge(sideSheetBehavior, view)) {
						i = 5;
					} else {
						i = 3;
					}
				} else if (f == 0.0f || !(Math.abs(f) > Math.abs(f2))) {
					int left = view.getLeft();
					if (Math.abs(left - sideSheetBehavior.getExpandedOffset()) >= Math.abs(left - hiddenOffset(view))) {
						i = 5;
					} else {
						i = 3;
					}
				} else {
					i = 5;
				}
				sideSheetBehavior.setState(i);
				return;
			case 1:
				ContentSlideView contentSlideView = (ContentSlideView) this.target;
				if (Utils.isTabletLayout(contentSlideView.getContext())) {
					// On tablets the sheet opens on a fast rightward, mostly horizontal fling or
					// when the margin passes 40% of the opened width (600 → 240). At zero velocity
					// only the margin counts, and a leftward fling closes it.
					int i2 = ((FrameLayout.LayoutParams) ((ConstraintLayout) contentSlideView.findViewById(R.id.container_main)).getLayoutParams()).leftMargin;
					int closedWidthTablet = contentSlideView.getClosedWidthTablet();
					int threshold = (int) (contentSlideView.getOpenedWidthTablet() * 0.4f);
					boolean open = f > 0.0f
							? (Math.abs(f) > contentSlideView.dragDistance && !(Math.abs(f2) > contentSlideView.dragDistance)) || i2 > threshold
							: f == 0.0f && i2 > threshold;
					contentSlideView.isOpen = open;
					if (contentSlideView.isOpen) {
						closedWidthTablet = contentSlideView.getOpenedWidthTablet();
					}
					ConstraintLayout constraintLayout = (ConstraintLayout) contentSlideView.findViewById(R.id.container_main);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
					// The margin animates to the chosen width over 140 ms.
					ValueAnimator ofInt = ValueAnimator.ofInt(layoutParams.leftMargin, closedWidthTablet);
					ofInt.addUpdateListener(new MarginAnimationListener(layoutParams, constraintLayout, 0));
					ofInt.setInterpolator(new AccelerateInterpolator());
					ofInt.setDuration(140);
					ofInt.start();
					return;
				}
				int left2 = view.getLeft();
				// On phones the threshold is a quarter of the width. `isOpen` is set from the
				// target at once, before settling ends, and is re-derived when the view comes to
				// rest.
				int width = (int) (contentSlideView.getWidth() * 0.25f);
				boolean z = f > 0.0f
						? (Math.abs(f) > contentSlideView.dragDistance && !(Math.abs(f2) > contentSlideView.dragDistance)) || left2 > width
						: f == 0.0f && left2 > width;
				int width2 = z ? contentSlideView.findViewById(R.id.chaptersOverlay).getWidth() : 0;
				contentSlideView.dragHelper.settleCapturedViewAt(Math.max(contentSlideView.getMinLeftMargin(), width2), view.getTop());
				contentSlideView.isOpen = Math.max(contentSlideView.getMinLeftMargin(), width2) != contentSlideView.getMinLeftMargin();
				contentSlideView.invalidate();
				return;
			case 2:
				SwipeBackLayout swipeBackLayout = (SwipeBackLayout) this.target;
				if (!swipeBackLayout.swipeEnabled) {
					return;
				}
				int left3 = view.getLeft();
				int width3 = (int) (swipeBackLayout.getWidth() * 0.25f);
				// A fast horizontal fling (above 2400 px/s and not fast vertically) or a left past
				// 25% of the width settles fully open; anything else returns to 0.
				boolean settleOpen = f > 0.0f
						? (Math.abs(f) > 2400.0f && !(Math.abs(f2) > 2400.0f)) || left3 > width3
						: f == 0.0f && left3 > width3;
				int i3 = settleOpen ? swipeBackLayout.width : 0;
				swipeBackLayout.dragHelper.settleCapturedViewAt(i3, view.getTop());
				swipeBackLayout.invalidate();
				return;
			case 3:
				PredictiveFrameLayout predictiveFrameLayout = (PredictiveFrameLayout) this.target;
				if (!predictiveFrameLayout.enabled) {
					return;
				}
				int left4 = view.getLeft();
				// The distance threshold is xdpi times the current scale: xdpi 400 at scale 0.8
				// gives 320 px, past which the content leaves on that side.
				int scaleX = (int) (predictiveFrameLayout.xdpi * predictiveFrameLayout.content.getScaleX());
				boolean fastVertical = Math.abs(f2) > 2400.0f;
				// a fast horizontal fling decides the side, otherwise the distance dragged does
				if (Math.abs(f) > 2400.0f && !fastVertical) {
					i = f > 0.0f ? predictiveFrameLayout.screenWidth : -predictiveFrameLayout.screenWidth;
				} else if (left4 >= 0) {
					i = left4 > scaleX ? predictiveFrameLayout.screenWidth : 0;
				} else {
					i = Math.abs(left4) <= scaleX ? 0 : -predictiveFrameLayout.screenWidth;
				}
				int top = view.getTop();
				int scaleY = (int) (predictiveFrameLayout.xdpi * predictiveFrameLayout.content.getScaleY());
				targetTop = 0;
				// Vertical dismissal is considered only when the drag began at the bottom edge.
				if (predictiveFrameLayout.fromBottomEdge) {
					if (fastVertical) {
						targetTop = f2 > 0.0f ? predictiveFrameLayout.getHeight() : -predictiveFrameLayout.getHeight();
					} else if (top >= 0) {
						if (top > scaleY) {
							targetTop = predictiveFrameLayout.getHeight();
						}
					} else if (Math.abs(top) > scaleY) {
						targetTop = -predictiveFrameLayout.getHeight();
					}
				}
				// For any off-screen target the scrim is clamped and the listener notified. An
				// axis left at 0 takes the layout's own left or top instead.
				if (i != 0 || targetTop != 0) {
					predictiveFrameLayout.clampScrimAlpha = true;
					DismissListener dismissListener = predictiveFrameLayout.dismissListener;
					if (dismissListener != null) {
						dismissListener.onDismiss();
					}
					if (i == 0) {
						i = predictiveFrameLayout.getLeft();
					}
					if (targetTop == 0) {
						targetTop = predictiveFrameLayout.getTop();
					}
				}
				predictiveFrameLayout.dragHelper.settleCapturedViewAt(i, targetTop);
				predictiveFrameLayout.invalidate();
				return;
			default:
				BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
				// The state defaults to half-expanded (6) and may be raised to expanded (3) or
				// lowered to collapsed (4) or hidden (5).
				i = 6;
				if (!(f2 < 0.0f)) {
					if (bottomSheetBehavior.isHideable() && shouldHide(bottomSheetBehavior, view, f2)) {
						// A fast, mostly vertical downward fling hides the sheet. Otherwise, a top
						// at or above the midpoint of expanded offset and parent height expands
						// when the sheet fits its contents or is nearer expanded than
						// half-expanded, and a lower top hides.
						if (!(Math.abs(f) < Math.abs(f2)) || !(f2 > bottomSheetBehavior.getSignificantVelocityThreshold())) {
							int top3 = view.getTop();
							if (top3 <= (bottomSheetBehavior.getExpandedOffset() + parentHeight(view)) / 2) {
								if (bottomSheetBehavior.isFitToContents() || Math.abs(view.getTop() - bottomSheetBehavior.getExpandedOffset()) < Math.abs(view.getTop() - halfExpandedOffset(bottomSheetBehavior, view))) {
									i = 3;
								}
							} else {
								i = 5;
							}
						} else {
							i = 5;
						}
					} else if (f2 != 0.0f && !(Math.abs(f) > Math.abs(f2))) {
						if (bottomSheetBehavior.isFitToContents() || Math.abs(view.getTop() - halfExpandedOffset(bottomSheetBehavior, view)) >= Math.abs(view.getTop() - collapsedOffset(bottomSheetBehavior, view))) {
							i = 4;
						}
					} else {
						// With no vertical velocity or a mostly horizontal one, the nearest rest
						// is chosen. Above the half line, expanding needs the top to be nearer 0
						// than the collapsed top.
						int top2 = view.getTop();
						if (bottomSheetBehavior.isFitToContents()) {
							if (Math.abs(top2 - fitToContentsOffset(view)) < Math.abs(top2 - collapsedOffset(bottomSheetBehavior, view))) {
								i = 3;
							} else {
								i = 4;
							}
						} else {
							int i4 = halfExpandedOffset(bottomSheetBehavior, view);
							if (top2 < i4) {
								if (top2 < Math.abs(top2 - collapsedOffset(bottomSheetBehavior, view))) {
									i = 3;
								}
							} else if (Math.abs(top2 - i4) >= Math.abs(top2 - collapsedOffset(bottomSheetBehavior, view))) {
								i = 4;
							}
						}
					}
				} else if (!bottomSheetBehavior.isFitToContents()) {
					int top5 = view.getTop();
					System.currentTimeMillis();
					if (top5 <= halfExpandedOffset(bottomSheetBehavior, view)) {
						i = 3;
					}
				} else {
					i = 3;
				}
				bottomSheetBehavior.setState(i);
				return;
		}
	}

	// Kinds 0 and 4 repeat Material's own side and bottom sheet drag callbacks. The behaviors keep
	// their sheet state private, so these read it back from the public accessors and the sheet view.

	// The sheet view: the child whose coordinator layout params carry this behavior.
	private static Reference sheetRef(CoordinatorLayout.Behavior behavior, View view) {
		// The reference holds `view` only when its params carry this behaviour, else null, so
		// callers compare `get()` with the view.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		boolean sheet = params instanceof CoordinatorLayout.LayoutParams && ((CoordinatorLayout.LayoutParams) params).getBehavior() == behavior;
		return new WeakReference<>(sheet ? view : null);
	}

	// The first visible view, depth first, that takes part in nested scrolling.
	private static View scrollingChild(View view) {
		// Invisible subtrees are skipped, and null means no nested-scrolling view was found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.isNestedScrollingEnabled()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int index = 0; index < group.getChildCount(); index++) {
				View child = scrollingChild(group.getChildAt(index));
				if (child != null) {
					return child;
				}
			}
		}
		return null;
	}

	private static int parentWidth(View view) {
		return ((View) view.getParent()).getWidth();
	}

	private static int parentHeight(View view) {
		return ((View) view.getParent()).getHeight();
	}

	// A side sheet sits on the left edge when its absolute gravity is LEFT, else on the right.
	private static boolean leftEdge(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Params that are not coordinator params count as the right edge.
		return params instanceof CoordinatorLayout.LayoutParams && Gravity.getAbsoluteGravity(((CoordinatorLayout.LayoutParams) params).gravity, view.getLayoutDirection()) == Gravity.LEFT;
	}

	// The side sheet's margin toward the parent's inner edge.
	private static int innerMargin(View view) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return leftEdge(view) ? params.leftMargin : params.rightMargin;
	}

	// The side sheet's left when hidden: just past its edge of the parent.
	private static int hiddenOffset(View view) {
		// A 300 px left sheet with a 16 px margin hides at −316; a right sheet hides at the
		// parent's width.
		return leftEdge(view) ? -view.getWidth() - innerMargin(view) : parentWidth(view);
	}

	// The coplanar sibling's margin follows the sheet's inner side.
	private static void updateCoplanarSibling(ViewGroup.MarginLayoutParams params, View view) {
		// The margin is updated only while the sheet edge lies inside the parent: in a 1080 px
		// parent, sheet left 780 gives right margin 300.
		if (leftEdge(view)) {
			if (view.getRight() >= 0) {
				params.leftMargin = view.getRight();
			}
			return;
		}
		int width = parentWidth(view);
		if (view.getLeft() <= width) {
			params.rightMargin = width - view.getLeft();
		}
	}

	// 1 when expanded, 0 when hidden.
	private static float slideOffset(SideSheetBehavior behavior, View view, int left) {
		// Hidden 1080, expanded 780 and left 930 give 0.5.
		float hidden = hiddenOffset(view);
		return (hidden - left) / (hidden - behavior.getExpandedOffset());
	}

	// Hides when the left, carried on by the velocity, ends more than half the sheet width from
	// the expanded position.
	private static boolean shouldHide(SideSheetBehavior behavior, View view, float f) {
		// Left 800, velocity 1000 and friction 0.1 project to 900; that is 120 from expanded 780,
		// under half of a 300 px width, so the sheet does not hide.
		float left = view.getLeft() + f * behavior.getHideFriction();
		return Math.abs(left - behavior.getExpandedOffset()) > view.getWidth() * 0.5f;
	}

	// Mostly horizontal and faster than 500 px/s.
	private static boolean isSwipeSignificant(float f, float f2) {
		return Math.abs(f) > Math.abs(f2) && Math.abs(f) > 500.0f;
	}

	private static boolean releasedCloseToInnerEdge(SideSheetBehavior behavior, View view) {
		// True only when the left is strictly nearer the hidden left than the expanded left.
		return Math.abs(view.getLeft() - hiddenOffset(view)) < Math.abs(view.getLeft() - behavior.getExpandedOffset());
	}

	// The bottom sheet's top when it shows the whole content.
	private static int fitToContentsOffset(View view) {
		// The result is never negative: a 2400 px sheet in a 2000 px parent gives 0.
		return Math.max(0, parentHeight(view) - view.getHeight());
	}

	// The top when collapsed: the peek height above the bottom; an automatic peek keeps a 16:9
	// strip of the sheet width.
	private static int collapsedOffset(BottomSheetBehavior behavior, View view) {
		// An automatic peek on a 1080 px sheet is 607, so a 2000 px parent collapses at 1393.
		// Fitting contents keeps the collapsed top no higher than the full-content top.
		int peek = behavior.getPeekHeight() == BottomSheetBehavior.PEEK_HEIGHT_AUTO ? view.getWidth() * 9 / 16 : behavior.getPeekHeight();
		int offset = parentHeight(view) - peek;
		return behavior.isFitToContents() ? Math.max(offset, fitToContentsOffset(view)) : offset;
	}

	private static int halfExpandedOffset(BottomSheetBehavior behavior, View view) {
		// Ratio 0.5 in a 2000 px parent gives 1000.
		return (int) (parentHeight(view) * (1.0f - behavior.getHalfExpandedRatio()));
	}

	// Below the collapsed top, hides when the top carried on by the velocity ends more than half
	// the peek height lower.
	private static boolean shouldHide(BottomSheetBehavior behavior, View view, float f2) {
		// Skipping the collapsed state always allows hiding.
		if (behavior.getSkipCollapsed()) {
			return true;
		}
		int collapsed = collapsedOffset(behavior, view);
		if (!behavior.isHideableWhenDragging() || view.getTop() < collapsed) {
			return false;
		}
		float top = view.getTop() + f2 * behavior.getHideFriction();
		// The projected distance below collapsed is divided by the space under it, at least 1 to
		// avoid dividing by zero. Collapsed 1400 in 2000 with top 1500 and velocity 2000 at
		// friction 0.1 projects to 1700, and 300/600 = 0.5 does not hide.
		return Math.abs(top - collapsed) / Math.max(1, parentHeight(view) - collapsed) > 0.5f;
	}
}
