/*
 * A LinearSmoothScroller whose speed, timing, scroll direction and final offset depend on kind.
 * RecyclerView asks computeScrollVectorForPosition for a direction while seeking the target
 * position, then calls onTargetFound once the view is laid out. The default path of onTargetFound
 * uses calculateDxToMakeVisible, calculateDyToMakeVisible and calculateTimeForScrolling, which
 * this class overrides per kind.
 */
package app.ui3;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import br.com.telbetix.leitor_manga.views.ComicListLayoutManager;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * One class covers three scrolling modes chosen by kind. The type of target must match the kind:
 * ComicListLayoutManager for 0, SnapHelper for 1 and CarouselLayoutManager for 2. Otherwise the casts
 * below throw.
 */
public final class RecyclerSmoothScroller extends LinearSmoothScroller {
    public final Object target;
    public final int kind;

    public RecyclerSmoothScroller(ComicListLayoutManager target, Context context) {
        // This constructor always uses kind 0; the context gives the display metrics.
        super(context);
        this.kind = 0;
        this.target = target;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
        int kind = this.kind;
        switch(kind) {
            case 0:
                // LinearSmoothScroller's default is 25 ms per inch, so kind 0 scrolls at half
                // speed and kind 1 at a quarter; at 480 dpi, kind 0 gives about 0.104 ms per
                // pixel.
                return 50.0F / (float)metrics.densityDpi;
            case 1:
                return 100.0F / (float)metrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(metrics);
        }
    }

    @Override
    protected int calculateTimeForScrolling(int distance) {
        int kind = this.kind;
        switch(kind) {
            case 1:
                // Kind 1 caps any scroll at 100 ms however far it goes.
                return Math.min(100, super.calculateTimeForScrolling(distance));
            default:
                return super.calculateTimeForScrolling(distance);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int position) {
        int kind = this.kind;
        switch(kind) {
            case 0:
                return ((ComicListLayoutManager)this.target).computeScrollVectorForPosition(position);
            case 2:
                return ((CarouselLayoutManager)this.target).computeScrollVectorForPosition(position);
            default:
                return super.computeScrollVectorForPosition(position);
        }
    }

    @Override
    protected void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        int kind = this.kind;
        switch(kind) {
            case 1:
                SnapHelper snapHelper = (SnapHelper)this.target;
                // The snap helper returns the remaining offset to the snapped position: x in the
                // first element, y in the second.
                int[] distances = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // Dividing by 0.3356 stretches the time the way LinearSmoothScroller does for
                // deceleration; a time of 100 ms gives ceil(297.97) = 298 ms.
                int duration = (int)Math.ceil((double)this.calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                // A zero duration means the view is already snapped, so the action is left
                // unchanged.
                if (duration > 0) {
                    DecelerateInterpolator interpolator = this.mDecelerateInterpolator;
                    action.update(dx, dy, duration, interpolator);
                }
                break;
            default:
                super.onTargetFound(view, state, action);
        }

    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        int kind = this.kind;
        switch(kind) {
            case 2:
                // carousel items need no extra horizontal offset
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        int kind = this.kind;
        switch(kind) {
            case 2:
                // carousel items need no extra vertical offset
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }

    /**
     * General constructor; target's type must match type as described above.
     */
    public RecyclerSmoothScroller(Object target, Context context, int type) {
        super(context);
        this.kind = type;
        this.target = target;
    }
}
