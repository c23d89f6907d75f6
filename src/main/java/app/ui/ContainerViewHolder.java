/*
 * Item view holder with a public container field for callers to assign; the constructor only
 * passes the view to ItemViewHolder.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import recycler.ItemViewHolder;

public final class ContainerViewHolder extends ItemViewHolder {
    public ViewGroup container;

    public ContainerViewHolder(View view) {
        super(view);
    }
}
