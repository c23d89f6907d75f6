/*
 * Holds the views of an image thumbnail cell, including separate top and selection views, title,
 * subtitle and count text, and its thumbnail request. The one-line constructor assigns none of
 * these fields, so each stays null until its creator sets it.
 */
package app.comic.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import recycler.ItemViewHolder;

// ─── ThumbnailHolder  ────────────────────────────────────────────────────────
public final class ThumbnailHolder extends ItemViewHolder {
    public FrameLayout         frame;
    public ImageView           image;
    public View                topView;
    public View                selectionView;
    public TextView            titleView;
    public TextView            subtitleView;
    public TextView            countView;
    public PoolThumbnailRequest thumbnailRequest;

    public ThumbnailHolder(@NonNull View itemView) { super(itemView); }
}
