/*
 * Page container in the webtoon list that passes vertical scroll into its WebtoonImageView, so a
 * page taller than the view scrolls inside itself and reports how much scroll it used.
 */
package br.com.telbetix.leitor_manga.views.webtoon;

import br.com.telbetix.leitor_manga.R;

import app.download2.ReaderUtils;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebtoonFrameLayout extends FrameLayout {
    public WebtoonImageView imageView;

    public WebtoonFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Finds the child by id once and keeps it; the view with id webtoon_image must be a
     * WebtoonImageView, or the cast fails.
     */
    private WebtoonImageView getImageView() {
        if (imageView == null) {
            imageView = (WebtoonImageView) findViewById(R.id.webtoon_image);
        }
        return imageView;
    }

    // Scrolls the image inside this page and returns how far it actually moved.
    public final int scrollImageBy(int dy) {
        // A zero delta returns at once without touching the image.
        if (dy == 0) {
            return 0;
        } else {
            int oldScroll = this.getImageView().getScroll();
            WebtoonImageView view = this.getImageView();
            int scrollRange = view.getScrollRange();
            // A page no taller than the view has range 0 and uses none of the scroll.
            if (scrollRange != 0) {
                // Clamped to 0..scrollRange: offset 300, range 400 and dy 250 ends at 400, so 100
                // is reported as used.
                int scrollOffset = view.scrollOffset = ReaderUtils.clamp(view.scrollOffset + dy, 0, scrollRange);
                PointF focus = view.focusPoint;
                // The focus is the image-space centre of the visible window: half the source width
                // across, and the view's mid-height plus the offset, divided by the minimum scale,
                // down.
                focus.set(view.getSWidth() / 2.0F, ((float) view.getHeight() / 2 + (float) scrollOffset) / view.getMinScale());
                float minScale = view.getMinScale();
                // Drops any pending animation and sets the target and current centre to the same
                // focusPoint object at the minimum scale, so the image redraws at the new
                // position.
                view.pendingAnimation = null;
                view.targetScale = minScale;
                view.targetCenter = focus;
                view.currentCenter = focus;
                view.invalidate();
            }

            // The change in offset, so a clamped move reports less than dy.
            return this.getImageView().getScroll() - oldScroll;
        }
    }
}
