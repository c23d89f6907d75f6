package listeners;

import android.view.View;

import java.util.ArrayList;

import app.comic.holder.MangaCardHolder;
import app.download2.ItemClickListener;
import app.model.Series;
import app.ui2.ComicListAdapter2;
import app.ui2.ItemPopupMenu;

import br.com.telbetix.leitor_manga.R;

/**
 * Series card of the library: a click opens the series with its comics, a long click shows the
 * series menu (favourite, mark as read or unread) at the touch point.
 */
public final class SeriesCardListener implements ItemClickListener {
    public final ComicListAdapter2 adapter;
    public final Series series;
    public final ArrayList comics;
    public final MangaCardHolder holder;

    public SeriesCardListener(ComicListAdapter2 adapter, Series series, ArrayList comics, MangaCardHolder holder) {
        this.adapter = adapter;
        this.series = series;
        this.comics = comics;
        this.holder = holder;
    }

    @Override
    public final void onItemClick(View view, int x, int y) {
        // The series name heads the detail screen; the number of comics is its description.
        this.adapter.flexHelper.fragment.showCategoryExpanded(view, this.series.name, this.comics,
                R.drawable.ic_book_stack, String.valueOf(this.comics.size()), null);
    }

    @Override
    public final void onItemLongClick(View view, int x, int y) {
        new ItemPopupMenu(this.adapter, this.series, this.comics).showAsDropDown(view, x, y);
    }
}
