/*
 * Robolectric tests that lay out a PinchImageView as a 1080x1920 screen, load a bitmap, choose a
 * fit mode and then read where the image matrix puts the page. shownPage maps the drawable's own
 * bounds through that matrix, and scaleOf reads its horizontal scale. Each test gets a fresh view
 * from setUp. The page is fitted only after the bitmap is set, and any zoom or pan is measured
 * relative to that fit.
 */
package br.com.telbetix.leitor_manga.views.reader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import imagefit.ImageFitMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader's page view: a page is fitted by the chosen ImageFitMode, zoom stays between the fit
 * and 4x, and a zoomed page never leaves a gap at the screen's edges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CorePinchImageViewTest {
    private PinchImageView view;

    @Before
    public void setUp() {
        view = new PinchImageView(RuntimeEnvironment.getApplication());
        // A 1080x1920 portrait screen.
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Maps the drawable's intrinsic rectangle, in place, into view coordinates, so the result is
     * the page as it is drawn: its size and its offset from the view's top-left corner.
     */
    private RectF shownPage() {
        RectF rect = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Reads only MSCALE_X. That is enough because every fit and zoom in these tests scales both
     * axes by the same factor.
     */
    private static float scaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void centerInsideShowsTheWholePageCentred() {
        view.setImageBitmap(Bitmap.createBitmap(1000, 3000, Bitmap.Config.RGB_565));
        view.setImageFitMode(ImageFitMode.CENTER_INSIDE);
        RectF page = shownPage();
        // 1920 / 3000 = 0.64: 640x1920, centred horizontally.
        assertEquals(640f, page.width(), 0.5f);
        assertEquals(1920f, page.height(), 0.5f);
        // The left edge is (1080 - 640) / 2 = 220.
        assertEquals(220f, page.left, 0.5f);
        assertEquals(0f, page.top, 0.5f);
    }

    @Test
    public void fitWidthAndWebtoonFillTheWidthFromTheTop() {
        view.setImageBitmap(Bitmap.createBitmap(1000, 3000, Bitmap.Config.RGB_565));
        view.setImageFitMode(ImageFitMode.FIT_WIDTH);
        // The scale is 1080 / 1000 = 1.08, so the page is 1080 wide and starts at the top rather
        // than being centred vertically.
        assertEquals(1080f, shownPage().width(), 0.5f);
        assertEquals(0f, shownPage().top, 0.5f);
        view.setImageFitMode(ImageFitMode.WEBTOON);
        // WEBTOON scales by the same 1.08, so the height is 3000 * 1.08 = 3240, taller than the
        // screen.
        assertEquals(3240f, shownPage().height(), 0.5f);
    }

    @Test
    public void aSpreadIsFittedToTheHeightWhenDoublePagesAreSplit() {
        // The flag is set before the bitmap, so the first fit already sees it.
        view.doublePageSplit = true;
        view.setImageBitmap(Bitmap.createBitmap(2000, 1500, Bitmap.Config.RGB_565));
        view.setImageFitMode(ImageFitMode.CENTER_INSIDE);
        // The 2000x1500 page is wider than tall. With the split it is fitted by height, so the
        // scale is 1920 / 1500 = 1.28 and the page is 2560 wide.
        assertEquals(1920f, shownPage().height(), 0.5f);
        // Outside the reader (previews) the whole spread is shown.
        view.setInReader(false);
        view.refresh();
        // refresh fits again. Now the width governs: 1080 / 2000 = 0.54, which makes the page 810
        // high.
        assertEquals(1080f, shownPage().width(), 0.5f);
    }

    @Test
    public void zoomStaysBetweenTheFitAndFourTimesAndKeepsThePageOnScreen() {
        view.setImageBitmap(Bitmap.createBitmap(1000, 3000, Bitmap.Config.RGB_565));
        view.setImageFitMode(ImageFitMode.CENTER_INSIDE);
        // A factor of 10 is clamped. getScale reports zoom relative to the fit, so it stops at
        // MAX_ZOOM.
        view.zoomBy(10f, 540f, 960f);
        assertEquals(PinchImageView.MAX_ZOOM, view.getScale(), 0.001f);
        // The matrix holds the fit times the zoom: 0.64 * 4 = 2.56.
        assertEquals(0.64f * 4f, scaleOf(view.getImageMatrix()), 0.001f);
        // Panning far to the right stops with the page's left edge at the screen's left edge.
        view.panBy(5000f, 0f);
        assertEquals(0f, shownPage().left, 0.5f);
        // A factor of 0.01 is clamped back up to the fit, which is zoom 1.
        view.zoomBy(0.01f, 540f, 960f);
        assertEquals(1f, view.getScale(), 0.001f);
        view.zoomBy(3f, 0f, 0f);
        // After zooming around the corner (0, 0), resetZoom restores both the fit scale and the
        // centred position, 220 from the left.
        view.resetZoom();
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(220f, shownPage().left, 0.5f);
    }
}
