/*
 * Posted after ApplyFileListTask shows a folder, this brings the entry named by the loader's
 * folderPath back into view when fm_remember_list_position is on. It picks the first entry whose
 * filename equals folderPath. If that entry's holder is not bound, or it lies past the last
 * visible position or before the first fully visible one, the list smooth-scrolls there and
 * selectedIndex records it. If the entry is fully in view, it is pulsed and selectedIndex is
 * cleared to -1.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import app.comic.model.FileHeader;
import recycler.ItemViewHolder;

public final class ScrollToSavedPositionTask implements Runnable {
    public final ApplyFileListTask listUpdate;

    public ScrollToSavedPositionTask(ApplyFileListTask listUpdate) {
        this.listUpdate = listUpdate;
    }

    @Override
    public final void run() {
        ApplyFileListTask task = this.listUpdate;
        String str = task.loader.folderPath;
        // A null or empty folderPath, or the setting being off (its default is false), does
        // nothing.
        if (str == null || str.isEmpty() || !KuroReaderApp.getInstance().settings.getBoolean("fm_remember_list_position", false)) {
            return;
        }
        // For example, files [a, b, c] with folderPath "b" select index 1; with no match, nothing
        // changes.
        for (int i = 0; i < task.loader.fragment.files.size(); i++) {
            if (task.loader.fragment.files.get(i).filename.equals(task.loader.folderPath)) {
                ItemViewHolder holder = (ItemViewHolder) task.loader.fragment.fileList.findViewHolderForAdapterPosition(i);
                FileManagerFlexFragment.AnimatedGridLayoutManager animatedGridLayoutManager = (FileManagerFlexFragment.AnimatedGridLayoutManager) task.loader.fragment.fileList.getLayoutManager();
                if (holder == null || animatedGridLayoutManager == null || animatedGridLayoutManager.findLastVisibleItemPosition() < i) {
                    task.loader.fragment.selectedIndex = i;
                    task.loader.fragment.fileList.smoothScrollToPosition(i);
                    return;
                }
                // Item already on screen: highlight it instead of scrolling
                if (i >= animatedGridLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                    FileManagerFlexFragment.pulseView(holder.itemView);
                    task.loader.fragment.selectedIndex = -1;
                    return;
                } else {
                    task.loader.fragment.selectedIndex = i;
                    task.loader.fragment.fileList.smoothScrollToPosition(i);
                    return;
                }
            }
        }
    }
}
