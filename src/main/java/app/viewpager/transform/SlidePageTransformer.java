/*
 * Slide transition that keeps a page pinned in place for the first half page of scroll, then lets
 * it jump to its scrolled position. Alpha is set, to 1, only when the page is exactly centred.
 * Otherwise it keeps whatever value it had.
 */
package app.viewpager.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class SlidePageTransformer extends BasePageTransformer {
    public SlidePageTransformer(ViewPager2 pager) {
        super(pager);
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();

        // Past half a page, the translation is position times size. A page at position 0.5 with
        // width 1000 in LTR is therefore moved by +500.
        if ((position <= -0.5f) || (position >= 0.5f)) {
            if (getPager().getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
                page.setTranslationY(height * position);
            } else {
                float percentage = position;
                if (getPager().getLayoutDirection() != ViewPager2.LAYOUT_DIRECTION_LTR) {
                    percentage *= -1;
                }
                page.setTranslationX(percentage * width);
            }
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
            // Within half a page, -position times size cancels the scroll. At position 0.3 with
            // width 1000 in LTR, the page is shifted by -300 and stays where it was.
            if (getPager().getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
                page.setTranslationY(height * -position);
            } else {
                float percentage = position;
                if (getPager().getLayoutDirection() == ViewPager2.LAYOUT_DIRECTION_LTR) {
                    percentage *= -1;
                }
                page.setTranslationX(percentage * width);
            }
        }
    }
}
