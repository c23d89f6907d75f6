package pager;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list inside a pager (a RecyclerView).
 */
public abstract class PagerRecyclerView extends RecyclerView {
    public PagerRecyclerView(Context context) {
        super(context);
    }
}
