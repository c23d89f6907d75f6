package app.comic.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import com.bumptech.glide.request.target.SimpleTarget;
import recycler.ItemViewHolder;

// ─── PosterHolder ────────────────────────────────────────────────────────────
public final class PosterHolder extends ItemViewHolder {
    public final FrameLayout frame;
    public final TextView    titleView;
    public final ImageView   imageView;
    public PoolThumbnailRequest thumbnailRequest;
    public SimpleTarget              chapterData;

    public PosterHolder(@NonNull View itemView) {
        super(itemView);
        // The cast requires the layout root to be a FrameLayout. chapterData and thumbnailRequest start
        // null and are set when the holder is bound.
        this.frame      = (FrameLayout) itemView;
        this.titleView  = itemView.findViewById(2131363040);
        this.imageView  = itemView.findViewById(2131363033);
    }
}
