package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages are served from the public list in insertion order. getCount() is its size, and getItem(n5) throws for
 * an index outside it.
 */
public final class MainPagerAdapter
extends FragmentStatePagerAdapter {
    public final ArrayList pages = new ArrayList();

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, 1);
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final Fragment getItem(int n5) {
        return (Fragment)this.pages.get(n5);
    }
}
