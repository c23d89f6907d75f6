/*
 * Image view for one webtoon page that scrolls its image by a pixel offset and sizes itself from
 * the source image's aspect ratio, within the height of the RecyclerView that contains it.
 * WebtoonFrameLayout writes scrollOffset, and getScrollRange gives its upper bound, which is
 * computed once the image is ready and then cached. While the source height is still 0, the
 * minimum height rises to the RecyclerView's height so an unloaded page takes up the list's full
 * height.
 */
package br.com.telbetix.leitor_manga.views.webtoon;

import app.download2.ReaderUtils;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import widgets.ScalableImageView;

public class WebtoonImageView extends ScalableImageView {
    /**
     * Pixels the image is scrolled down inside the view, kept within 0..getScrollRange by
     * WebtoonFrameLayout.
     */
    public int scrollOffset;

    public final PointF focusPoint;

    /**
     * -1 until computed; while isReady is false it stays -1 and is retried on each call.
     */
    public int cachedScrollRange;

    public final int getScroll() {
        return this.scrollOffset;
    }

    public final int getScrollRange() {
        if (this.cachedScrollRange == -1 && this.isReady) {
            // Example: minScale 0.5, source height 5001 and view height 2000 give 2500.5, rounded
            // to 2501, so the range is 501.
            float scaledHeight = getMinScale() * (float) this.getSHeight();
            int truncated = (int) scaledHeight;
            // rounds the scaled height up before subtracting the view height
            this.cachedScrollRange = Math.max((scaledHeight != truncated ? truncated + 1 : truncated) - this.getHeight(), 0);
        }

        // Floors at 0 so the -1 placeholder reads as no scroll range.
        return Math.max(this.cachedScrollRange, 0);
    }

    @Override
    public int getSuggestedMinimumHeight() {
        int minimumHeight = super.getSuggestedMinimumHeight();

        // With no source height yet, the minimum height rises to the height of the nearest
        // RecyclerView ancestor, or stays as it is when there is none.
        if (this.getSHeight() == 0) {
            ViewParent parent = this.getParent();
            int recyclerHeight;
            // Climbs the parents until it reaches a RecyclerView or the top of the hierarchy.
            while (true) {
                if (parent instanceof RecyclerView) {
                    recyclerHeight = ((RecyclerView) parent).getHeight();
                    break;
                }
                if (parent == null) {
                    recyclerHeight = 0;
                    break;
                }
                parent = parent.getParent();
            }

            if (minimumHeight < recyclerHeight) {
                minimumHeight = recyclerHeight;
            }
            return minimumHeight;
        }

        return minimumHeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A dimension whose spec is not EXACTLY is derived from the source size.
        boolean hPretty = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY;
        boolean vPretty = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int xScaleSize = parentWidth;
        int yScaleSize = parentHeight;

        // Until the source size is known, the spec sizes are used as given.
        if (this.getSWidth() > 0 && this.getSHeight() > 0) {
            // Both free: use the source size. Height free only: keep the given width and scale the
            // height, so an 800x2400 source at width 1080 gives 3240. Width free only: scale the
            // width from the height.
            if (hPretty && vPretty) {
                xScaleSize = this.getSWidth();
                yScaleSize = this.getSHeight();
            } else if (vPretty) {
                yScaleSize = (int) ((double) this.getSHeight() / (double) this.getSWidth() * (double) xScaleSize);
            } else if (hPretty) {
                xScaleSize = (int) ((double) this.getSWidth() / (double) this.getSHeight() * (double) yScaleSize);
            }
        }

        xScaleSize = Math.max(xScaleSize, this.getSuggestedMinimumWidth());
        int minimumHeight = this.getSuggestedMinimumHeight();

        // the height is limited by the enclosing RecyclerView, if any
        int maximumHeight = 0;
        ViewParent parent = this.getParent();
        while (true) {
            if (parent instanceof RecyclerView) {
                maximumHeight = ((RecyclerView) parent).getHeight();
                break;
            }
            if (parent == null) {
                break;
            }
            parent = parent.getParent();
        }

        // The height goes through ReaderUtils.clamp with the minimum height and the RecyclerView
        // height as bounds; that height stays 0 when no RecyclerView ancestor is found.
        this.setMeasuredDimension(xScaleSize, ReaderUtils.clamp(yScaleSize, minimumHeight, maximumHeight));
    }

    public WebtoonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.focusPoint = new PointF();
        // -1 marks the scroll range as not yet computed.
        this.cachedScrollRange = -1;
    }
}
