/*
 * Receives broadcasts that carry a FileCloser value under "FileManagerService" and updates the
 * file list to match. Ordinal 0 reloads the current folder. Ordinal 1 scrolls to the item at
 * lastOpenedIndex + lastOpenedPage and installs a TransitCoverMapper for it as the exit
 * shared-element callback. Ordinal 2 queues a thumbnail reload for one item through the adapter.
 * The app-wide lastOpenedPage and lastOpenedIndex are read when the broadcast arrives, not when it
 * was sent.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import cache.CacheEntry;
import app.comic.holder.ComicGridHolder;
import app.comic.model.FileHeader;
import recycler.ItemViewHolder;
import app.files.FileCloser;
import app.ui2.PageAdapter;

public final class FileManagerServiceReceiver extends BroadcastReceiver {
    public final FileManagerFlexFragment fragment;

    public FileManagerServiceReceiver(FileManagerFlexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        FileCloser fileCloser = (FileCloser) intent.getSerializableExtra("FileManagerService");
        // Intents without the extra are ignored.
        if (fileCloser == null) {
            return;
        }
        int ordinal = fileCloser.ordinal();
        FileManagerFlexFragment fragment = this.fragment;
        switch (ordinal) {
            case 0:
                fragment.refreshFolder();
                return;
            case 1:
                try {
                    // The position is the sum of two app-wide values. For example, lastOpenedPage
                    // 10 and lastOpenedIndex 3 give adapter position 13.
                    int i = KuroReaderApp.getInstance().lastOpenedIndex + KuroReaderApp.getInstance().lastOpenedPage;
                    ItemViewHolder holder = (ItemViewHolder) fragment.fileList.findViewHolderForAdapterPosition(i);
                    FileManagerFlexFragment.AnimatedGridLayoutManager animatedGridLayoutManager = (FileManagerFlexFragment.AnimatedGridLayoutManager) fragment.fileList.getLayoutManager();
                    // The list scrolls when there is no holder or layout manager, when the index is
                    // past the last visible item, or when it lies before the first completely
                    // visible item. Otherwise the item is left where it is.
                    if (holder != null && animatedGridLayoutManager != null && animatedGridLayoutManager.findLastVisibleItemPosition() >= i) {
                        if (i < animatedGridLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                            fragment.fileList.smoothScrollToPosition(i);
                        }
                    } else {
                        fragment.fileList.smoothScrollToPosition(i);
                    }
                    // Set whether or not the list scrolled, keyed on the same position i.
                    fragment.activity.setExitSharedElementCallback(new TransitCoverMapper(i, 2, this));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                try {
                    // With a non-empty "item" array only its first value counts, offset by
                    // lastOpenedPage. For example, lastOpenedPage 10 and item [2, 5] reload
                    // position 12.
                    int[] intArrayExtra = intent.getIntArrayExtra("item");
                    if (intArrayExtra != null && intArrayExtra.length != 0) {
                        ItemViewHolder holder = (ItemViewHolder) fragment.fileList.findViewHolderForAdapterPosition(KuroReaderApp.getInstance().lastOpenedPage + intArrayExtra[0]);
                        // Only grid holders get a reload; other holders or an unbound position do
                        // nothing.
                        if (holder instanceof ComicGridHolder) {
                            PageAdapter adapter = fragment.fileAdapter;
                            adapter.enqueueLoad(new CacheEntry((ComicGridHolder) holder, adapter.pages.get(KuroReaderApp.getInstance().lastOpenedPage + intArrayExtra[0])));
                            return;
                        }
                        return;
                    }
                    // Without the array, it falls back to the same position as ordinal 1.
                    int i2 = KuroReaderApp.getInstance().lastOpenedIndex + KuroReaderApp.getInstance().lastOpenedPage;
                    ItemViewHolder holder2 = (ItemViewHolder) fragment.fileList.findViewHolderForAdapterPosition(i2);
                    if (holder2 instanceof ComicGridHolder) {
                        PageAdapter adapter = fragment.fileAdapter;
                        adapter.enqueueLoad(new CacheEntry((ComicGridHolder) holder2, adapter.pages.get(i2)));
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                return;
        }
    }
}
