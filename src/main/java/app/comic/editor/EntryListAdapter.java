/*
 * Shows a list of PageInfo entries in a RecyclerView, one ButtonHolder per entry with its
 * bookmark, one-based image number, type label and thumbnail. Thumbnails come from a ThumbnailPool
 * that the constructor builds for the ComicReader. Each bind enqueues a request on it,
 * onViewRecycled clears that request from the image view, and onDetachedFromRecyclerView releases
 * the pool. The two row buttons and the row itself get an EntryClickListener with codes 0, 1 and
 * 2.
 */
package app.comic.editor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.ComicReader;
import app.comic.holder.ButtonHolder;
import app.reader.menu.ImageTarget;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import comicinfo.ComicFieldParser;
import comicinfo.PageInfo;

import java.util.ArrayList;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import mapping.GridTypeMapper;

public final class EntryListAdapter extends BaseAdapter {
    public final ComicEditorNewActivity activity;
    /**
     * Kept by reference, not copied, so the caller's list is what getItemCount and
     * onBindViewHolder read; every element must be a PageInfo.
     */
    public final ArrayList entries;
    public final PageListFragment host;
    public final String[] labels;
    public final ComicReader source;
    public final ThumbnailPool thumbnailPool;
    public final boolean useCustomLoader;

    public EntryListAdapter(ComicEditorNewActivity comicEditorNewActivity, PageListFragment comicPagesFragment, ComicReader comicSource, ArrayList arrayList) {
        this.useCustomLoader = true;
        this.host = comicPagesFragment;
        this.entries = arrayList;
        this.activity = comicEditorNewActivity;
        this.source = comicSource;
        // The thumbnail width is what Utils.dpToPx returns for 80, and the height is 1.5 times
        // that, cut to an int: 160 gives 240, 161 gives 241.
        int dpToPx = Utils.dpToPx(comicEditorNewActivity, 80);
        ThumbnailRequestBuilder options = ThumbnailRequestBuilder.forReader(comicSource);
        // One thread and a pool size of one; RGB_565 stores two bytes per pixel and no alpha.
        options.threadCount = 1;
        options.poolSize = 1;
        int height = (int) (dpToPx * 1.5d);
        options.width = dpToPx;
        options.height = height;
        options.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = options.build();
        this.labels = comicEditorNewActivity.getResources().getStringArray(2130903056);
        // Slot 0 of the array is replaced by a separate string; GridTypeMapper.toLabelIndex must
        // return an index within this array.
        this.labels[0] = comicEditorNewActivity.getString(2131953200);
    }

    @Override
    public final int getItemCount() {
        return this.entries.size();
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so an entry's id changes when entries before it are added or removed.
        return (long) i;
    }

    @Override
    public final int getItemViewType(int i) {
        return 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        ButtonHolder buttonHolder = (ButtonHolder) itemViewHolder;
        PageInfo pageInfo = (PageInfo) this.entries.get(i);
        buttonHolder.titleView.setText(pageInfo.bookmark);
        // The number shown is imageIndex plus one, so imageIndex 4 is formatted as 5.
        int i2 = pageInfo.imageIndex + 1;
        ComicEditorNewActivity comicEditorNewActivity = this.activity;
        String format = String.format(comicEditorNewActivity.getString(2131953188), i2);
        buttonHolder.subtitleView.setText(format);
        String format2 = this.labels[GridTypeMapper.toLabelIndex(pageInfo.type)];
        buttonHolder.detailView.setText(format2);

        // A fresh request is built on each bind and stored in the holder, so onViewRecycled can
        // take it off the image view before the holder is reused.
        ThumbnailRequest options = PoolThumbnailRequest.createOptions(this.thumbnailPool);
        options.index = pageInfo.imageIndex;
        options.sourceType = 3;
        options.target = new ImageTarget(buttonHolder.imageView, 2);
        buttonHolder.thumbnailRequest = options.build();
        buttonHolder.thumbnailRequest.enqueue();

        // New listeners replace the ones from the holder's previous binding; the codes pick the
        // behaviour in EntryClickListener.
        buttonHolder.primaryButton.setOnClickListener(new EntryClickListener(this, pageInfo, 0));
        buttonHolder.secondaryButton.setOnClickListener(new EntryClickListener(this, pageInfo, 1));
        buttonHolder.root.setOnClickListener(new EntryClickListener(this, pageInfo, 2));
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        View inflate = ComicFieldParser.inflate(viewGroup, 2131558565, viewGroup, false);
        ButtonHolder buttonHolder = new ButtonHolder(inflate);
        buttonHolder.root = inflate;
        buttonHolder.imageView = (ImageView) inflate.findViewById(2131361992);
        buttonHolder.titleView = (TextView) inflate.findViewById(2131362421);
        buttonHolder.subtitleView = (TextView) inflate.findViewById(2131363056);
        buttonHolder.detailView = (TextView) inflate.findViewById(2131363055);
        buttonHolder.primaryButton = (MaterialButton) inflate.findViewById(2131362379);
        buttonHolder.secondaryButton = (MaterialButton) inflate.findViewById(2131362292);
        return buttonHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        ThumbnailPool thumbnailPool = this.thumbnailPool;
        // The pool is released when the list detaches, and the recycled holders are then cleared
        // so none are reused later.
        if (thumbnailPool != null) {
            thumbnailPool.release();
        }
        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public final void onViewRecycled(ItemViewHolder itemViewHolder) {
        ButtonHolder buttonHolder = (ButtonHolder) itemViewHolder;
        // The pending thumbnail request is cleared first, then the bitmap is set to null so a
        // reused row does not show the previous page's image.
        if (this.useCustomLoader) {
            PoolThumbnailRequest request = buttonHolder.thumbnailRequest;
            if (request != null) {
                request.clearView(buttonHolder.imageView);
            }
        } else {
            Glide.clear(buttonHolder.imageView);
        }
        buttonHolder.imageView.setImageBitmap(null);
    }
}
