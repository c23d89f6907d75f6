package app.comic.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import p0.b0_2;

/**
 * Nothing is looked up here, so both fields stay null until assigned.
 */
public final class HeaderHolder extends b0_2 {
    public TextView titleView;
    public LinearLayout container;

    public HeaderHolder(View view) {
        super(view);
    }
}
