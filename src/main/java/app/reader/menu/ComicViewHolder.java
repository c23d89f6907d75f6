/*
 * Holds the views of one comic row, which ComicAdapter.onCreateViewHolder assigns after inflation
 * and every bind reads; a field stays null when the layout lacks its id.
 */
package app.reader.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class ComicViewHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView currentPageView;
    public View itemView;
    public ProgressBar progressBar;
    public TextView sizeView;
    public TextView nameView;
    public TextView subtitleView;
    public TextView titleView;
    public TextView totalPagesView;

    public ComicViewHolder(View view) {
        super(view);
    }
}
