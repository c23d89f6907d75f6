/*
 * Handles clicks for a screen's selection and cancel controls, with the action code chosen at
 * construction. Code 0 fades the root view in and arms the cancel button with a non-cancelable
 * confirmation dialog. Code 1 selects every item in the content fragment's preview adapter, and 2
 * inverts that selection. Code 3 leaves selection through the screen, and any other code enters
 * selection mode. Selections are kept in the adapter's set of positions. Visible item holders are
 * restyled to match, and the adapter's listener, when set, is told of the change.
 */
package app.ui6;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.CbzExportTask;
import app.comic.holder.CheckableItemHolder;
import app.download2.ReaderUtils;
import app.drivesync.ui.SyncListener;
import app.ui.ProgressDialogTask;
import app.ui2.PreviewAdapter;
import app.ui5.ClickDispatcher;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;

import com.google.android.material.button.MaterialButton;

import java.util.HashSet;

public final class SelectionClickListener implements View.OnClickListener {
    public final int action;
    public final FragmentScreen fragment;

    public SelectionClickListener(FragmentScreen fragmentScreen, int i) {
        this.action = i;
        this.fragment = fragmentScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PreviewAdapter previewAdapter;
        PreviewAdapter previewAdapter2;
        FragmentScreen fragmentScreen = this.fragment;
        switch (this.action) {
            case 0:
                // The dialog is built but not shown here. It is handed, together with code 7, to a
                // ClickDispatcher that becomes the cancel button's click listener.
                MaterialButton materialButton = (MaterialButton) fragmentScreen.rootView.findViewById(R.id.cancel_button);
                ReaderUtils.fadeInView(fragmentScreen.rootView, 1.0f);
                MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                messageDialogFragment.setStyle(0, 2132017479);
                // The CbzExportTask with code 1 becomes the dialog's callback and keeps the dialog
                // as its target, linking the two both ways.
                ProgressDialogTask dialogCallback = new CbzExportTask(1, fragmentScreen);
                dialogCallback.target = messageDialogFragment;
                messageDialogFragment.titleRes = R.string.download_cancel_confirm;
                messageDialogFragment.messageRes = 0;
                messageDialogFragment.callback = dialogCallback;
                messageDialogFragment.setCancelable(false);
                materialButton.setOnClickListener(new ClickDispatcher(fragmentScreen, 7, messageDialogFragment));
                return;
            case 1:
                ComicContentFragment comicContentFragment = fragmentScreen.contentFragment;
                // Nothing happens until both the content fragment and its adapter exist.
                if (comicContentFragment == null || (previewAdapter2 = comicContentFragment.adapter) == null) {
                    return;
                }
                HashSet hashSet = previewAdapter2.selected;
                // Select all rebuilds the set from 0 to itemCount minus 1. For example, 4 items
                // give {0, 1, 2, 3}.
                hashSet.clear();
                int itemCount = previewAdapter2.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    hashSet.add(i);
                }
                RecyclerView recyclerView = previewAdapter2.recyclerView;
                if (recyclerView != null) {
                    int itemCount2 = previewAdapter2.getItemCount();
                    // getChildAt indexes the currently attached child views. Indices with no
                    // attached child return null and are skipped.
                    for (int i2 = 0; i2 < itemCount2; i2++) {
                        if (previewAdapter2.recyclerView.getChildAt(i2) != null) {
                            RecyclerView recyclerView2 = previewAdapter2.recyclerView;
                            CheckableItemHolder checkableItemHolder = (CheckableItemHolder) recyclerView2.getChildViewHolder(recyclerView2.getChildAt(i2));
                            if (checkableItemHolder != null) {
                                checkableItemHolder.statusIcon.setImageResource(R.drawable.ic_checked);
                                // This is the same overlay color the invert path uses for checked
                                // items.
                                checkableItemHolder.overlayView.setBackgroundColor(1426063360);
                                checkableItemHolder.checkableLayout.setChecked(true);
                            }
                        }
                    }
                    // The listener is told only when the recycler view is set. Otherwise the set
                    // changes without notice.
                    SyncListener syncListener = previewAdapter2.listener;
                    if (syncListener != null) {
                        syncListener.onScopesChanged(hashSet);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ComicContentFragment comicContentFragment2 = fragmentScreen.contentFragment;
                if (comicContentFragment2 == null || (previewAdapter = comicContentFragment2.adapter) == null) {
                    return;
                }
                // Invert removes each position that is present and adds each one that is absent.
                // For example, {0, 2} over 4 items becomes {1, 3}.
                for (int i3 = 0; i3 < previewAdapter.getItemCount(); i3++) {
                    HashSet hashSet2 = previewAdapter.selected;
                    boolean remove = hashSet2.remove(i3);
                    if (!remove) {
                        hashSet2.add(i3);
                    }
                    // findViewHolderForAdapterPosition returns null for positions without a
                    // laid-out holder, so only those items are restyled here.
                    CheckableItemHolder checkableItemHolder2 = (CheckableItemHolder) previewAdapter.recyclerView.findViewHolderForAdapterPosition(i3);
                    if (checkableItemHolder2 != null) {
                        checkableItemHolder2.statusIcon.setImageResource(remove ? R.drawable.ic_unchecked : R.drawable.ic_checked);
                        checkableItemHolder2.overlayView.setBackgroundColor(remove ? 0 : 1426063360);
                        checkableItemHolder2.checkableLayout.setChecked(!remove);
                    }
                }
                SyncListener syncListener2 = previewAdapter.listener;
                if (syncListener2 != null) {
                    syncListener2.onScopesChanged(previewAdapter.selected);
                    return;
                }
                return;
            case 3:
                // Leaving selection is handed entirely to the screen.
                fragmentScreen.dismissSelection();
                return;
            default:
                PreviewAdapter previewAdapter3 = fragmentScreen.contentFragment == null ? null : fragmentScreen.contentFragment.adapter;
                // Selection mode is entered only when the adapter's callback value, a
                // ComicContentFragment, has its flag set. The full notifyDataSetChanged rebinds
                // every item under the new mode before the listener gets onCancel.
                if (previewAdapter3 == null || !((ComicContentFragment) previewAdapter3.callback.value).flag) {
                    return;
                }
                previewAdapter3.selectionMode = true;
                previewAdapter3.notifyDataSetChanged();
                SyncListener syncListener3 = previewAdapter3.listener;
                if (syncListener3 != null) {
                    syncListener3.onCancel();
                    return;
                }
                return;
        }
    }
}
