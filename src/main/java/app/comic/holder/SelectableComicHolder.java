package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import p0.b0_2;

/**
 * Nothing is looked up here; the cover, texts, container and request stay null until assigned.
 */
public final class SelectableComicHolder extends b0_2 {
    public ImageView coverView;
    public TextView titleView;
    public TextView subtitleView;
    public CheckableConstraintLayout container;
    public PoolThumbnailRequest thumbRequest;

    public SelectableComicHolder(View view) {
        super(view);
    }
}
