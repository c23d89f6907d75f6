/*
 * Holds a framed image cell with title and subtitle views and its thumbnail request. The
 * constructor only forwards the item view to ItemViewHolder, so all five fields stay null until
 * the creator assigns them.
 */
package app.comic.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import recycler.ItemViewHolder;

// ─── ImageFrameHolder ────────────────────────────────────────────────────────
public final class ImageFrameHolder extends ItemViewHolder {
    public FrameLayout          frame;
    public ImageView            imageView;
    public TextView             titleView;
    public TextView             subtitleView;
    public PoolThumbnailRequest thumbnailRequest;

    public ImageFrameHolder(@NonNull View itemView) {
        super(itemView);
    }
}
