/*
 * Holds a preference-style row and finds its title, summary and icon by the platform's standard
 * android.R.id ids. This lets it work with any layout that uses those ids.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceHolder extends ItemViewHolder {
    public final TextView titleView;
    public final TextView summaryView;
    public final ImageView iconView;

    public PreferenceHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(android.R.id.title);
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        iconView = (ImageView) view.findViewById(android.R.id.icon);
    }
}
