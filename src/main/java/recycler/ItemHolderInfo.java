package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item's bounds (left, top, right, bottom) as RecyclerView records them before and after a
 * layout. ItemAnimatorBase has RecyclerView create these.
 */
public class ItemHolderInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {
}
