/*
 * A Glide target whose mode decides what target is: 0 an ImageView, 1 a PosterHolder, any other
 * value a view with an image child and a badge child. Modes 0 and 1 show a fallback drawable on
 * failure. The other modes hide the badge while loading (mode 2 only) or on success, and show it
 * on failure.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.comic.holder.PosterHolder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public final class ThumbnailTarget extends SimpleTarget {
    public final int mode;
    public Object target;

    /**
     * Mode 2 with a null target: the null checks make every callback do nothing until target is
     * set.
     */
    public ThumbnailTarget() {
        this.mode = 2;
    }

    public ThumbnailTarget(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
        switch (this.mode) {
        case 0:
            ((ImageView) this.target).setImageResource(2131230966);
            return;
        case 1:
            ((PosterHolder) this.target).imageView.setImageResource(2131230966);
            return;
        default:
            if ((View) this.target != null) {
                this.setBadgeVisibility(0);
            }
            return;
        }
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        switch (this.mode) {
        case 2:
            if (this.target != null) {
                this.setBadgeVisibility(8);
            }
            return;
        default:
            return;
        }
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        int currentMode = this.mode;
        Bitmap bitmap = (Bitmap) resource;
        switch (currentMode) {
        case 0:
            ((ImageView) this.target).setImageBitmap(bitmap);
            return;
        case 1:
            // A recycled bitmap would fail when drawn, so it is skipped and the previous image
            // stays.
            if (!bitmap.isRecycled()) {
                ((PosterHolder) this.target).imageView.setImageBitmap(bitmap);
            }

            return;
        default:
            View view = (View) this.target;
            if (view != null) {
                this.setBadgeVisibility(8);
                ((ImageView) view.findViewById(2131362520)).setImageBitmap(bitmap);
            }
            return;
        }
    }

    /**
     * Values are View constants: 0 is VISIBLE and 8 is GONE. The image child is made visible on
     * every call; only the badge child takes the given value.
     */
    public void setBadgeVisibility(int visibility) {
        View view = (View) this.target;
        view.findViewById(2131362520).setVisibility(View.VISIBLE);
        view.findViewById(2131362522).setVisibility(visibility);
    }
}
