package app.list;

/** Base of the reader's page adapters: the app's RecyclerView adapter of ItemViewHolder rows. */
public abstract class RecyclerAdapterBase extends recycler.BaseAdapter {
}
