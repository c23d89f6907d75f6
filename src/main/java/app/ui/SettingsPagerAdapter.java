package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Q_2;

import java.util.ArrayList;

/**
 * Pages are served from the public list in insertion order. c() is its size, and g(n5) throws for
 * an index outside it.
 */
public final class SettingsPagerAdapter
extends Q_2 {
    public final ArrayList pages = new ArrayList();

    public SettingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, 1);
    }

    @Override
    public final int c() {
        return this.pages.size();
    }

    @Override
    public final Fragment g(int n5) {
        return (Fragment)this.pages.get(n5);
    }
}
