/*
 * Relays the selected ViewPager page to a component chosen by type. Type 0 refreshes
 * FlexMainActivity's fragment views, type 1 moves SettingsActivity's pager to the same index, and
 * any other type selects that index in a VerticalTabLayout. target is held as a KeyEvent.Callback
 * and cast on use, so it must be the class its type expects or a ClassCastException is thrown.
 */
package app.ui;

import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.views.widget.VerticalTabLayout;

public final class TabSelectListener
implements ViewPager.OnPageChangeListener {
    public final int type;
    public final KeyEvent.Callback target;

    public TabSelectListener(KeyEvent.Callback callback, int n5) {
        this.type = n5;
        this.target = callback;
    }

    private void ignoreCount(int n5) {
    }

    private void ignoreFlag(int n5) {
    }

    private void ignoreIndex(int n5) {
    }

    private void ignoreOffset(int n5, float f5) {
    }

    private void ignoreProgress(int n5, float f5) {
    }

    private void ignoreScale(int n5, float f5) {
    }

    /**
     * The selected page's index becomes the selected tab or the settings pager page, or for type 0
     * it only triggers a fragment refresh.
     */
    @Override
    public final void onPageSelected(int n5) {
        Object object = this.target;
        switch (this.type) {
            default: {
                ((VerticalTabLayout)object).setSelectedIndex(n5);
                return;
            }
            case 1: {
                // Passing false to setCurrentItem jumps to the page without a smooth scroll.
                object = ((SettingsActivity)object).viewPager;
                ((ViewPager)object).setCurrentItem(n5, false);
                return;
            }
            case 0: 
        }
        n5 = FlexMainActivity.DEFAULT_FLAG;
        ((FlexMainActivity)object).refreshFragmentViews();
    }

    /**
     * Scroll state changes are ignored for every type.
     */
    @Override
    public final void onPageScrollStateChanged(int n5) {
        switch (this.type) {
            default: {
                return;
            }
            case 1: {
                return;
            }
            case 0: 
        }
    }

    @Override
    public final void onPageScrolled(int n5, float f5, int n6) {
        // Scroll offsets are ignored for every type, just as scroll state changes are.
        switch (this.type) {
            default: {
                return;
            }
            case 1: {
                return;
            }
            case 0: 
        }
    }
}
