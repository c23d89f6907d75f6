/*
 * Turns a pinch into a grid resize and then into item motion. The first scale callback that moves
 * off 1.0 picks a direction and stores a ZoomScale in scaleState.second, and the next one posts a
 * GridSizeTask. The animate* callbacks that follow record each item's before and after bounds in
 * pendingMoves. Later scale callbacks set each pending view's bounds part way between start and
 * end. onScaleEnd animates the views the rest of the way and clears the shared state.
 */
package app.gesture2;

import anim.AnimEndListener;
import app.anim.ZoomEndListener;

import app.dispatch2.TypedHolder;

import android.animation.AnimatorSet;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.telbetix.leitor_manga.views.zoom_recyclerview.ZoomRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import app.comic.page.PageFetcher;

import zoom.ZoomScale;

import recycler.ItemAnimatorBase;
import recycler.ItemHolderInfo;
import recycler.ItemViewHolder;

/**
 * Item animator that changes the grid size on a pinch gesture and moves the items to their new bounds.
 */
public final class ZoomItemAnimator extends ItemAnimatorBase implements ScaleGestureDetector.OnScaleGestureListener {
    public GridLayoutManager gridLayoutManager;
    /**
     * Moves recorded by the animate* callbacks; emptied in both onScaleBegin and onScaleEnd.
     */
    public final ArrayList pendingMoves = new ArrayList();
    public ZoomRecyclerView recyclerView;
    /**
     * Set once the grid resize has been posted for the current gesture; while it is non-null,
     * applyScale moves views instead of posting another resize.
     */
    public ZoomScale currentScale;
    /**
     * Set by GridSizeTask after a resize and cleared in onScaleEnd, so isRunning stays true
     * between the two.
     */
    public boolean animating;
    public AnimatorSet animatorSet;
    public final TypedHolder scaleState;

    /**
     * The PageFetcher built on this animator goes into scaleState.first, and applyScale later
     * reads the animator back through its target field.
     */
    public ZoomItemAnimator() {
        PageFetcher callback = new PageFetcher(this);
        TypedHolder holder = new TypedHolder(14);
        holder.first = callback;
        this.scaleState = holder;
    }

    @Override
    public final boolean isRunning() {
        // The animating flag covers the gap between a posted resize and the gesture's end, before
        // any AnimatorSet exists for that gesture.
        if (animating) {
            return true;
        }
        return animatorSet != null && animatorSet.isRunning();
    }

    @Override
    public final void endAnimations() {
    }

    @Override
    public final void endAnimation(ItemViewHolder holder) {
    }

    /**
     * Nothing is queued here; the recorded moves are driven only by the scale callbacks and by the
     * AnimatorSet built in onScaleEnd.
     */
    @Override
    public final void runPendingAnimations() {
    }

    @Override
    public final boolean canReuseUpdatedViewHolder(ItemViewHolder itemViewHolder) {
        return true;
    }

    /**
     * Records the item's bounds before and after layout as a pending move, and a null info gives
     * an all-zero Rect. Returns false and starts nothing itself; the other animate* methods follow
     * the same pattern.
     */
    @Override
    public final boolean animatePersistence(ItemViewHolder itemViewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        Rect startRect = preInfo == null
                ? new Rect()
                : new Rect(preInfo.left, preInfo.top, preInfo.right, preInfo.bottom);
        Rect endRect = postInfo == null
                ? new Rect()
                : new Rect(postInfo.left, postInfo.top, postInfo.right, postInfo.bottom);
        ItemMoveInfo info = new ItemMoveInfo();
        info.holder = itemViewHolder;
        info.startRect = startRect;
        info.endRect = endRect;
        pendingMoves.add(info);
        return false;
    }

    @Override
    public final boolean animateAppearance(ItemViewHolder itemViewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        Rect startRect = preInfo == null
                ? new Rect()
                : new Rect(preInfo.left, preInfo.top, preInfo.right, preInfo.bottom);
        Rect endRect = postInfo == null
                ? new Rect()
                : new Rect(postInfo.left, postInfo.top, postInfo.right, postInfo.bottom);
        ItemMoveInfo info = new ItemMoveInfo();
        info.holder = itemViewHolder;
        info.startRect = startRect;
        info.endRect = endRect;
        pendingMoves.add(info);
        return false;
    }

    @Override
    public final boolean animateChange(ItemViewHolder oldHolder, ItemViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        Rect startRect = preInfo == null
                ? new Rect()
                : new Rect(preInfo.left, preInfo.top, preInfo.right, preInfo.bottom);
        Rect endRect = postInfo == null
                ? new Rect()
                : new Rect(postInfo.left, postInfo.top, postInfo.right, postInfo.bottom);
        ItemMoveInfo info = new ItemMoveInfo();
        // Only the new holder is recorded, so its view is the one that moves; the old holder's
        // view is not touched here.
        info.holder = newHolder;
        info.startRect = startRect;
        info.endRect = endRect;
        pendingMoves.add(info);
        return false;
    }

