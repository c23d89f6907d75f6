/*
 * Holds a selectable comic row whose container is a CheckableConstraintLayout. The constructor
 * assigns nothing, so calling code fills the views and thumbnail request before use.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectableComicHolder extends ItemViewHolder {
    public ImageView coverView;
    public TextView titleView;
    public TextView subtitleView;
    public CheckableConstraintLayout container;
    public PoolThumbnailRequest thumbRequest;

    public SelectableComicHolder(View view) {
        super(view);
    }
}
