/*
 * BackgroundTask over a bitmap whose onResult passes its int result to a BackgroundColorRunnable
 * posted on the holder's container, so the holder is updated on the UI thread; mode 0 passes flag
 * 0, every other mode flag 1.
 */
package app.reader;

import android.graphics.Bitmap;

import app.comic.holder.PageViewHolder;
import app.dispatch.BackgroundTask;

public final class PageImageTask extends BackgroundTask {
    public final int mode;
    public final PageViewHolder holder;

    public PageImageTask(Bitmap src, PageViewHolder view, int id) {
        super(src);
        this.mode = id;
        this.holder = view;
    }

    @Override
    public final void onResult(int backColor) {
        switch (this.mode) {
            case 0:
                this.holder.container.post(new BackgroundColorRunnable(this.holder, backColor, 0));
                return;
            default:
                this.holder.container.post(new BackgroundColorRunnable(this.holder, backColor, 1));
                return;
        }
    }
}
