/*
 * Backs the settings ViewPager with two parallel lists, fragments and their tab titles, kept in
 * the order they are added.
 */
package app.ui;

import app.preference.PreferenceFragment;

import java.util.ArrayList;

public final class SettingsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final ArrayList pages = new ArrayList<>();
    public final ArrayList titles = new ArrayList<>();

    public SettingsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm, 0);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        return (androidx.fragment.app.Fragment) pages.get(position);
    }

    /**
     * Adds to both lists together, so position n in pages matches position n in titles; getItem
     * and getPageTitle throw for a position past the end.
     */
    public final void addPage(PreferenceFragment fragment, String title) {
        pages.add(fragment);
        titles.add(title);
    }
}
