/*
 * Callback for a TileDrawable that, when onReady fires, installs the drawable in the holder's page
 * image; mode 0 only sets the drawable, while any other mode also calls refresh on the view.
 */
package app.reader;

import app.comic.holder.PageViewHolder;
import callbacks.ViewCallback;
import tiles.TileDrawable;

public final class ImageDrawableCallback extends ViewCallback {
    public final int mode;
    public final PageViewHolder holder;
    public final TileDrawable drawable;

    public ImageDrawableCallback(PageViewHolder pageViewHolder, TileDrawable tileDrawable,
            int id) {
        // The view and drawable go to ViewCallback with the code 13; the fields keep them for
        // onReady.
        super(pageViewHolder.pageImage, 13, tileDrawable);
        this.mode = id;
        this.holder = pageViewHolder;
        this.drawable = tileDrawable;
    }

    @Override
    public final void onReady() {
        switch (this.mode) {
            case 0:
                this.holder.pageImage.setImageDrawable(this.drawable);
                return;
            default:
                this.holder.pageImage.setImageDrawable(this.drawable);
                this.holder.pageImage.refresh();
                return;
        }
    }
}
