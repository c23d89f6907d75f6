/*
 * Applies a finished folder load to the file list on the main thread, then posts
 * ScrollToSavedPositionTask to restore the list position. FileListLoadThread builds this task with
 * the items it listed. run drops the result unless the loader's requestId still equals the
 * fragment's lastLoadTime, so a slower, earlier load cannot overwrite a newer one.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mapping.GridTypeMapper;
import app.comic.model.FileHeader;

public final class ApplyFileListTask implements Runnable {
    public final FileListLoadThread loader;
    public final ArrayList items;

    public ApplyFileListTask(FileListLoadThread loader, ArrayList items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final void run() {
        // Only the newest load request may update the list
        if (this.loader.requestId != this.loader.fragment.lastLoadTime) {
            return;
        }
        this.loader.fragment.files = this.items;
        // Mode 1 gives a multi-column grid sized by computeColumnCount, and modes 0 and 2 give a
        // single column. Any other mode keeps the current layout manager and isGrid.
        int gridType = GridTypeMapper.toGridType(this.loader.fragment.app.settings.getFileListMode());
        if (gridType == 1) {
            RecyclerView recyclerView = this.loader.fragment.fileList;
            recyclerView.setLayoutManager(new FileManagerFlexFragment.AnimatedGridLayoutManager(this.loader.fragment.computeColumnCount(recyclerView)));
            this.loader.fragment.fileAdapter.isGrid = true;
            this.loader.fragment.fileList.setItemViewCacheSize(3);
        } else if (gridType == 0 || gridType == 2) {
            this.loader.fragment.fileList.setLayoutManager(new FileManagerFlexFragment.AnimatedGridLayoutManager(1));
            this.loader.fragment.fileAdapter.isGrid = false;
            this.loader.fragment.fileList.setItemViewCacheSize(3);
        }
        this.loader.fragment.fileAdapter.viewMode = this.loader.fragment.app.settings.getFileListMode();
        // The adapter's own pages list is cleared and refilled from files rather than replaced.
        ArrayList<FileHeader> arrayList = this.loader.fragment.files;
        ArrayList<FileHeader> arrayList2 = this.loader.fragment.fileAdapter.pages;
        arrayList2.clear();
        arrayList2.addAll(arrayList);
        this.loader.fragment.fileList.setAdapter(this.loader.fragment.fileAdapter);
        // An empty folder keeps the list container visible and also shows the error view.
        if (this.loader.fragment.files.isEmpty()) {
            this.loader.fragment.refreshLayout.setVisibility(View.VISIBLE);
            this.loader.fragment.errorView.setVisibility(View.VISIBLE);
        } else {
            this.loader.fragment.refreshLayout.setVisibility(View.VISIBLE);
            this.loader.fragment.errorView.setVisibility(View.GONE);
        }
        // Once a list is applied, the permission and content views are hidden and a layout
        // animation is scheduled for the new items.
        this.loader.fragment.updateSummary(true);
        this.loader.fragment.noPermissionView.setVisibility(View.GONE);
        this.loader.fragment.contentView.setVisibility(View.GONE);
        this.loader.fragment.fileList.scheduleLayoutAnimation();
        // Posted so that it runs after the list has laid out the new items, because it looks up
        // their holders.
        this.loader.fragment.fileList.post(new ScrollToSavedPositionTask(this));
    }
}
