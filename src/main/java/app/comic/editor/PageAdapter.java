/*
 * Supplies ViewPager2 with fragments kept in items: createFragment returns the stored instance at
 * that position instead of building one, and the page count is the list size.
 */
package app.comic.editor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class PageAdapter extends FragmentStateAdapter {
    public final ArrayList items = new ArrayList();

    public PageAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final Fragment createFragment(int position) {
        return (Fragment) this.items.get(position);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
