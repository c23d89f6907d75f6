package app.dispatch2;

import android.view.View;

import java.util.ArrayList;

import app.comic.holder.MangaCardHolder;
import app.download2.ItemClickListener;
import app.ui2.VolumeGroupAdapter;

/**
 * Volume/year card of the library: a click or a long click opens the group with its comics. The
 * adapter sets the fields right after construction.
 */
public final class VolumeGroupClickListener implements ItemClickListener {
    public VolumeGroupAdapter adapter;
    public String title;
    public ArrayList comics;
    public MangaCardHolder holder;

    @Override
    public final void onItemClick(View view, int x, int y) {
        this.adapter.flexLayout.host.showCategoryExpanded(view, this.title, this.comics, 2131231138,
                String.valueOf(this.comics.size()), null);
    }

    @Override
    public final void onItemLongClick(View view, int x, int y) {
        onItemClick(view, x, y);
    }
}
