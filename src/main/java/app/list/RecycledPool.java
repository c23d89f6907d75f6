package app.list;

import androidx.recyclerview.widget.RecyclerView;

/** A fresh view pool for a page list, so holders of an earlier adapter are not reused. */
public class RecycledPool extends RecyclerView.RecycledViewPool {
}
