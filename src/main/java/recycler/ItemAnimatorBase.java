/*
 * Adapts RecyclerView's item animator to the app's holder type. Each final override casts the
 * ViewHolder it gets to ItemViewHolder and passes it to the abstract overload of the same name,
 * which subclasses implement. So the animator fits only lists whose holders all extend
 * ItemViewHolder; any other holder makes the cast throw ClassCastException.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView's item animator for lists of ItemViewHolder (the app's BaseAdapter lists). RecyclerView
 * records bounds in ItemHolderInfo (see obtainHolderInfo), and the animate and end callbacks reach the
 * subclass typed ItemViewHolder and ItemHolderInfo.
 */
public abstract class ItemAnimatorBase extends RecyclerView.ItemAnimator {

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo obtainHolderInfo() {
        // RecyclerView calls this when it records an item's bounds before and after a layout, and
        // the same objects come back as preInfo and postInfo.
        return new ItemHolderInfo();
    }

    public abstract boolean animateDisappearance(ItemViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

    public abstract boolean animateAppearance(ItemViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

    public abstract boolean animatePersistence(ItemViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

    public abstract boolean animateChange(ItemViewHolder oldHolder, ItemViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

    public abstract void endAnimation(ItemViewHolder holder);

    /**
     * Keeps RecyclerView's default answer unless a subclass overrides it; when the answer is true,
     * a change is animated within one holder, so animateChange gets the same holder twice.
     */
    public boolean canReuseUpdatedViewHolder(ItemViewHolder holder) {
        return super.canReuseUpdatedViewHolder(holder);
    }

    @Override
    public final boolean animateDisappearance(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        // The cast makes the ItemViewHolder overload the more specific match, so this call reaches
        // the subclass rather than this method again.
        return animateDisappearance((ItemViewHolder) holder, preInfo, postInfo);
    }

    @Override
    public final boolean animateAppearance(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        return animateAppearance((ItemViewHolder) holder, preInfo, postInfo);
    }

    @Override
    public final boolean animatePersistence(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        return animatePersistence((ItemViewHolder) holder, preInfo, postInfo);
    }

    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        return animateChange((ItemViewHolder) oldHolder, (ItemViewHolder) newHolder, preInfo, postInfo);
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        endAnimation((ItemViewHolder) holder);
    }

    @Override
    public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
        return canReuseUpdatedViewHolder((ItemViewHolder) holder);
    }
}