    @Override
    public final boolean animateDisappearance(ItemViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        Rect startRect = preInfo == null
                ? new Rect()
                : new Rect(preInfo.left, preInfo.top, preInfo.right, preInfo.bottom);
        Rect endRect = postInfo == null
                ? new Rect()
                : new Rect(postInfo.left, postInfo.top, postInfo.right, postInfo.bottom);
        ItemMoveInfo info = new ItemMoveInfo();
        info.holder = holder;
        info.startRect = startRect;
        info.endRect = endRect;
        pendingMoves.add(info);
        return false;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        applyScale(detector.getScaleFactor());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Clearing both pieces of state first means each gesture starts with no moves and no scale
        // left over from the last one.
        pendingMoves.clear();
        scaleState.second = null;
        applyScale(detector.getScaleFactor());
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        animating = false;
        // The animators are built from this snapshot, while pendingMoves itself is cleared at the
        // end of this method for the next gesture.
        ArrayList<ItemMoveInfo> moves = new ArrayList<>(pendingMoves);
        // Worked duration: a scale factor of 0.6 gives (1 - 0.6) × 500 = 200 ms, and with no scale
        // the duration is 500 ms.
        animatorSet = new AnimatorSet();
        // The further the gesture went, the shorter the remaining animation.
        animatorSet.setDuration(currentScale != null
                ? (long) ((1.0f - currentScale.getFactor()) * 500.0f)
                : 500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new ZoomEndListener(12, this));
        ArrayList animators = new ArrayList();
        Iterator<ItemMoveInfo> it = moves.iterator();
        while (it.hasNext()) {
            // Each ObjectAnimator gets a single target value per edge, so it starts from the
            // view's current bounds, where applyScale left them, and ends at endRect.
            int[] tops = new int[1];
            int[] lefts = new int[1];
            int[] bottoms = new int[1];
            int[] rights = new int[1];
            ItemMoveInfo info = it.next();
            Rect rect = info.endRect;
            View view = info.holder.itemView;
            tops[0] = rect.top;
            PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", tops);
            lefts[0] = rect.left;
            PropertyValuesHolder leftHolder = PropertyValuesHolder.ofInt("left", lefts);
            bottoms[0] = rect.bottom;
            PropertyValuesHolder bottomHolder = PropertyValuesHolder.ofInt("bottom", bottoms);
            rights[0] = rect.right;
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    topHolder,
                    leftHolder,
                    bottomHolder,
                    PropertyValuesHolder.ofInt("right", rights)
            );
            animator.addListener(new AnimEndListener(this, 4, info));
            animators.add(animator);
        }
        animatorSet.playTogether(animators);
        animatorSet.start();
        // Reset after start so the next gesture begins fresh; the running set already holds its
        // own animators.
        currentScale = null;
        pendingMoves.clear();
        scaleState.second = null;
    }

    /**
     * Starts a scale on the first call of a gesture; later calls update it, resize the grid once
     * and then move the items between their start and end bounds by the scale's progress.
     */
    public final void applyScale(float factor) {
        TypedHolder typedHolder = scaleState;
        // A non-null scale means a direction was already chosen on an earlier call in this
        // gesture.
        if (typedHolder.second != null) {
            ((ZoomScale) typedHolder.second).update(factor);

            ZoomScale zoomScale = (ZoomScale) typedHolder.second;
            ZoomItemAnimator animator = (ZoomItemAnimator) ((PageFetcher) typedHolder.first).target;
            if (animator.currentScale != null) {
                Iterator<ItemMoveInfo> it = animator.pendingMoves.iterator();
                while (it.hasNext()) {
                    ItemMoveInfo next = it.next();
                    View view = next.holder.itemView;
                    Rect start = next.startRect;
                    Rect end = next.endRect;

                    // Linear interpolation by the scale factor, for example start.top 100, end.top
                    // 300 and factor 0.25 give 100 + (int)(0.25 × 200) = 150. The same rule is
                    // applied to every edge.
                    int newTop = start.top + (int) (animator.currentScale.getFactor() * (end.top - start.top));
                    int newLeft = start.left + (int) (animator.currentScale.getFactor() * (end.left - start.left));
                    int newBottom = start.bottom + (int) (animator.currentScale.getFactor() * (end.bottom - start.bottom));
                    int newRight = start.right + (int) (animator.currentScale.getFactor() * (end.right - start.right));

                    view.setTop(newTop);
                    view.setLeft(newLeft);
                    view.setBottom(newBottom);
                    view.setRight(newRight);
                }
                return;
            }

            // Stored before the post, so later calls in this gesture interpolate instead of
            // posting another resize.
            animator.currentScale = zoomScale;
            // The scale's mode is passed straight through as the GridSizeTask mode, and any other
            // mode posts nothing. The task runs after this callback returns, through the view's
            // message queue.
            switch (zoomScale.getMode()) {
                case 0: {
                    animator.recyclerView.post(new GridSizeTask(animator, 0));
                    return;
                }
                case 1: {
                    animator.recyclerView.post(new GridSizeTask(animator, 1));
                    return;
                }
            }
            return;
        }
        // A factor of exactly 1.0 creates nothing, so the direction is decided on the first call
        // that moves off 1.0. A factor below 1 builds ZoomScale(1) and one above 1 builds
        // ZoomScale(0), each starting at scale 1.0.
        if (factor < 1.0f) {
            ZoomScale newScale = new ZoomScale(1);
            newScale.scale = 1.0f;
            scaleState.second = newScale;
        } else if (factor > 1.0f) {
            ZoomScale newScale = new ZoomScale(0);
            newScale.scale = 1.0f;
            scaleState.second = newScale;
        }
    }
}
