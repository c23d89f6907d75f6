/*
 * Fade transition in which a page entering or leaving stays pinned in place and fades rather than
 * sliding. Pages at least one page away are pushed a further page along and made invisible. The
 * centred page gets zero translation and full opacity, which clears any offset left by earlier
 * frames.
 */
package app.viewpager.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class FadePageTransformer extends BasePageTransformer {
    public FadePageTransformer(ViewPager2 pager) {
        super(pager);
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();

        // At or beyond one page, the translation is position times page size in the scroll
        // direction, the opposite sign to the middle branch, and alpha is 0.
        if ((position <= -1f) || (position >= 1f)) {
            if (getPager().getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
                page.setTranslationY(height * position);
            } else {
                float percentage = position;
                if (getPager().getLayoutDirection() != ViewPager2.LAYOUT_DIRECTION_LTR) {
                    percentage *= -1;
                }
                page.setTranslationX(percentage * width);
            }
            page.setAlpha(0);
        } else if (position == 0) {
            if (getPager().getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
                page.setTranslationY(height * position);
            } else {
                float percentage = position;
                if (getPager().getLayoutDirection() != ViewPager2.LAYOUT_DIRECTION_LTR) {
                    percentage *= -1;
                }
                page.setTranslationX(percentage * width);
            }
            page.setAlpha(1);
        } else {
            // Between the two cases, -position times size cancels the scroll so the page stays
            // put, and alpha falls linearly. Position 0.25 with width 1000 in LTR gives
            // translationX -250 and alpha 0.75.
            if (getPager().getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
                page.setTranslationY(height * -position);
            } else {
                float percentage = position;
                if (getPager().getLayoutDirection() == ViewPager2.LAYOUT_DIRECTION_LTR) {
                    percentage *= -1;
                }
                page.setTranslationX(percentage * width);
            }
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
