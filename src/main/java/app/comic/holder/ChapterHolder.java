/*
 * Holds a chapter row's two text views, two icons and container for calling code to fill. The
 * constructor only passes the view up, so every field starts null until it is assigned.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChapterHolder extends ItemViewHolder {
    public TextView firstText;
    public TextView secondText;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public View container;

    public ChapterHolder(View view) {
        super(view);
    }
}
