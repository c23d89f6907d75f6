/*
 * Shows a grid of comic covers for a fixed list and queues a thumbnail load for each cell on every
 * bind, using a pool built once in the constructor. A bound cell stores its position as the
 * frame's tag. Tapping a cell opens the viewer for that comic with a shared cover transition.
 * Long-pressing swaps the detail fragment for one about the pressed comic. Both handlers reach the
 * ComicDetailFragment held in host.value, so host must be set before any cell is touched.
 * Recycling a cell clears its load, and detaching releases the pool.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.ImageFrameHolder;
import app.comic.page.PageModel;
import androidx.core.app.ActivityOptionsCompat;
import app.reader.menu.ImageTarget;
import app.smb.connect.MultiPurposeHelper;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.NoOpMapCallback;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import comicinfo.ComicFieldParser;
import comicinfo.ComicInfo;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.appcompat.widget.TooltipCompat;
import app.library.ReaderMode;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;
import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;

public final class ComicListAdapter3 extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Items are cast to ComicBookData on bind and on click, so every element must be one. This
     * class only reads the list and never changes it.
     */
    public final ArrayList comics;
    public final Context context;
    /**
     * Its value must hold a ComicDetailFragment. onClick and onLongClick cast it without a null
     * check, so an unset host fails on the first tap.
     */
    public MultiPurposeHelper host;
    public final boolean longClickEnabled;
    public final boolean showNames;
    public volatile ThumbnailPool thumbnailPool;
    public final boolean useThumbnailPool = true;

    public ComicListAdapter3(ArrayList comics, FragmentActivity context) {
        this.comics = comics;
        this.context = context;
        this.showNames = false;
        this.longClickEnabled = true;
        // Thumbnails are 80 dp wide and 1.5 times as tall: if dpToPx returns 160, the pool decodes
        // 160 by 240 pixels. RGB_565 takes two bytes per pixel, half of ARGB_8888, and has no
        // alpha channel.
        int thumbSize = Utils.dpToPx(context, 80);
        ThumbnailRequestBuilder pool = ThumbnailRequestBuilder.newBuilder();
        pool.threadCount = 4;
        pool.poolSize = 4;
        pool.width = thumbSize;
        pool.height = (int) (((double) thumbSize) * 1.5d);
        pool.config = Bitmap.Config.RGB_565;
        this.thumbnailPool = pool.build();
    }

    @Override
    public final int getItemCount() {
        return this.comics.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so a comic's id changes whenever the list shifts.
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        ImageFrameHolder holder = (ImageFrameHolder) viewHolder;
        ComicBookData comic = (ComicBookData) this.comics.get(position);
        String comicTitle = Utils.buildComicTitle(comic);
        // Clips the cover to the frame's outline so the image follows the frame's shape.
        holder.frame.setClipToOutline(true);
        ImageView coverView = holder.imageView;
        boolean hasChapter = comic.CHAPTER != null;
        boolean hasVolume = comic.VOLUME != null;
        String statusText;
        if (this.showNames) {
            holder.titleView.setText(comic.COMPILED_NAME);
        } else {
            // With showNames false, as the constructor sets it, the title view is removed from the
            // layout instead of being left blank.
            holder.titleView.setVisibility(View.GONE);
        }

        // Chapter takes precedence over volume: a comic with both shows the formatted chapter. A
        // comic with neither gets an empty subtitle, so a recycled cell does not keep the previous
        // comic's text.
        if (hasChapter) {
            statusText = KuroReaderApp.getInstance().storageHelper.formatChapter(comic.CHAPTER);
        } else if (hasVolume) {
            statusText = KuroReaderApp.getInstance().storageHelper.formatVolume(comic.VOLUME);
        } else {
            statusText = "";
        }

        holder.subtitleView.setText(statusText);
        // Each bind builds and queues a fresh request and keeps it on the holder, so
        // onViewRecycled can clear it from the view.
        if (this.useThumbnailPool) {
            ThumbnailRequest poolRequest = PoolThumbnailRequest.createOptions(this.thumbnailPool);
            poolRequest.setComic(comic);
            poolRequest.target = new ImageTarget(holder.imageView, 2);
            holder.thumbnailRequest = poolRequest.build();
            holder.thumbnailRequest.enqueue();
        } else {
            BitmapTypeRequest request = Glide.with(this.context).load(new PageModel(this.context, comic, comic.coverPage, new File(comic.cover))).asBitmap();
            KuroReaderApp.getInstance();
            request.dontAnimate();
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.centerCrop();
            request.priority(Priority.NORMAL);
            request.into(new ThumbnailTarget(0, coverView));
        }

        // onClick and onLongClick find the comic through this tag. It holds the position at bind
        // time.
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(this);
        // A tooltip also uses the long-press gesture, so it is attached only when the long-click
        // handler is not.
        if (this.longClickEnabled) {
            holder.frame.setOnLongClickListener(this);
        } else {
            TooltipCompat.setTooltipText(holder.frame, comicTitle);
        }

    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ComicFieldParser.inflate(parent, 2131558481, parent, false);
        ImageFrameHolder holder = new ImageFrameHolder(view);
        holder.frame = (FrameLayout) view;
        holder.imageView = (ImageView) view.findViewById(2131362194);
        holder.titleView = (TextView) view.findViewById(2131363157);
        holder.subtitleView = (TextView) view.findViewById(2131363158);
        return holder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Releases the constructor's pool. Clearing the recycled view pool drops cached holders so
        // none outlive this attachment.
        if (this.thumbnailPool != null) {
            this.thumbnailPool.release();
        }

        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public final void onClick(View view) {
        int index = (Integer) view.getTag();
        MultiPurposeHelper helper = this.host;
        ComicBookData comic = (ComicBookData) this.comics.get(index);
        NoOpMapCallback callback = new NoOpMapCallback(3);
        ComicDetailFragment fragment = (ComicDetailFragment) helper.value;
        // The exit callback is installed on the host activity before startActivity, so it applies
        // to this transition.
        fragment.hostActivity.setExitSharedElementCallback(callback);
        Intent intent = new Intent(fragment.getContext(), ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        intent.putExtra("comic_data", comic);
        intent.putExtra("cover", comic.cover);
        ComicInfo info = comic.info;
        // The metadata title is used only when info and its title both exist and the
        // use_metadata_title setting (default false) is on. Otherwise the built title is sent.
        intent.putExtra("title",
                info != null && info.getTitle() != null && KuroReaderApp.getInstance().settings.getBoolean("use_metadata_title", false) ? comic.info.getTitle()
                : Utils.buildComicTitle(comic));
        // The viewer is given the fragment's whole item list as the current library, not only the
        // tapped comic.
        KuroReaderApp.getInstance().setCurrentLibrary(fragment.items);
        View coverView = view.findViewById(2131362194);
        // The cover view and the name cover_transit form the shared element. The started activity
        // must give its matching view the same transition name for the animation to pair them.
        Pair transitionPair = new Pair(coverView, "cover_transit");
        fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.hostActivity, transitionPair).toBundle());
    }

    @Override
    public final boolean onLongClick(View view) {
        int index = (Integer) view.getTag();
        MultiPurposeHelper helper = this.host;
        ComicBookData comic = (ComicBookData) this.comics.get(index);
        ComicDetailFragment fragment = (ComicDetailFragment) helper.value;
        // Removes this fragment and pops the back stack. It then shows a new detail fragment for
        // the pressed comic in android.R.id.content, recorded on the back stack as
        // ComicInfoFragment so Back returns from it. commit() only schedules the removal, so
        // getActivity() still returns the activity on the following lines.
        try {
            FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction removal = manager.beginTransaction();
            removal.remove(fragment);
            removal.commit();
            manager.popBackStack();
            FragmentManager infoManager = fragment.getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = infoManager.beginTransaction();
            transaction.setCustomAnimations(2130772005, 2130772006, 2130772005, 2130772006);
            transaction.setReorderingAllowed(true);
            transaction.replace(android.R.id.content, ComicDetailFragment.newReaderInstance(comic), "ComicInfoFragment");
            transaction.addToBackStack("ComicInfoFragment");
            transaction.commit();
        } catch (Exception e) {
            // Any failure is printed and swallowed. The handler still returns true, which consumes
            // the press so no click follows.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public final void onViewRecycled(ItemViewHolder viewHolder) {
        ImageFrameHolder holder = (ImageFrameHolder) viewHolder;
        // A pool request clears its own view. Otherwise Glide's clear cancels any load aimed at
        // the ImageView.
        if (holder.thumbnailRequest != null) {
            holder.thumbnailRequest.clearView(holder.imageView);
        } else {
            Glide.clear(holder.imageView);
        }

    }
}
