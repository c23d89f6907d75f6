/*
 * Zoom-out transition: pages shrink and fade as they move away from the centre, down to 0.85 scale
 * and 0.5 opacity. Pages more than one page away are hidden. Only horizontal translation is
 * applied.
 */
package app.viewpager.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class ZoomOutPageTransformer extends BasePageTransformer {
    private final float MIN_SCALE = 0.85f;
    private final float MIN_ALPHA = 0.5f;

    public ZoomOutPageTransformer(ViewPager2 pager) {
        super(pager);
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();

        if (position < -1 || !(position <= 1)) {
            // The page is not visible
            page.setAlpha(0);
            return;
        }

        // Scale falls linearly with distance and floors at 0.85 once |position| reaches 0.15. The
        // alpha below maps scale 0.85..1 onto 0.5..1, so position 0.1 gives scale 0.9 and alpha
        // 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.67.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

        float horizontalMargin = width * (1 - scaleFactor) / 2;
        float verticalMargin = height * (1 - scaleFactor) / 2;
        float translationX;
        // With position 0.5, width 1080 and height 1920, scale 0.85 gives margins of 81 and 144.
        // The non-negative branch then yields -81 + 72 = -9.
        if (position < 0) {
            translationX = horizontalMargin - verticalMargin / 2;
        } else {
            translationX = -horizontalMargin + verticalMargin / 2;
        }
        page.setTranslationX(translationX);

        // Scale the page down
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        // Fade the page relative to its size
        page.setAlpha(MIN_ALPHA +
                (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
