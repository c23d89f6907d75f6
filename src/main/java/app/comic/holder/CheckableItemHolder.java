/*
 * Caches the views of a checkable cover tile so binding code can reach them without repeated
 * lookups. The item view itself must be a CheckableFrameLayout, because the constructor casts it
 * directly. The other views are found by id once.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.widget.CheckableFrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableItemHolder extends ItemViewHolder {
    public final View overlayView;
    public final ImageView statusIcon;
    public final CheckableFrameLayout checkableLayout;
    public final TextView titleView;
    public final ImageView coverView;
    /**
     * Set by binding code for the tile's current thumbnail load; the constructor leaves it null.
     */
    public PoolThumbnailRequest thumbRequest;

    public CheckableItemHolder(View itemView) {
        super(itemView);
        checkableLayout = (CheckableFrameLayout) itemView;
        // Clips drawing to the root view's outline, so the cover follows the layout's shape when
        // its background defines one.
        checkableLayout.setClipToOutline(true);

        titleView = (TextView) itemView.findViewById(2131363040);
        coverView = (ImageView) itemView.findViewById(R.id.image_cover);

        overlayView = itemView.findViewById(R.id.view_status);
        statusIcon = (ImageView) itemView.findViewById(R.id.icon_status);
    }
}
