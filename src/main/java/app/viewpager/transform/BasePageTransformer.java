/*
 * Abstract base for page transformers that keep the ViewPager2 they animate, so they can read its
 * orientation and layout direction while positioning each page.
 */
package app.viewpager.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;


public abstract class BasePageTransformer implements ViewPager2.PageTransformer {
    private final ViewPager2 pager;

    public BasePageTransformer(ViewPager2 pager) {
        this.pager = pager;
    }

    public ViewPager2 getPager() {
        return pager;
    }

    @Override
    public abstract void transformPage(View page, float position);
}
