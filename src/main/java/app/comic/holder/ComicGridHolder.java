/*
 * Caches the views of a comic grid cell, looked up once by id in the constructor. The loader,
 * selected flag and thumbnail request are per-bind state that calling code sets, with selected
 * starting false and the other two null.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import app.ui2.ThumbnailTarget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ComicGridHolder extends ItemViewHolder {
    public final View container;
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView sizeView;
    public final TextView dateView;
    public final CoverImageView coverView;
    public final TextView progressView;
    public final TextView countView;
    public ThumbnailTarget loader;
    public boolean selected = false;
    public PoolThumbnailRequest thumbRequest;

    public ComicGridHolder(View view) {
        super(view);
        // The item view itself serves as the container, so no lookup is needed.
        container = view;
        titleView = (TextView) view.findViewById(R.id.text_filename);
        iconView = (ImageView) view.findViewById(R.id.icon_thumb);
        sizeView = (TextView) view.findViewById(R.id.text_size);
        dateView = (TextView) view.findViewById(2131362521);
        coverView = (CoverImageView) view.findViewById(2131362520);
        progressView = (TextView) view.findViewById(R.id.badge_progress);
        countView = (TextView) view.findViewById(2131362511);
    }
}
