package app.ui3;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import br.com.telbetix.leitor_manga.views.ComicListLayoutManager;

import com.google.android.material.carousel.CarouselLayoutManager;

import p0.V_2;
import p0.x_2;
import p0.z_2;

/**
 * One class covers three scrolling modes chosen by kind. The type of target must match the kind:
 * ComicListLayoutManager for 0, z_2 for 1 and CarouselLayoutManager for 2. Otherwise the casts
 * below throw.
 */
public final class RecyclerSmoothScroller extends x_2 {
    public final Object target;
    public final int kind;

    public RecyclerSmoothScroller(ComicListLayoutManager target) {
        // This constructor always uses kind 0 with no context.
        super((Context) null);
        this.kind = 0;
        this.target = target;
    }

    public float d(DisplayMetrics metrics) {
        int kind = this.kind;
        switch(kind) {
            case 0:
                // Example: at 400 dpi this returns 0.125. Kind 1 returns twice as much, and kind 2
                // uses the inherited value.
                return 50.0F / (float)metrics.densityDpi;
            case 1:
                return 100.0F / (float)metrics.densityDpi;
            default:
                return super.d(metrics);
        }
    }

    public int e(int distance) {
        int kind = this.kind;
        switch(kind) {
            case 1:
                // Kind 1 caps the result at 100.
                return Math.min(100, super.e(distance));
            default:
                return super.e(distance);
        }
    }

    public PointF f(int position) {
        int kind = this.kind;
        switch(kind) {
            case 0:
                return ((ComicListLayoutManager)this.target).f(position);
            case 2:
                return ((CarouselLayoutManager)this.target).f(position);
            default:
                return super.f(position);
        }
    }

    public void i(View view, V_2 action) {
        int kind = this.kind;
        switch(kind) {
            case 1:
                z_2 snapHelper = (z_2)this.target;
                int[] distances = snapHelper.b(snapHelper.a.getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // Example: a value of 100 from e() gives ceil(100 / 0.3356) = 298. When the
                // duration is 0 or less, action is left untouched.
                int duration = (int)Math.ceil((double)this.e(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                if (duration > 0) {
                    DecelerateInterpolator interpolator = this.j;
                    action.a = dx;
                    action.b = dy;
                    action.c = duration;
                    action.e = interpolator;
                    action.f = true;
                }
                break;
            default:
                super.i(view, action);
        }

    }

    public int b(View view, int snapPreference) {
        int kind = this.kind;
        switch(kind) {
            case 2:
                // carousel items need no extra horizontal offset
                return 0;
            default:
                return super.b(view, snapPreference);
        }
    }

    public int c(View view, int snapPreference) {
        int kind = this.kind;
        switch(kind) {
            case 2:
                // carousel items need no extra vertical offset
                return 0;
            default:
                return super.c(view, snapPreference);
        }
    }

    public RecyclerSmoothScroller(Object target, Context context, int type) {
        super(context);
        this.kind = type;
        this.target = target;
    }
}
