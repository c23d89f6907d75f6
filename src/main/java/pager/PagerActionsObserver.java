package pager;

import androidx.recyclerview.widget.RecyclerView;

import event.bus.EventBus;

/**
 * Kind 1: refreshes the pager's page actions (EventBus kind 10) whenever the adapter's data change.
 */
public final class PagerActionsObserver extends RecyclerView.AdapterDataObserver {
    public final int kind;
    public final EventBus target;

    public PagerActionsObserver(int kind, EventBus target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged() {
        target.updatePagerActions();
    }
}
