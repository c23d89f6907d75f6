package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout parameters of a list item (RecyclerView.LayoutParams).
 */
public class ItemLayoutParams extends RecyclerView.LayoutParams {
    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
