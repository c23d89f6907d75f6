package app.ui2;

import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import app.comic.holder.ComicGridHolder;
import app.comic.model.FileHeader;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import app.ui.BackgroundTask;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import cache.CacheEntry;
import recycler.ItemViewHolder;

/**
 * The file list of the file manager (FileManagerFlexFragment) and of the storage browser
 * (AdvancedFilePickerBrowser): one row, or one grid cell while isGrid is set, per FileHeader of
 * pages. A tap goes to listener.onItemClick, a long press to listener.onItemLongClick and a context
 * click (mouse) through ActionContextClickListener kind 1. Files show their cover (ThumbnailTarget2
 * kind 3, the last measured size kept in cachedWidth/cachedHeight) and their reading status, which
 * the status scanner (app.ui.BackgroundTask opcode 2) finds for the entries given to enqueueLoad.
 */
public final class PageAdapter extends app.files.FileListAdapter {
    public final FragmentActivity activity;
    /** The entries shown, refilled in place by the loaders. items and files are the same list. */
    @SuppressWarnings("unchecked")
    public final ArrayList<FileHeader> pages = items;
    public final ArrayList<FileHeader> files = pages;
    public ItemCallback listener;
    public boolean isGrid;
    /** The file list mode of the settings (PreferenceStore.getFileListMode) the list is shown in. */
    public int viewMode;
    public int cachedWidth;
    public int cachedHeight;
    public final ThumbnailPool thumbnailPool;
    public final StatusScanQueue scanner = new StatusScanQueue();
    /** The status scanner thread, started by the first enqueueLoad, stopped when the list lets go. */
    public BackgroundTask scannerThread;

    public PageAdapter(FragmentActivity activity) {
        this.activity = activity;
        // Covers at 100dp wide and a 1.5 ratio, as the comic grids.
        int thumbSize = Utils.dpToPx(activity, 100);
        ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.newBuilder();
        builder.threadCount = 4;
        builder.poolSize = 4;
        builder.width = thumbSize;
        builder.height = (int) (((double) thumbSize) * 1.5d);
        builder.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = builder.build();
    }

    @Override
    public final int getItemCount() {
        return pages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return isGrid ? 1 : 0;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.filesui_file_grid_item : R.layout.filesui_file_list_item;
        return new ComicGridHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        ComicGridHolder holder = (ComicGridHolder) viewHolder;
        FileHeader header = pages.get(position);
        holder.selected = false;
        holder.titleView.setText(header.filename);
        if (holder.progressView != null) {
            holder.progressView.setVisibility(View.GONE);
        }
        if (holder.countView != null) {
            holder.countView.setText("");
        }
        if (holder.dateView != null) {
            holder.dateView.setText(header.dateInt > 0 ? DateFormat.getDateFormat(activity).format(new Date(header.dateInt)) : "");
        }
        if (holder.thumbRequest != null) {
            holder.thumbRequest.cancel();
            holder.thumbRequest = null;
        }
        holder.coverView.setImageBitmap(null);
        if (header.isFolder) {
            holder.iconView.setImageResource(header.isReadable ? R.drawable.ic_folder : R.drawable.ic_folder_lock_outline);
            holder.iconView.setVisibility(View.VISIBLE);
            if (holder.sizeView != null) {
                holder.sizeView.setText("");
            }
        } else {
            // The icon shows only when the cover cannot be loaded (ThumbnailTarget2 kind 3).
            holder.iconView.setImageResource(header.isArchive ? R.drawable.ic_archive_24dp : R.drawable.ic_filemanager_comic);
            holder.iconView.setVisibility(View.GONE);
            if (holder.sizeView != null) {
                holder.sizeView.setText(Formatter.formatShortFileSize(activity, header.size));
            }
            ThumbnailRequest request = PoolThumbnailRequest.createOptions(thumbnailPool);
            request.fileHeader = header;
            request.sourceType = 1;
            request.target = new ThumbnailTarget2(this, holder, holder.coverView, 3);
            holder.thumbRequest = request.build();
            holder.thumbRequest.enqueue();
            enqueueLoad(new CacheEntry(holder, header));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, header);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, header);
            }
            return true;
        });
        holder.itemView.setOnContextClickListener(new ActionContextClickListener(this, header, holder, 1));
    }

    @Override
    public final void onViewRecycled(ItemViewHolder viewHolder) {
        ComicGridHolder holder = (ComicGridHolder) viewHolder;
        if (holder.thumbRequest != null) {
            holder.thumbRequest.clearView(holder.coverView);
            holder.thumbRequest = null;
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        BackgroundTask thread = scannerThread;
        scannerThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Queues the holder and header for the status scanner, starting it when none runs. */
    public final void enqueueLoad(CacheEntry entry) {
        synchronized (scanner.loadQueue) {
            scanner.loadQueue.add(entry);
            scanner.loadQueue.notify();
        }
        if (scannerThread == null) {
            scannerThread = new BackgroundTask(2, scanner);
            scannerThread.start();
        }
    }

    /** Puts newFile in oldFile's place (a rename); an entry not shown is ignored. */
    public final void replacePage(FileHeader oldFile, FileHeader newFile) {
        int index = pages.indexOf(oldFile);
        if (index >= 0) {
            pages.set(index, newFile);
            notifyItemChanged(index);
        }
    }

    /** Takes oldFile out of the list (a delete); an entry not shown is ignored. */
    public final void removePage(FileHeader oldFile) {
        int index = pages.indexOf(oldFile);
        if (index >= 0) {
            pages.remove(index);
            notifyItemRemoved(index);
        }
    }
}
