package app.dispatch2;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.view.View;

import app.comic.holder.PageViewHolder;
import app.reader.DispatchRunnable;
import app.reader.PageAdapter;
import app.reader.ReaderFragment;
import app.render.BitmapCallback;
import app.render.RegionDecoderCallback;

/**
 * The page loader's callback of a PageAdapter (owner) for one PageViewHolder (target): kind 2 takes the
 * decoded bitmap of the modular reader's page, kind 12 the region decoder of the flex reader's page. Both
 * hand the result to the UI thread (DispatchRunnable kind 1 / the region kind), which fills the holder.
 */
public class SwitchCallback extends DocumentFile implements BitmapCallback, RegionDecoderCallback {

    public SwitchCallback(PageAdapter owner, int kind, PageViewHolder target) {
        super(owner, kind, target);
        this.adapter = owner;
        this.viewHolder = target;
    }

    private android.app.Activity activity() {
        PageAdapter pageAdapter = (PageAdapter) this.owner;
        if (pageAdapter.fragment instanceof ReaderFragment) {
            return ((ReaderFragment) pageAdapter.fragment).activity;
        }
        return ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) pageAdapter.fragment).activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        activity().runOnUiThread(new DispatchRunnable(this, bitmap, this.target, 1));
    }

    @Override
    public void onDecoderReady(BitmapRegionDecoder decoder) {
        activity().runOnUiThread(new DispatchRunnable(this, decoder, this.target, 9));
    }

    @Override
    public void onFailed() {
        final PageViewHolder holder = (PageViewHolder) this.target;
        activity().runOnUiThread(() -> {
            holder.progressBar.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.VISIBLE);
        });
    }
}
