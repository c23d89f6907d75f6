package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's RecyclerView adapters; each binds ItemViewHolder subclasses.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<ItemViewHolder> {
}
