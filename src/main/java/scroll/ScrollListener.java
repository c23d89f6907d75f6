package scroll;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

/**
 * Scroll listener of the file manager's list (kind 1). When a scroll started for a remembered
 * position (FileManagerFlexFragment.selectedIndex, set by ScrollToSavedPositionTask) comes to
 * rest, the item there is pulsed once and the index is cleared.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final FileManagerFlexFragment fragment;

    public ScrollListener(int kind, FileManagerFlexFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || fragment.selectedIndex == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(fragment.selectedIndex);
        if (holder != null) {
            FileManagerFlexFragment.pulseView(holder.itemView);
        }
        fragment.selectedIndex = -1;
    }
}
