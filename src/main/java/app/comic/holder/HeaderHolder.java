/*
 * Holds a header row's title view and LinearLayout container. Both stay null until calling code
 * assigns them, because the constructor only passes the view up.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderHolder extends ItemViewHolder {
    public TextView titleView;
    public LinearLayout container;

    public HeaderHolder(View view) {
        super(view);
    }
}
