/*
 * Holds the views of a list row that shows an image, three lines of text and two buttons, plus the
 * thumbnail request tied to that row. The constructor only passes the item view to ItemViewHolder,
 * so every field starts null and has to be assigned by whoever creates the holder before any code
 * reads it.
 */
package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import com.google.android.material.button.MaterialButton;

import recycler.ItemViewHolder;

// ─── ButtonHolder ────────────────────────────────────────────────────────────
public final class ButtonHolder extends ItemViewHolder {
    public View              root;
    public ImageView         imageView;
    public TextView          titleView;
    public TextView          subtitleView;
    public TextView          detailView;
    public MaterialButton    primaryButton;
    public MaterialButton    secondaryButton;
    public PoolThumbnailRequest thumbnailRequest;

    public ButtonHolder(@NonNull View itemView) {
        super(itemView);
    }
}
