package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import p0.b0_2;

/**
 * Uses the platform's android.R title, summary and icon ids. A layout without one of them leaves
 * that field null.
 */
public final class PreferenceHolder extends b0_2 {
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
