/*
 * Looks up the checkable row layout and its name, detail, size and icon views once, when the
 * holder is built, so binding code can reach them without repeated lookups.
 */
package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import recycler.ItemViewHolder;

// ─── CheckableHolder  ───────────────────────────────────────────────────────
public final class CheckableHolder extends ItemViewHolder {
    public final CheckableConstraintLayout root;
    public final TextView  nameView;
    public final TextView  detailView;
    public final TextView  sizeView;
    public final ImageView iconView;

    public CheckableHolder(@NonNull View itemView) {
        super(itemView);
        // The cast requires the inflated layout root to be a CheckableConstraintLayout; any other
        // root throws ClassCastException as soon as the holder is created.
        this.root       = (CheckableConstraintLayout) itemView;
        // findViewById returns null when the layout lacks an id, and these final fields keep that
        // null for the holder's whole lifetime.
        this.nameView   = itemView.findViewById(2131362726);
        this.detailView = itemView.findViewById(2131362314);
        this.sizeView   = itemView.findViewById(2131363466);
        this.iconView   = itemView.findViewById(2131362719);
    }
}
