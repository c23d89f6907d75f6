/*
 * Curtain transition: as a page scrolls, its inner view with id item_touch_view is shifted back by
 * the distance the page has moved. The content therefore appears fixed while the page frame slides
 * over it.
 */
package app.viewpager.transform;

import android.view.View;

import br.com.telbetix.leitor_manga.R;
import androidx.viewpager2.widget.ViewPager2;

public final class CurtainPageTransformer extends BasePageTransformer {
    public CurtainPageTransformer(ViewPager2 pager) {
        super(pager);
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();

        // The negated test also catches NaN, because every comparison with NaN is false, so such a
        // page only has its alpha reset.
        if ((position < -1) || !(position <= 1)) {
            // The page is not visible
            page.setAlpha(1);
            return;
        }

        View image = page.findViewById(R.id.item_touch_view);

        if (getPager().getOrientation() == ViewPager2.ORIENTATION_VERTICAL) {
            image.setTranslationY(-position * height);
        } else {
            float percentage = position;
            if (getPager().getLayoutDirection() == ViewPager2.LAYOUT_DIRECTION_LTR) {
                percentage *= -1;
            }
            // In LTR, position 0.5 with width 1000 gives -500, cancelling the half-page shift.
            // Right-to-left layouts mirror positions, so there the sign is kept.
            image.setTranslationX(percentage * width);
        }
    }
}
