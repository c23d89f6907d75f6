package pager;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list inside a pager (a RecyclerView).
 */
public abstract class CategoryListFragment extends RecyclerView {
    public CategoryListFragment(Context context) {
        super(context);
    }
}
