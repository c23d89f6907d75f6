/*
 * Draws a chapter's pages as one continuous vertical strip, decoding each page on demand through
 * the reader's page provider and keeping decoded bitmaps in the map held by bitmapCache. onDraw
 * begins at currentIndex shifted up by scrollPosition, scales each page to the view width times
 * zoom, stacks pages downward, wraps past the last page to the first, and records each drawn
 * page's scaled size in imageSizes. getVisibleIndexes and getCenterImageIndex use that position,
 * and getVisibleIndexes also uses those sizes, to work out which pages are on screen. Touches go
 * to a scale detector and a gesture detector whose listeners receive this view, and resetAt jumps
 * to a page by recycling and clearing the cached bitmaps.
 */
package br.com.telbetix.leitor_manga.views.webtoon;

import app.reader.ReaderPageCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import app.dispatch.UiThreadJob;

import gesture.ImageProvider;
import app.gesture.ScaleListener;

import widgets.GestureListener;

import app.callback.ActionCallback;

import collection.CacheMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class InfiniteScrollView extends View {
    /**
     * Pixels the strip is scrolled past the top of currentIndex's page; onDraw starts drawing at
     * minus this value, and horizontalOffset is added to the centred x position.
     */
    public float scrollPosition = 0f;
    public float horizontalOffset = 0f;
    public float zoom = 1.0f;

    public final OverScroller scroller;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    /**
     * Emptied whenever a new provider is set.
     */
    public final HashMap<Integer, byte[]> imageCache = new HashMap<>();

    public ImageProvider imageProvider;
    /**
     * Its cache field is cast to CacheMap and serves as the store of decoded page bitmaps keyed by
     * page index.
     */
    public final ActionCallback bitmapCache = new ActionCallback(13);

    /**
     * Scaled size of each page as last drawn; only onDraw fills it and resetAt clears it, so
     * getVisibleIndexes sees only pages that have been drawn.
     */
    public final HashMap<Integer, Size> imageSizes = new HashMap<>();

    public int currentIndex = 0;
    /**
     * -1 means the size of page 0 is not yet known.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    public static final PaintFlagsDrawFilter drawFilter;

    static {
        new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0);
        // The clear bits are 0 and the set bits are FILTER_BITMAP_FLAG, so bitmaps drawn on the
        // canvas are filtered when scaled.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    public final UiThreadJob pendingTask = new UiThreadJob(10, this);

    public InfiniteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener(this, 1));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        setClickable(true);
    }

    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
        // A new provider empties the byte cache; page 0 is probed only while both dimensions are
        // still -1.
        this.imageCache.clear();

        if (imageHeight == -1 && imageWidth == -1) {
            // The provider must be a ReaderPageCallback, otherwise this cast throws
            // ClassCastException.
            ReaderPageCallback provider = (ReaderPageCallback) this.imageProvider;
            Bitmap first = null;
            try {
                first = provider.reader.pageProvider.decodePage(0, false);
            } catch (Exception e) {
                // the first page size stays unknown when it cannot be loaded
            }
            // If page 0 fails to decode, the size stays -1 and is probed again the next time a
            // provider is set.
            if (first != null) {
                imageWidth = first.getWidth();
                imageHeight = first.getHeight();
            }
        }

        invalidate();
    }

    // تنظیم موقعیت خاص
    public void setScrollPosition(float position) {
        this.scrollPosition = position;
        invalidate();
    }

    // دریافت موقعیت فعلی
    public float getScrollPosition() {
        return scrollPosition;
    }

    // تنظیم زوم
    public void setZoom(float factor) {
        // Keeps zoom between 0.4 and 8: setZoom(10) stores 8 and setZoom(0.1) stores 0.4.
        zoom = Math.max(0.4f, Math.min(8.0f, factor));
        invalidate();
    }

    // دریافت زوم فعلی
    public float getZoom() {
        return zoom;
    }

    /**
     * Treats every page as one view height times zoom. With height 1000, zoom 1 and scroll 2300,
     * the centre is 2800, giving index 2 past currentIndex, wrapped by the page count. Returns -1 when there are no
     * pages.
     */
    public int getCenterImageIndex() {
        if (imageProvider == null || ((ReaderPageCallback) imageProvider).getPageCount() == 0) {
            return -1;
        }

        float viewHeight = getHeight();
        float centerY = scrollPosition + viewHeight / 2f;
        float totalHeight = viewHeight * zoom;

        return (currentIndex + (int) (centerY / totalHeight)) % ((ReaderPageCallback) imageProvider).getPageCount();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a provider with at least one page is set.
        if (imageProvider == null || ((ReaderPageCallback) imageProvider).getPageCount() == 0) {
            return;
        }

        canvas.setDrawFilter(drawFilter);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int totalImages = ((ReaderPageCallback) imageProvider).getPageCount();
        float currentZoom = zoom;

        // A zero zoom would make every page zero-sized, so it is treated as 1.
        if (currentZoom == 0) {
            currentZoom = 1f;
        }

        Matrix matrix = new Matrix();

        int index = currentIndex;
        float yOffset = -scrollPosition;
        int imagesDrawn = 0;

        // Stops when the next page would start below the view, or after totalImages + 2 attempts,
        // so a run of undecodable or tiny pages still ends.
        while (yOffset < viewHeight && imagesDrawn < (totalImages + 2)) {
            Optional<Bitmap> item = Optional.ofNullable((Bitmap) ((CacheMap) bitmapCache.cache).get(index));
            Bitmap bitmap;

            if (item.isPresent()) {
                bitmap = item.get();
            } else {
                ReaderPageCallback provider = (ReaderPageCallback) imageProvider;
                bitmap = null;
                try {
                    bitmap = provider.reader.pageProvider.decodePage(index, false);
                } catch (Exception e) {
                    // a page that cannot be loaded is skipped
                }

                Log.d("TAG", "onDraw idx: " + index);

                if (bitmap != null) {
                    ((CacheMap) bitmapCache.cache).put(index, bitmap);
                }
            }

            // A page that fails to decode takes no space: the index advances and counts toward the
            // limit, but yOffset stays the same.
            if (bitmap == null) {
                index = (index + 1) % totalImages;
                imagesDrawn++;
                continue;
            }

            // مقیاس جهت پوشش عرض
            imageSizes.put(index, new Size(
                    Math.round(bitmap.getWidth() * ((viewWidth / (float) bitmap.getWidth()) * currentZoom)),
                    Math.round(bitmap.getHeight() * ((viewWidth / (float) bitmap.getWidth()) * currentZoom))
            ));

            // Fits the page width to the view, then applies zoom: an 800 px wide page in a 1080 px
            // view at zoom 1.5 gives scale 2.025, so a 1200 px tall page becomes 2430 px tall,
            // which is the rounded size stored in imageSizes above.
            float scale = (viewWidth / (float) bitmap.getWidth()) * currentZoom;
            float scaledWidth = bitmap.getWidth() * scale;
            float scaledHeight = bitmap.getHeight() * scale;
            // Centres the page across the view, then shifts it by horizontalOffset; when zoomed
            // in, scaledWidth exceeds viewWidth and the left edge becomes negative.
            float xOffset = (viewWidth - scaledWidth)/2 + horizontalOffset;

            // The shared matrix is reset, then scaled about the origin, then translated, so the
            // offsets stay in screen pixels and are not scaled.
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(xOffset, yOffset);

            canvas.drawBitmap(bitmap, matrix, null);

            // The next page starts where this one ends, and the index goes back to 0 after the
            // last page.
            yOffset += scaledHeight;
            index = (index + 1) % totalImages;
            imagesDrawn++;
        }

        getVisibleIndexes();
    }

    /** Shows page index (0-based) at the top of the view, as resetAt does. */
    public final void scrollToPage(int index) {
        resetAt(index);
    }

    public final void resetAt(int index) {
        if (imageProvider == null || ((ReaderPageCallback) imageProvider).getPageCount() == 0) {
            return;
        }

        // The given page goes to the top of the view with no scroll offset.
        currentIndex = index;
        scrollPosition = 0;

        // Sizes and cached bitmaps are discarded; each bitmap is recycled first to free its
        // pixels, so nothing else may draw them afterwards.
        imageSizes.clear();

        CacheMap cache = (CacheMap) bitmapCache.cache;

        for (Map.Entry entry : (Set<Map.Entry>) cache.entrySet()) {
            Bitmap value = (Bitmap) entry.getValue();

            if (value != null && !value.isRecycled()) {
                value.recycle();
            }
        }

        // Emptied after recycling so later draws decode fresh bitmaps and do not find the recycled
        // ones.
        cache.clear();

        invalidate();
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see every event, the scale detector first, because both calls run before
        // their results are tested.
        boolean handledScale = scaleDetector.onTouchEvent(ev);
        boolean handledGesture = gestureDetector.onTouchEvent(ev);

        // An ACTION_UP that neither detector handled still causes a redraw.
        if (!handledGesture && !handledScale && ev.getAction() == MotionEvent.ACTION_UP) {
            invalidate();
        }

        // Consumes every event so the whole gesture keeps arriving here.
        return true;
    }

    /**
     * Walks down the strip from currentIndex, adding up the heights stored in imageSizes, and
     * collects each page that overlaps the window from scrollPosition to scrollPosition plus view
     * height.
     */
    public ArrayList<Integer> getVisibleIndexes() {
        ArrayList<Integer> list = new ArrayList<>();

        float offset = scrollPosition;
        float relativePosition = scrollPosition + getHeight();
        float scrollPosition = this.scrollPosition;

        if (offset < 0) {
            int idx = currentIndex;
            getHeight();
            while (imageSizes.get(idx) != null) {
                idx--;
            }
        } else {
            // pos is the top of page idx measured from the top of currentIndex's page; idx is not
            // wrapped as in onDraw, and the walk ends at the first index with no stored size.
            int idx = currentIndex;
            int pos = 0;

            while (true) {
                Size size = imageSizes.get(idx);

                if (size == null) {
                    break;
                }

                int newPos = pos + size.getHeight();
                float currentPosition = (float) pos;

                // The first test keeps pages wholly inside the window, the second pages that
                // partly overlap it: with window 500..2500 and 1000 px pages, page 0 (0..1000),
                // page 1 and page 2 (2000..3000) are kept, and page 3 ends the walk.
                if (currentPosition >= scrollPosition && pos + size.getHeight() <= relativePosition) {
                    list.add(idx);
                } else if (newPos >= scrollPosition && currentPosition <= relativePosition) {

                    list.add(idx);
                } else if (currentPosition > relativePosition) {
                    break;
                }

                pos += size.getHeight();
                idx += 1;
            }
        }

        StringBuilder builder = new StringBuilder();

        for (Integer idx : list) {
            builder.append(idx);
            builder.append(",");
        }

        Log.d("TAG", "getVisibleIndexes: " + builder);

        return list;
    }
}
