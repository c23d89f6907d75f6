package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import p0.b0_2;

/**
 * The constructor only passes the view on, and every field stays null until assigned.
 */
public final class ChapterHolder extends b0_2 {
    public TextView firstText;
    public TextView secondText;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public View container;

    public ChapterHolder(View view) {
        super(view);
    }
}
