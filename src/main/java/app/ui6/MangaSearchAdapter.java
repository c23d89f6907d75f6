/*
 * RecyclerView adapter that shows each SearchItem's name in its own row and can be filtered;
 * SearchFragment feeds it the language table. allItems keeps the full list, while items is the
 * list the adapter counts and binds. Each bound row gets a ui5 ClickDispatcher of kind 9 that
 * carries its item.
 */
package app.ui6;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.bookmark.SearchItem;
import comicinfo.ComicFieldParser;
import app.comic.holder.HeaderHolder;
import app.download.MultiCallback;
import app.ui2.SearchFilter;
import app.ui5.ClickDispatcher;

public final class MangaSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final SearchFragment fragment;
    /**
     * The list currently shown: getItemCount and onBindViewHolder read it, so replacing it changes
     * which rows appear.
     */
    public List items;
    /**
     * A fixed-size Arrays.asList view over the constructor's array; at the start, items refers to
     * the same list.
     */
    public final List allItems;
    public final MultiCallback listener;

    public MangaSearchAdapter(SearchFragment fragment, SearchItem[] items, MultiCallback listener) {
        this.fragment = fragment;
        List list = Arrays.asList(items);
        this.allItems = list;
        this.items = list;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so the same item gets a different id once the shown list changes.
        return position;
    }

    @Override
    public final Filter getFilter() {
        // Each call builds a new SearchFilter, given this adapter and kind 8.
        return new SearchFilter(this, 8);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come from onCreateViewHolder, so the cast to HeaderHolder holds.
        HeaderHolder vh = (HeaderHolder) holder;
        SearchItem item = (SearchItem) items.get(position);
        vh.titleView.setText(item.name);
        ClickDispatcher clickListener = new ClickDispatcher(this, 9, item);
        vh.container.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ComicFieldParser.inflate(parent, 2131558568, parent, false);
        HeaderHolder vh = new HeaderHolder(view);
        // The layout's root must be a LinearLayout, or this cast throws.
        vh.container = (LinearLayout) view;
        ImageView coverView = (ImageView) view.findViewById(2131362724);
        vh.titleView = (TextView) view.findViewById(2131362725);
        return vh;
    }
}
