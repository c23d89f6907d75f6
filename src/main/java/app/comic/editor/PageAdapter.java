package app.comic.editor;

import br.com.telbetix.leitor_manga.views.viewpager2.adapter.FragmentPageAdapter;

import java.util.ArrayList;

/**
 * One page per element of items; the count is read from the list on every call.
 */
public final class PageAdapter extends FragmentPageAdapter {
    public final ArrayList items = new ArrayList();

    public PageAdapter(androidx.fragment.app.y_2 fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
