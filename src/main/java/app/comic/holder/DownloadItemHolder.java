/*
 * Holds a download list row whose public view fields the constructor leaves null, so calling code
 * must assign them before binding. thumbRequest is a slot for the row's thumbnail load.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import androidx.recyclerview.widget.RecyclerView;

public final class DownloadItemHolder extends ItemViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView pagesView;
    public TextView groupView;
    public TextView authorView;
    public TextView dateView;
    public ProgressBar progressBar;
    public FrameLayout container;
    public ImageView coverView;
    public ImageView statusIcon;
    public PoolThumbnailRequest thumbRequest;

    public DownloadItemHolder(View view) {
        super(view);
    }
}
