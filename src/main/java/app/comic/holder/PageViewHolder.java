/*
 * Holds one reader page cell: a pinch-zoom image, a progress bar and a retry button, all found by
 * id inside the item view. The constructor casts the item view to a FrameLayout directly. The
 * loaded flag starts false and pageSource starts null, and both are left for calling code to
 * manage.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.render.LoadTask;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.RecyclerView;

public final class PageViewHolder extends ItemViewHolder {
    public final ProgressBar progressBar;
    public final MaterialButton retryButton;
    public final PinchImageView pageImage;
    public final FrameLayout container;
    public boolean loaded = false;
    public LoadTask pageSource;

    public PageViewHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView;
        pageImage = (PinchImageView) itemView.findViewById(R.id.imgPage);
        retryButton = (MaterialButton) itemView.findViewById(R.id.button_retry);
        progressBar = (ProgressBar) itemView.findViewById(2131363121);
    }
}
